/*
 * Holds one examResultId string, set only by the constructor, with no accessors.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 获取校内考试信息列表
 * */
public class InternalExaminationInfoRequestEntity {
    private String examResultId;

    public InternalExaminationInfoRequestEntity(String examResultId) {
        this.examResultId = examResultId;
    }
}
