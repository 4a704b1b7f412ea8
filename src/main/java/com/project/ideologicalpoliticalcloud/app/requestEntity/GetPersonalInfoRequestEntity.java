/*
 * Has no fields; the explicit constructor takes no arguments and does nothing.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 获取个人信息实体类
 * */
public class GetPersonalInfoRequestEntity {

    public GetPersonalInfoRequestEntity() {
    }
}
