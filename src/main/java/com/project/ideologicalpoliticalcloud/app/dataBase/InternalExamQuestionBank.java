/*
 * Stores one question of an internal exam together with a submission and its grading, all in one
 * flat LitePal row. Exam, result, session, class, student and course id strings place the row,
 * with no object links and no unique constraint. Up to ten answer options sit inline in the
 * option1 to option10 columns, while InternalExamQuestionBankOption rows can link back to a saved
 * row of this class. Every column, scores and status included, is a string, and LitePal updates
 * skip those still null.
 */
package com.project.ideologicalpoliticalcloud.app.dataBase;

import org.litepal.crud.LitePalSupport;

/**
 * 内部考试题库表（LitePal）
 */
public class InternalExamQuestionBank extends LitePalSupport {
    /**
     * The id columns below are plain strings, so rows are matched only by comparing them in
     * queries.
     */
    private String examLineId;
    private String examId;
    /**
     * Write-only on this object: saved by reflection but not readable through the class.
     */
    private String examResultId;
    private String examSessionId;
    private String classId;
    private String studentId;
    private String courseId;
    private String questionType;
    private String questionId;
    /**
     * score and totalScore are separate text columns, and neither is computed from the other here.
     */
    private String score;
    /**
     * submitStatus and submitResult take any text; no allowed values are checked in this class.
     */
    private String submitStatus;
    private String submitResult;
    private String comment;
    private String totalScore;
    /**
     * Time as text: sorting rows by it compares characters, so "9:05" sorts after "10:00".
     */
    private String submitTime;
    private String questionStem;
    private String courseLineId;
    private String analysis;
    private String answer;
    /**
     * isUpperLower and isSort are text flags with getters here, unlike the chapter and mock exam
     * question tables, where isSort can only be set.
     */
    private String isUpperLower;
    private String isSort;
    /**
     * Ten fixed slots: a question with three options fills option1 to option3 and leaves option4
     * to option10 null, and an eleventh option has no column.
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

    public String getExamLineId() {
        return examLineId;
    }

    public void setExamLineId(String examLineId) {
        this.examLineId = examLineId;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public void setExamResultId(String examResultId) {
        this.examResultId = examResultId;
    }

    public String getExamSessionId() {
        return examSessionId;
    }

    public void setExamSessionId(String examSessionId) {
        this.examSessionId = examSessionId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSubmitStatus() {
        return submitStatus;
    }

    public void setSubmitStatus(String submitStatus) {
        this.submitStatus = submitStatus;
    }

    public String getSubmitResult() {
        return submitResult;
    }

    public void setSubmitResult(String submitResult) {
        this.submitResult = submitResult;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getQuestionStem() {
        return questionStem;
    }

    public void setQuestionStem(String questionStem) {
        this.questionStem = questionStem;
    }

    public String getCourseLineId() {
        return courseLineId;
    }

    public void setCourseLineId(String courseLineId) {
        this.courseLineId = courseLineId;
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

    public String getIsUpperLower() {
        return isUpperLower;
    }

    public void setIsUpperLower(String isUpperLower) {
        this.isUpperLower = isUpperLower;
    }

    public String getIsSort() {
        return isSort;
    }

    public void setIsSort(String isSort) {
        this.isSort = isSort;
    }

    /**
     * Each slot has its own accessor pair, so reading all options in order takes ten calls; no
     * indexed getter exists.
     */
    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public String getOption5() {
        return option5;
    }

    public void setOption5(String option5) {
        this.option5 = option5;
    }

    public String getOption6() {
        return option6;
    }

    public void setOption6(String option6) {
        this.option6 = option6;
    }

    public String getOption7() {
        return option7;
    }

    public void setOption7(String option7) {
        this.option7 = option7;
    }

    public String getOption8() {
        return option8;
    }

    public void setOption8(String option8) {
        this.option8 = option8;
    }

    public String getOption9() {
        return option9;
    }

    public void setOption9(String option9) {
        this.option9 = option9;
    }

    public String getOption10() {
        return option10;
    }

    public void setOption10(String option10) {
        this.option10 = option10;
    }
}
