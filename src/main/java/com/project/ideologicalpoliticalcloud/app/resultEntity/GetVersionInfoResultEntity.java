/*
 * Holds the parsed version-check reply: code and msg plus a body with version code and name,
 * explanation text, download url and a mustUpdate flag.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

/*
 * 获取版本信息
 * */
public class GetVersionInfoResultEntity {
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
        private String verCode;
        private String verName;
        private String verexPlain;
        private String url;
        /**
         * This is a String, not a boolean, so callers compare its text to decide whether an update
         * is forced; it is null when absent.
         */
        private String mustUpdate;

        public String getVerCode() {
            return verCode;
        }

        public String getVerName() {
            return verName;
        }

        public String getVerexPlain() {
            return verexPlain;
        }

        public String getUrl() {
            return url;
        }

        public String getMustUpdate() {
            return mustUpdate;
        }
    }
}
