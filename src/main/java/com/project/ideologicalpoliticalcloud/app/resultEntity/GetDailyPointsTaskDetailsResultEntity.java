/*
 * Response listing daily tasks under body, each with name, havePoint, maxPoint and isMax as
 * getter-only text.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

import java.util.List;

/*
 * 获取每日积分任务详情
 * */
public class GetDailyPointsTaskDetailsResultEntity {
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
            private String name;
            /**
             * havePoint and maxPoint are text; compare them after parsing, since "10" is less than
             * "9" as strings.
             */
            private String havePoint;
            private String maxPoint;
            /**
             * isMax is its own field and is not derived from havePoint and maxPoint here.
             */
            private String isMax;

            public String getName() {
                return name;
            }

            public String getHavePoint() {
                return havePoint;
            }

            public String getMaxPoint() {
                return maxPoint;
            }

            public String getIsMax() {
                return isMax;
            }
        }
    }
}
