/*
 * Holds one question together with the user's answer to it. Unlike the reply classes it is
 * mutable: setters fill the question data, the options list and, later, the user's answer, result,
 * score and timing. The ten numbered option slots and isUpperLower can be written but have no
 * getter here, so readers take choices from the options list of OptionsBean pairs. Every value,
 * scores and times included, is a String.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

import java.util.List;

/*
 * 题目转换实体（章节、考试、校内考试题目统一后的内存形式）
 * */
public class SubjectTransformEntity {
    private String questionId;
    private String courseId;
    /**
     * courseLineId and examLineId have getters but no setters, so they stay null unless set by
     * reflection, as a JSON mapper does.
     */
    private String courseLineId;
    private String examLineId;
    private String questionStem;
    /**
     * The type code is kept apart from questionTypeName, the display text; both are Strings set
     * separately, so nothing here keeps them in step.
     */
    private String questionType;
    private String questionTypeName;
    private String analysis;
    /**
     * The correct answer as text; this class does no comparison with userAnswer itself.
     */
    private String answer;
    /**
     * Set through setIsUpperLower; no getter for it exists in this class.
     */
    private String isUpperLower;
    private String score;
    /**
     * The numbered slots are set one by one, and nothing in this class copies them into options,
     * so options must be filled separately with setOptions.
     */
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private String option5;
    private String option6;
    private String option7;
    private String option8;
    private String option9;
    private String option10;
    /**
     * Null until setOptions is called; the setter keeps the given list itself, so later changes to
     * that list show through getOptions.
     */
    private List<OptionsBean> options;
    /**
     * The fields from here on describe the user's attempt rather than the question, and each stays
     * null until its setter records it.
     */
    private String userAnswer;
    private String result;
    private String userScore;
    /**
     * answerDate and answerTime are separate Strings, and no format is enforced here.
     */
    private String answerDate;
    private String answerTime;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseLineId() {
        return courseLineId;
    }

    public String getExamLineId() {
        return examLineId;
    }

    public String getQuestionStem() {
        return questionStem;
    }

    public void setQuestionStem(String questionStem) {
        this.questionStem = questionStem;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getQuestionTypeName() {
        return questionTypeName;
    }

    public void setQuestionTypeName(String questionTypeName) {
        this.questionTypeName = questionTypeName;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setIsUpperLower(String isUpperLower) {
        this.isUpperLower = isUpperLower;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public void setOption5(String option5) {
        this.option5 = option5;
    }

    public void setOption6(String option6) {
        this.option6 = option6;
    }

    public void setOption7(String option7) {
        this.option7 = option7;
    }

    public void setOption8(String option8) {
        this.option8 = option8;
    }

    public void setOption9(String option9) {
        this.option9 = option9;
    }

    public void setOption10(String option10) {
        this.option10 = option10;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getUserScore() {
        return userScore;
    }

    public void setUserScore(String userScore) {
        this.userScore = userScore;
    }

    public String getAnswerDate() {
        return answerDate;
    }

    public void setAnswerDate(String answerDate) {
        this.answerDate = answerDate;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

    public static class OptionsBean {
        /**
         * Pairs an option key with the text shown for it; both are plain settable Strings.
         */
        private String option;
        private String content;

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
