/*
 * Holds the parsed reply for a list of news items: code and msg, then a body whose list holds one
 * ListBean per item with id, title, short and full content, date and view count. The fields have
 * no setters, so values come only from reflective deserialization and stay null when a key is
 * absent.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

import java.util.List;

/*
 * 获取资讯列表
 * */
public class GetNewsListResultEntity {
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
         * Null rather than empty when the reply carries no list, so guard before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * Every value in this bean is a String, counts and dates included, so callers parse
             * them themselves.
             */
            private String newsId;
            private String newsTitle;
            private String newsShortContent;
            private String newsContent;
            private String createDate;
            private String pageView;

            public String getNewsId() {
                return newsId;
            }

            public String getNewsTitle() {
                return newsTitle;
            }

            public String getNewsShortContent() {
                return newsShortContent;
            }

            public String getNewsContent() {
                return newsContent;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getPageView() {
                return pageView;
            }
        }
    }
}
