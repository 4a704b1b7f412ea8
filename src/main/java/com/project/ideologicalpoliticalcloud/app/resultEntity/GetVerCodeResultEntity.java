/*
 * Holds only the code and msg of the verification-code request reply; it has no body.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

/*
 * 获取验证码
 * */
public class GetVerCodeResultEntity {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
