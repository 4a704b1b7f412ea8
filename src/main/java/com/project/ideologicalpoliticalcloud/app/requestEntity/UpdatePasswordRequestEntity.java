/*
 * Same three fields as RegisterRequestEntity, all set by the constructor, but kept as a separate
 * type for this request.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 修改密码 / 忘记密码
 * */
public class UpdatePasswordRequestEntity {
    private String mobile;
    private String code;
    private String password;

    public UpdatePasswordRequestEntity(String mobile, String code, String password) {
        this.mobile = mobile;
        this.code = code;
        this.password = password;
    }
}
