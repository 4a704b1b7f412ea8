/*
 * Pairs a mobile number with a code, both fixed by the constructor; the class offers no accessors.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 校验验证码
 * */
public class CheckVerCodeRequestEntity {
    private String mobile;    //手机号
    private String code;      //验证码

    public CheckVerCodeRequestEntity(String mobile, String code) {
        this.mobile = mobile;
        this.code = code;
    }
}
