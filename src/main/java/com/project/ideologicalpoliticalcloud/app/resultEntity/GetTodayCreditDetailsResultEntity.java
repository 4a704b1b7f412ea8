/*
 * Holds today's points breakdown: code and msg plus a body with a total and the separate amounts
 * for login, challenge answering and news, all as Strings.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

/*
 * 获取今日积分明细
 * */
public class GetTodayCreditDetailsResultEntity {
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
         * total is its own field and is not computed from the three parts here, so it is shown as
         * sent even if the parts add up to something else.
         */
        private String total;
        private String login;
        private String challengeAnswer;
        private String news;

        public String getTotal() {
            return total;
        }

        public String getLogin() {
            return login;
        }

        public String getChallengeAnswer() {
            return challengeAnswer;
        }

        public String getNews() {
            return news;
        }
    }
}
