/*
 * Holds code and msg as text; without setters, only reflection fills them.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

/*
 * 通用 result实体类（只有 code、msg）
 * */
public class BaseResultEntity {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
