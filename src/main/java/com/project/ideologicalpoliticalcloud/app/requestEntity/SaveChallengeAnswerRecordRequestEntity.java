/*
 * Wraps a list of answer records, each holding six strings about one answered question. The list
 * is stored and returned by reference with no null default, while every ListBean getter replaces
 * null with an empty string.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

import java.util.List;

/*
 * 保存情景答题记录
 * */
public class SaveChallengeAnswerRecordRequestEntity {


    /**
     * questionId :
     * questionType :
     * answer :
     * result :
     * answerDate :
     * answerTime :
     */

    private List<ListBean> list;

    /**
     * Keeps the caller's list itself, so anything added to that list after construction also
     * changes this request.
     */
    public SaveChallengeAnswerRecordRequestEntity(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Can return null if null was passed to the constructor or setter; check before iterating.
     */
    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Built only through its implicit constructor and setters; a record with just questionId and
     * answer set still reads questionType, result, answerDate and answerTime as "" rather than
     * null.
     */
    public static class ListBean {
        private String questionId;
        private String questionType;
        private String answer;
        private String result;
        private String answerDate;
        private String answerTime;

        public String getQuestionId() {
            return questionId == null ? "" : questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public String getQuestionType() {
            return questionType == null ? "" : questionType;
        }

        public void setQuestionType(String questionType) {
            this.questionType = questionType;
        }

        public String getAnswer() {
            return answer == null ? "" : answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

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
