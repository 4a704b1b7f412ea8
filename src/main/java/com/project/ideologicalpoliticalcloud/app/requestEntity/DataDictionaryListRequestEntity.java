/*
 * Carries one dictionary-type code string, set only through the constructor.
 */
package com.project.ideologicalpoliticalcloud.app.requestEntity;

/*
 * 获取数据字典列表
 * */
public class DataDictionaryListRequestEntity {
    private String dictCode;    //数据字典类型

    public DataDictionaryListRequestEntity(String dictCode) {
        this.dictCode = dictCode;
    }
}
