/*
 * Holds the parsed reply that gives the school's server address: code, msg and a body with a
 * single ip string, null when not supplied.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

/*
 * 获取学校服务器地址
 * */
public class GetSchoolIpResultEntity {
    private String code;
    private String msg;
    private BodyBean body;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String ip;

        public String getIp() {
            return ip;
        }
    }
}
