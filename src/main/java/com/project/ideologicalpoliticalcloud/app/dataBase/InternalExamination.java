/*
 * Stores one internal exam entry as a LitePal row with its id, name, result id and question count;
 * every field has only a setter, so values are read back through queries, not getters.
 */
package com.project.ideologicalpoliticalcloud.app.dataBase;

import org.litepal.crud.LitePalSupport;

/**
 * 内部考试表（LitePal）
 */
public class InternalExamination extends LitePalSupport {
    private String examId;
    private String examName;
    private String examResultId;
    /**
     * The count is text and is not checked against the number of InternalExamQuestionBank rows
     * stored.
     */
    private String questionNum;

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public void setExamResultId(String examResultId) {
        this.examResultId = examResultId;
    }

    public void setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
    }
}
