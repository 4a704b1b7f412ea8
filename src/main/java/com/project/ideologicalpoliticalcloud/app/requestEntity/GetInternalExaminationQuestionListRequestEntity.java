/*
 * Carries createBy and examResultId as strings, set once by the constructor; both are Strings, so
 * argument order matters.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 获取校内考试题目列表
 * */
public class GetInternalExaminationQuestionListRequestEntity {

    private String createBy;
    private String examResultId;

    public GetInternalExaminationQuestionListRequestEntity(String createBy, String examResultId) {
        this.createBy = createBy;
        this.examResultId = examResultId;
    }
}
