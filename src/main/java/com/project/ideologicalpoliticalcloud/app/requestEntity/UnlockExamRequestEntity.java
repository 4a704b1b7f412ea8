/*
 * Request body carrying one examId, fixed at construction with no setter.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 解锁考试
 * */
public class UnlockExamRequestEntity {
    private String examId;

    public UnlockExamRequestEntity(String examId) {
        this.examId = examId;
    }
}
