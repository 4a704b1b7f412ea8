/*
 * Response listing point records under body; each has remark, type, points, createDate and
 * surplusPoint as text, filled by reflection through getter-only fields.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

import java.util.List;

/*
 * 获取积分明细
 * */
public class GetCreditDetailsResultEntity {
    private String code;
    private String msg;
    private BodyBean body;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String remark;
            private String type;
            /**
             * points and surplusPoint are text; summing records needs parsing, e.g. "5" and "3"
             * concatenate to "53" as strings but add to 8 as ints.
             */
            private String points;
            /**
             * createDate stays as text; no date parsing happens here.
             */
            private String createDate;
            private String surplusPoint;

            public String getRemark() {
                return remark;
            }

            public String getType() {
                return type;
            }

            public String getPoints() {
                return points;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getSurplusPoint() {
                return surplusPoint;
            }
        }
    }
}
