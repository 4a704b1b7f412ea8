/*
 * Pairs a username and a password as plain strings, set once by the constructor; the class offers
 * no accessors.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 登录  request实体类
 * */
public class LoginRequestEntity {
    private String username;   //用户名/手机号
    private String password;   //密码

    public LoginRequestEntity(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
