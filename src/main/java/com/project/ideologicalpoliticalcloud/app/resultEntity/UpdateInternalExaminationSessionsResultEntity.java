/*
 * Response body of the request that updates internal exam sessions: a code and a message, plus a
 * body with two dates, a time and host, port, username and password strings. The class has only
 * getters and no constructor or setters, so the shown code never assigns any field. The values
 * stay null until something outside this code fills them, such as a reflection-based JSON parser.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

/*
 * 更新校内考试场次
 * */
public class UpdateInternalExaminationSessionsResultEntity {
    private String code;
    private String msg;
    /**
     * Null when the response carries no body, so callers must check it before reading the nested
     * fields.
     */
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
        private String downDate;
        private String newDate;
        private String time;
        /**
         * The port is kept as a String, so a caller that needs a number has to parse it itself.
         */
        private String host;
        private String port;
        private String username;
        private String password;

        public String getDownDate() {
            return downDate;
        }

        public String getNewDate() {
            return newDate;
        }

        public String getTime() {
            return time;
        }

        public String getHost() {
            return host;
        }

        public String getPort() {
            return port;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }
}
