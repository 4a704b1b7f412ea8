/*
 * Carries createBy, submitTime and examId as strings fixed by the constructor; three same-typed
 * parameters make argument order matter.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 进入校内考试
 * */
public class IntoInternalExaminationRequestEntity {

    private String createBy;
    private String submitTime;
    private String examId;

    public IntoInternalExaminationRequestEntity(String createBy, String submitTime, String examId) {
        this.createBy = createBy;
        this.submitTime = submitTime;
        this.examId = examId;
    }
}
