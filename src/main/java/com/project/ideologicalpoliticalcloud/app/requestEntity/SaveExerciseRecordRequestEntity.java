/*
 * Declares no fields of its own and serves only to hold the nested AnswerRecordsBean, which is
 * filled through setters one field at a time.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 保存章节练习记录
 * */
public class SaveExerciseRecordRequestEntity {

    /**
     * Same fields as SaveChallengeAnswerRecordRequestEntity.ListBean. Each getter returns an empty
     * string for an unset field, never null.
     */
    public static class AnswerRecordsBean {
        private String questionId;
        private String questionType;
        private String answer;
        private String result;
        /**
         * answerDate and answerTime are separate text fields; no format is checked here, so they
         * are stored exactly as passed to the setters.
         */
        private String answerDate;
        private String answerTime;

        public String getQuestionId() {
            return questionId == null ? "" : questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public void setQuestionType(String questionType) {
            this.questionType = questionType;
        }

        public String getAnswer() {
            return answer == null ? "" : answer;
        }

        /**
         * setAnswer(null) is allowed; getAnswer then gives "", so an unanswered record and an
         * empty answer look the same.
         */
        public void setAnswer(String answer) {
            this.answer = answer;
        }

        /**
         * An unset result returns "", so getResult().equals(marker) is simply false instead of
         * throwing NullPointerException.
         */
        public String getResult() {
            return result == null ? "" : result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getAnswerDate() {
            return answerDate == null ? "" : answerDate;
        }

        public void setAnswerDate(String answerDate) {
            this.answerDate = answerDate;
        }

        public String getAnswerTime() {
            return answerTime == null ? "" : answerTime;
        }

        public void setAnswerTime(String answerTime) {
            this.answerTime = answerTime;
        }
    }
}
