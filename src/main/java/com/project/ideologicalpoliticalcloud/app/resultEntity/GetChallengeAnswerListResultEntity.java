/*
 * Response listing questions under body, each with id, type, stem, answer and its options; only
 * OptionsBean.option has a setter, and the rest is filled by reflection.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

import java.util.List;

/*
 * 获取情景答题题目列表
 * */
public class GetChallengeAnswerListResultEntity {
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
            private String questionId;
            private String questionType;
            private String questionStem;
            /**
             * The answer arrives along with the question and is held as one string; nothing here
             * compares it with a chosen option.
             */
            private String answer;
            /**
             * Null when absent, so check it before iterating.
             */
            private List<OptionsBean> options;

            public String getQuestionId() {
                return questionId;
            }

            public String getQuestionType() {
                return questionType;
            }

            public String getQuestionStem() {
                return questionStem;
            }

            public String getAnswer() {
                return answer;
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

                /**
                 * The only setter in this response, so option labels can be rewritten after
                 * parsing while content stays as received.
                 */
                public void setOption(String option) {
                    this.option = option;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
