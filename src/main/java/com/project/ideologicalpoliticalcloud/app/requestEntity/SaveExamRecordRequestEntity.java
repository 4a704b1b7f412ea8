/*
 * Describes a finished exam submission: exam, course, school, submit time and duration, plus one
 * record per answered question. Both classes implement Serializable, which standard Java
 * serialization requires of every object it writes, and the list instance passed in must also be
 * serializable. Only recordEntities can be read or replaced after construction.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

import java.io.Serializable;
import java.util.List;

/*
 * 保存考试记录
 * */
public class SaveExamRecordRequestEntity implements Serializable {
    private String examId;    //考试id
    private String courseId;      //课程id
    private String submitTime;    //提交时间
    private String time;          //本次考试所用时间
    private String schoolId;      //学校id
    private List<RecordEntitiesBean> recordEntities;    //考试大题列表

    /**
     * Stores the list reference as passed, not a copy, so later changes to that list show up here;
     * five String parameters make argument order matter.
     */
    public SaveExamRecordRequestEntity(String examId, String courseId, String submitTime, String time, String schoolId, List<RecordEntitiesBean> recordEntities) {
        this.examId = examId;
        this.courseId = courseId;
        this.submitTime = submitTime;
        this.time = time;
        this.schoolId = schoolId;
        this.recordEntities = recordEntities;
    }

    /**
     * Returns null if null was passed in; check before iterating.
     */
    public List<RecordEntitiesBean> getRecordEntities() {
        return recordEntities;
    }

    public void setRecordEntities(List<RecordEntitiesBean> recordEntities) {
        this.recordEntities = recordEntities;
    }

    /*
     * 大题题目
     * */
    public static class RecordEntitiesBean implements Serializable {
        /**
         * Record for one question; each getter below returns "" in place of null, so a record with
         * only questionId set reads every other field as an empty string.
         */
        private String examLineId;
        private String questionType;
        private String questionId;
        private String userAnswer;
        private String result;
        /**
         * userScore and result are strings; a numeric total needs parsing, and an unset score
         * reads as "", which Integer.parseInt rejects.
         */
        private String userScore;
        private String answerDate;
        private String answerTime;

        public String getQuestionType() {
            return questionType == null ? "" : questionType;
        }

        public void setQuestionType(String questionType) {
            this.questionType = questionType;
        }

        public String getQuestionId() {
            return questionId == null ? "" : questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public String getUserAnswer() {
            return userAnswer == null ? "" : userAnswer;
        }

        public void setUserAnswer(String userAnswer) {
            this.userAnswer = userAnswer;
        }

        public String getResult() {
            return result == null ? "" : result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getUserScore() {
            return userScore == null ? "" : userScore;
        }

        public void setUserScore(String userScore) {
            this.userScore = userScore;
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

        /**
         * Declared first among the fields but its accessors come last; it follows the same
         * null-to-empty rule as the others.
         */
        public String getExamLineId() {
            return examLineId == null ? "" : examLineId;
        }

        public void setExamLineId(String examLineId) {
            this.examLineId = examLineId;
        }
    }
}
