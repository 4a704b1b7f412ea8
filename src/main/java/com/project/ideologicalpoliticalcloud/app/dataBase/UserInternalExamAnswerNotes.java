/*
 * Records one user's answer to an internal exam question as a LitePal row, keyed by user, exam,
 * result and question id strings; only the answer can be read back through this class.
 */
package com.project.ideologicalpoliticalcloud.app.dataBase;

import org.litepal.crud.LitePalSupport;

/**
 * 用户内部考试答题记录表（LitePal）
 */
public class UserInternalExamAnswerNotes extends LitePalSupport {
    private String userId;
    private String examId;
    private String examResultId;
    private String questionId;
    /**
     * Text with no format enforced; with no unique constraint, saving again adds a row unless an
     * update is used.
     */
    private String answer;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public void setExamResultId(String examResultId) {
        this.examResultId = examResultId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
