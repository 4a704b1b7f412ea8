/*
 * Holds the fields Gson decodes from a scanned school-authentication code: token, student id,
 * number, name and class.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

import com.google.gson.annotations.SerializedName;

/*
 * 学校认证二维码内容（Gson 解析扫描结果）
 * */
public class QRCodeScanResultEntity {
    private String token;
    private String studentId;
    private String studentNumber;
    private String studentName;
    /**
     * class is a Java keyword, so the JSON key class is mapped onto the field classX through
     * SerializedName.
     */
    @SerializedName("class")
    private String classX;

    public String getToken() {
        return token;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getClassX() {
        return classX;
    }
}
