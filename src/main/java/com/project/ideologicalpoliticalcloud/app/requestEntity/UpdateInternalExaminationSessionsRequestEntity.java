/*
 * Request body carrying one examResultId, fixed at construction; no getter or setter exists.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 更新校内考试场次
 * */
public class UpdateInternalExaminationSessionsRequestEntity {
    private String examResultId;

    public UpdateInternalExaminationSessionsRequestEntity(String examResultId) {
        this.examResultId = examResultId;
    }
}
