/*
 * Stores a user's id, name, school and student ids as a LitePal row; only the hasSynData flag can
 * be read back through this class.
 */
package com.project.ideologicalpoliticalcloud.app.dataBase;

import org.litepal.crud.LitePalSupport;

/**
 * 用户表（LitePal）
 */
public class User extends LitePalSupport {
    private String userId;
    private String userName;
    private String schoolId;
    private String studentId;
    /**
     * A string flag; null means it was never set, so a check should handle null before comparing
     * text.
     */
    private String hasSynData;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getHasSynData() {
        return hasSynData;
    }

    public void setHasSynData(String hasSynData) {
        this.hasSynData = hasSynData;
    }
}
