/*
 * Stores one practice question of a chapter as a LitePal row, with stem, type, answer, analysis
 * and score as text columns. Its options live in ChapterQuestionBankOption rows that point back to
 * a saved instance of this class. The question is found by the courseId, chapterId and questionId
 * strings, and no unique constraint is declared, so saving the same question twice yields two
 * rows. Fields left null are skipped by LitePal updates, and clearing a column needs setToDefault.
 */
package com.project.ideologicalpoliticalcloud.app.dataBase;

import org.litepal.crud.LitePalSupport;

/**
 * 章节练习题库表（LitePal）
 */
public class ChapterQuestionBank extends LitePalSupport {
    private String courseId;
    private String chapterId;
    private String questionId;
    private String questionStem;
    /**
     * Both a type code and a readable type name are kept side by side, and nothing here keeps the
     * two consistent.
     */
    private String questionType;
    private String questionTypeName;
    private String analysis;
    /**
     * Plain text with no set format; a comparison with a user's answer works on the strings as
     * stored.
     */
    private String answer;
    /**
     * Flags such as this one and isSort are stored as strings and not as booleans, so a check must
     * compare text values.
     */
    private String isUpperLower;
    private String isSort;
    /**
     * Kept as text, so sums need parsing first: adding "2" and "3" as strings gives "23", not 5.
     */
    private String score;
    /**
     * A date stored as plain text with no format enforced, so sorting by it follows character
     * order.
     */
    private String createDate;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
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

    public String getIsUpperLower() {
        return isUpperLower;
    }

    public void setIsUpperLower(String isUpperLower) {
        this.isUpperLower = isUpperLower;
    }

    public void setIsSort(String isSort) {
        this.isSort = isSort;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
