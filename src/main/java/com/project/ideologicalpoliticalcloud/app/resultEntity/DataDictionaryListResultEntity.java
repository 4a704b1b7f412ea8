/*
 * Response nesting a list of dictItemId and itemName pairs under body; only getters exist, so
 * reflection fills every level.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

import java.util.List;

/*
 * 数据字典列表
 * */
public class DataDictionaryListResultEntity {
    private String code;
    private String msg;
    /**
     * Null when the response has no body; check it before getList.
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
        /**
         * May be null as well, so both levels need a null check before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String dictItemId;
            private String itemName;

            public String getDictItemId() {
                return dictItemId;
            }

            public String getItemName() {
                return itemName;
            }
        }
    }
}
