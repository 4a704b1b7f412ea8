/*
 * Request body for school authentication: a token and student details, all fixed by the
 * constructor and without getters.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

import com.google.gson.annotations.SerializedName;

/*
 * 学校认证
 * */
public class SchoolAuthenticationRequestEntity {
    private String token;
    /**
     * A field cannot be named class in Java, so it is classX here and Gson writes it under the key
     * class.
     */
    @SerializedName("class")
    private String classX;
    private String studentNumber;
    private String studentName;
    private String studentId;

    public SchoolAuthenticationRequestEntity(String token, String classX, String studentNumber, String studentName, String studentId) {
        this.token = token;
        this.classX = classX;
        this.studentNumber = studentNumber;
        this.studentName = studentName;
        this.studentId = studentId;
    }
}
