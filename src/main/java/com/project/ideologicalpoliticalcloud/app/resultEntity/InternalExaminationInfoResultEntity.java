/*
 * Holds the parsed reply describing a school exam: code and msg, then a body with the exam itself,
 * the student's result record, an isExamine flag, the session settings and a list of rule lines.
 * The nested beans are separate objects, and each can be null if its key is missing, so callers
 * check exam, examResult and examSession independently. Values are read-only and filled by
 * deserialization.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

import java.util.List;

/*
 * 获取校内考试信息
 * */
public class InternalExaminationInfoResultEntity {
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
        private ExamBean exam;
        private ExamResultBean examResult;
        /**
         * A primitive boolean, so a missing key reads as false rather than null; its getter is
         * named isIsExamine.
         */
        private boolean isExamine;
        private ExamSessionBean examSession;
        /**
         * Rule text lines in reply order; null, not empty, when no rules are sent.
         */
        private List<String> examRule;

        public ExamBean getExam() {
            return exam;
        }

        public ExamResultBean getExamResult() {
            return examResult;
        }

        public boolean isIsExamine() {
            return isExamine;
        }

        public ExamSessionBean getExamSession() {
            return examSession;
        }

        public List<String> getExamRule() {
            return examRule;
        }

        public static class ExamBean {
            private String examId;
            private String examName;
            private String examTime;

            public String getExamId() {
                return examId;
            }

            public String getExamName() {
                return examName;
            }

            public String getExamTime() {
                return examTime;
            }
        }

        public static class ExamResultBean {
            /**
             * This flag is kept as a String, unlike isExamine above, so callers compare text
             * rather than test a boolean.
             */
            private String isApprovePwd;
            private String examRemark;

            public String getIsApprovePwd() {
                return isApprovePwd;
            }

            public String getExamRemark() {
                return examRemark;
            }
        }

        public static class ExamSessionBean {
            /**
             * Count and score are Strings; parse them before using them as numbers, for example to
             * size a question list.
             */
            private String questionCount;
            private String totalScore;
            private String examPwd;
            private String monitorPwd;

            public String getQuestionCount() {
                return questionCount;
            }

            public String getTotalScore() {
                return totalScore;
            }

            public String getExamPwd() {
                return examPwd;
            }

            public String getMonitorPwd() {
                return monitorPwd;
            }
        }
    }
}
