/*
 * Holds one schoolId string, fixed at construction, with no accessors.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 获取课程列表
 * */
public class GetCourseListRequestEntity {
    private String schoolId;   //学校id

    public GetCourseListRequestEntity(String schoolId) {
        this.schoolId = schoolId;
    }
}
