/*
 * Holds the parsed reply for one news item's details: a code and msg pair plus a body whose
 * yNewsEntity carries title, creation date, view count and content. No setter or constructor
 * assigns these fields, so they are filled only by reflection, as a JSON mapper does.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

/*
 * 获取资讯详情
 * */
public class GetNewsDetailsResultEntity {
    private String code;
    private String msg;
    /**
     * Stays null unless a body is deserialized, so check it before calling
     * getBody().getYNewsEntity().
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
        private YNewsEntityBean yNewsEntity;

        public YNewsEntityBean getYNewsEntity() {
            return yNewsEntity;
        }

        public static class YNewsEntityBean {
            private String newsTitle;
            private String createDate;
            /**
             * The view count is kept as text, so parse it before doing arithmetic.
             */
            private String pageView;
            private String newsContent;

            public String getNewsTitle() {
                return newsTitle;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getPageView() {
                return pageView;
            }

            public String getNewsContent() {
                return newsContent;
            }
        }
    }
}
