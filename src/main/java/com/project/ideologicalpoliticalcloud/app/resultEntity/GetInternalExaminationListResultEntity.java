/*
 * Response carrying a page of school exams under body: totalPage and totalCount as ints, plus a
 * list of items with exam ids, name, status and isInto.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

import java.util.List;

/*
 * 获取校内考试列表
 * */
public class GetInternalExaminationListResultEntity {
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
        /**
         * int fields default to 0 when absent, so an empty result and a missing count both read as
         * 0.
         */
        private int totalPage;
        private int totalCount;
        private List<ListBean> list;

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String examId;
            private String examName;
            /**
             * examResultId has the same name and type as the single constructor argument of
             * UpdateInternalExaminationSessionsRequestEntity.
             */
            private String examResultId;
            private String examStatus;
            /**
             * examStatus and isInto are text; an absent one is null, so call equals on a constant
             * string rather than on the field.
             */
            private String isInto;

            public String getExamId() {
                return examId;
            }

            public String getExamName() {
                return examName;
            }

            public String getExamResultId() {
                return examResultId;
            }

            public String getExamStatus() {
                return examStatus;
            }

            public String getIsInto() {
                return isInto;
            }
        }
    }
}
