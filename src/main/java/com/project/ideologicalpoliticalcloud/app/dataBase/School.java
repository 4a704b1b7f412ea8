/*
 * Stores one school id as a LitePal row, settable only through its one setter.
 */
package com.project.ideologicalpoliticalcloud.app.dataBase;

import org.litepal.crud.LitePalSupport;

/**
 * 学校表（LitePal）
 */
public class School extends LitePalSupport {
    private String schoolId;

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }
}
