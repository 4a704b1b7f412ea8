/*
 * Holds one answer option of a mock exam question as a LitePal row, with label, content, the
 * course, exam line and question ids, and an object link back to the question.
 */
package com.project.ideologicalpoliticalcloud.app.dataBase;

import org.litepal.crud.LitePalSupport;

/**
 * 模拟考试题目选项表（LitePal）
 */
public class ExamLineQuestionBankOption extends LitePalSupport {
    private String courseId;
    private String examLineId;
    private String questionId;
    private String option;
    private String content;
    /**
     * Written as a column holding the referenced question's row id; save the question first, or
     * LitePal leaves the link empty.
     */
    private ExamLineQuestionBank examLineQuestionBank;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setExamLineId(String examLineId) {
        this.examLineId = examLineId;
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

    public void setExamLineQuestionBank(ExamLineQuestionBank examLineQuestionBank) {
        this.examLineQuestionBank = examLineQuestionBank;
    }
}
