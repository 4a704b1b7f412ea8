/*
 * Holds one courseId string, fixed at construction, with no accessors.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 获取章节列表
 * */
public class GetChapterListRequestEntity {
    private String courseId;    //课程id

    public GetChapterListRequestEntity(String courseId) {
        this.courseId = courseId;
    }
}
