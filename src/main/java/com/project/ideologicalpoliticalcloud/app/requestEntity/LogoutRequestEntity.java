/*
 * Has no fields; its explicit constructor takes no arguments and does nothing.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 用户注销实体类
 * */
public class LogoutRequestEntity {
    public LogoutRequestEntity() {
    }
}
