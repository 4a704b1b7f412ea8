/*
 * Records one answer a user gave to a chapter practice question as a LitePal row: the user,
 * course, chapter and question ids, time and date, result, answer and score. With no unique
 * constraint, answering the same question again adds another row unless existing rows are updated
 * instead.
 */
package com.project.ideologicalpoliticalcloud.app.dataBase;

import org.litepal.crud.LitePalSupport;

/**
 * 用户章节练习答题记录表（LitePal）
 */
public class UserChapterAnswerNotes extends LitePalSupport {
    private String userId;
    private String courseId;
    private String chapterId;
    private String questionId;
    /**
     * Time and date are separate text columns with no format enforced, so ordering by them follows
     * character order.
     */
    private String answerTime;
    private String answerDate;
    /**
     * Only the answer can be read back through this class; result and score are saved but have no
     * getter.
     */
    private String result;
    private String answer;
    /**
     * Text, so summing scores needs parsing: "1" plus "1" as strings gives "11".
     */
    private String score;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

    public void setAnswerDate(String answerDate) {
        this.answerDate = answerDate;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
