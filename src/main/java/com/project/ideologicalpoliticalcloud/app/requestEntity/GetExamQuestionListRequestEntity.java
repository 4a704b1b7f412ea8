/*
 * Holds one examId string, fixed at construction, with no accessors.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 获取考试页面答题列表
 * */
public class GetExamQuestionListRequestEntity {
    private String examId;

    public GetExamQuestionListRequestEntity(String examId) {
        this.examId = examId;
    }
}
