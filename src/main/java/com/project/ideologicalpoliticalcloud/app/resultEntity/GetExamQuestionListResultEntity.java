/*
 * Response listing exam questions under body. Each ListBean carries course, exam and exam line
 * ids, the question id, stem, type, analysis, answer, flags, score, date and options, all
 * getter-only and filled by reflection.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

import java.util.List;

/*
 * 获取考试题目列表
 * */
public class GetExamQuestionListResultEntity {
    private String code;
    private String msg;
    /**
     * body is null when absent, so check it before getList.
     */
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
            private String courseId;
            private String examId;
            /**
             * examId and examLineId sit where the chapter list item has courseLineId, so the two
             * ListBean types are not interchangeable.
             */
            private String examLineId;
            private String questionId;
            private String questionStem;
            private String questionType;
            private String analysis;
            /**
             * answer is one string; this class does not split or normalise it for multi-answer
             * questions.
             */
            private String answer;
            /**
             * isUpperLower and isSort are text flags, so an absent value reads as null rather than
             * false.
             */
            private String isUpperLower;
            private String isSort;
            /**
             * score is text; parse it before totalling, and guard against null, which
             * Integer.parseInt rejects.
             */
            private String score;
            private String createDate;
            /**
             * Null when absent; check before iterating the options.
             */
            private List<OptionsBean> options;

            public String getCourseId() {
                return courseId;
            }

            public String getExamId() {
                return examId;
            }

            public String getExamLineId() {
                return examLineId;
            }

            public String getQuestionId() {
                return questionId;
            }

            public String getQuestionStem() {
                return questionStem;
            }

            public String getQuestionType() {
                return questionType;
            }

            public String getAnalysis() {
                return analysis;
            }

            public String getAnswer() {
                return answer;
            }

            public String getIsUpperLower() {
                return isUpperLower;
            }

            public String getIsSort() {
                return isSort;
            }

            public String getScore() {
                return score;
            }

            public String getCreateDate() {
                return createDate;
            }

            public List<OptionsBean> getOptions() {
                return options;
            }

            public static class OptionsBean {
                private String option;
                private String content;

                public String getOption() {
                    return option;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
