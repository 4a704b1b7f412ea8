/*
 * Registration payload of mobile, code and password, fixed at construction; no getters exist, so
 * only reflection reads the fields.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 注册
 * */
public class RegisterRequestEntity {
    private String mobile;
    private String code;
    private String password;

    public RegisterRequestEntity(String mobile, String code, String password) {
        this.mobile = mobile;
        this.code = code;
        this.password = password;
    }
}
