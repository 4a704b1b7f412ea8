/*
 * One device-type string set by the constructor; nothing here checks its value against the listed
 * types.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 获取版本信息
 * */
public class GetVersionInfoRequestEntity {
    private String equtype;   //设备类型标识：ANDROID/IOS

    public GetVersionInfoRequestEntity(String equtype) {
        this.equtype = equtype;
    }
}
