/*
 * Response whose body holds one state string; with no setters, every field is filled only by
 * reflection.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

/*
 * 检查支付宝充值结果
 * */
public class CheckAliPayResultEntity {
    private String code;
    private String msg;
    private BodyBean body;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null when no body was set, so check it before calling getState.
     */
    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private String state;

        public String getState() {
            return state;
        }
    }
}
