package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 获取验证码  修改绑定
 * */
public class GetVerCodeRequestEntity {
    private String mobile;  //是	用户手机号
    /**
     * Any type string is stored; the accepted values are not listed here.
     */
    private String type;  //是	类型：

    public GetVerCodeRequestEntity(String mobile, String type) {
        this.mobile = mobile;
        this.type = type;
    }
}
