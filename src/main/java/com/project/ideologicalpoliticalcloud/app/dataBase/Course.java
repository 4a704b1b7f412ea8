/*
 * Stores one course of a school as a LitePal row, tied to its school only by the schoolId string.
 */
package com.project.ideologicalpoliticalcloud.app.dataBase;

import org.litepal.crud.LitePalSupport;

/**
 * 课程表（某学校下的课程）（LitePal）
 */
public class Course extends LitePalSupport {
    private String schoolId;
    private String courseId;
    private String courseName;
    /**
     * Text, so comparing versions with compareTo follows character order: "10" sorts before "9".
     */
    private String version;

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
