/*
 * Holds one option of an internal exam question as a LitePal row: a label, a value, blanks text,
 * the exam, result and question ids, and an object link to the saved question row.
 */
package com.project.ideologicalpoliticalcloud.app.dataBase;

import org.litepal.crud.LitePalSupport;

/**
 * 内部考试题目选项表（LitePal）
 */
public class InternalExamQuestionBankOption extends LitePalSupport {
    private String examId;
    private String examResultId;
    private String questionId;
    /**
     * The field is spelled lable, and LitePal names the column after the field, so renaming it
     * changes the column LitePal expects.
     */
    private String lable;
    private String value;
    /**
     * Free text; no structure is parsed or checked here.
     */
    private String blanks;
    /**
     * Stored as a column holding the referenced row's id, and written only if that
     * InternalExamQuestionBank row was saved first.
     */
    private InternalExamQuestionBank internalExamQuestionBank;

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public void setExamResultId(String examResultId) {
        this.examResultId = examResultId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getBlanks() {
        return blanks;
    }

    public void setBlanks(String blanks) {
        this.blanks = blanks;
    }

    public void setInternalExamQuestionBank(InternalExamQuestionBank internalExamQuestionBank) {
        this.internalExamQuestionBank = internalExamQuestionBank;
    }
}
