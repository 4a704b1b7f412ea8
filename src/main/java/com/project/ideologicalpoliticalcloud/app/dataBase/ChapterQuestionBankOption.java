/*
 * Holds one answer option of a chapter practice question as a LitePal row: its label and content,
 * the course, chapter and question id strings, and an object link to the question row.
 */
package com.project.ideologicalpoliticalcloud.app.dataBase;

import org.litepal.crud.LitePalSupport;

/**
 * 章节练习题目选项表（LitePal）
 */
public class ChapterQuestionBankOption extends LitePalSupport {
    private String courseId;
    private String chapterId;
    private String questionId;
    private String option;
    private String content;
    /**
     * LitePal stores this reference as a column holding the question row's id; the question must
     * already be saved, or the link is not written.
     */
    private ChapterQuestionBank chapterQuestionBank;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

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

    public void setChapterQuestionBank(ChapterQuestionBank chapterQuestionBank) {
        this.chapterQuestionBank = chapterQuestionBank;
    }
}
