/*
 * Holds the reply to submitting a school exam: code and msg plus a body with an isTrue flag and
 * the recorded result, which gives student number, name, submit time and score.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

/*
 * 校内考试提交
 * */
public class SubmitInternalExaminationResultEntity {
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
         * A primitive boolean, so a missing key reads as false; its getter is isIsTrue.
         */
        private boolean isTrue;
        /**
         * Null when no result object is sent; check it before reading the score, which is a
         * String.
         */
        private ExamResultBean examResult;

        public boolean isIsTrue() {
            return isTrue;
        }

        public ExamResultBean getExamResult() {
            return examResult;
        }

        public static class ExamResultBean {
            private String studentNumber;
            private String studentName;
            private String submitTime;
            private String score;

            public String getStudentNumber() {
                return studentNumber;
            }

            public String getStudentName() {
                return studentName;
            }

            public String getSubmitTime() {
                return submitTime;
            }

            public String getScore() {
                return score;
            }
        }
    }
}
