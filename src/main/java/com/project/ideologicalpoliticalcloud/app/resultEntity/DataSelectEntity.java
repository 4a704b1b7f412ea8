/*
 * Mutable choice item: id, type and value are set by setters, and getters return null for any
 * field never set.
 */
package com.project.ideologicalpoliticalcloud.app.resultEntity;

/*
 * 列表选择项
 * */
public class DataSelectEntity {
    private String id;
    private String type;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
