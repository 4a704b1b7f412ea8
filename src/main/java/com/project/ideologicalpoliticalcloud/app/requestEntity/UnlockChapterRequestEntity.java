/*
 * Request body carrying one courseLineId, set by the constructor and never changed.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 解锁章节
 * */
public class UnlockChapterRequestEntity {
    private String courseLineId;

    public UnlockChapterRequestEntity(String courseLineId) {
        this.courseLineId = courseLineId;
    }
}
