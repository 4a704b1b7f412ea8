/*
 * Response whose body holds one time value as text; only getters exist.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

/*
 * 获取情景答题时间间隔
 * */
public class GetChallengeAnswerTimeIntervalResultEntity {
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
        /**
         * Text, so parse it before use; Integer.parseInt(null) throws NumberFormatException.
         */
        private String time;

        public String getTime() {
            return time;
        }
    }
}
