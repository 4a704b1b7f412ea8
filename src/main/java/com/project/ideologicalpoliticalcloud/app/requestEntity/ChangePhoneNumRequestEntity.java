/*
 * Bundles the current number, the new number and a code; all three are set once by the
 * constructor, with no accessors.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 更换手机号实体类
 * */
public class ChangePhoneNumRequestEntity {
    private String mobile;     //旧手机号
    private String newMobile;  //新手机号
    private String code;       //验证码

    public ChangePhoneNumRequestEntity(String mobile, String newMobile, String code) {
        this.mobile = mobile;
        this.newMobile = newMobile;
        this.code = code;
    }
}
