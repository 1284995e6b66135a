package com.selratia.yjs.ui.db;

/**
 * 省、市、区
 */
public class Area {

    private String code;
    private String name;
    private String parentCode;

    public Area(String code, String name, String parentCode) {
        this.code = code;
        this.name = name;
        this.parentCode = parentCode;
    }

    public String getAreaId() {
        return code;
    }

    public String getId() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** ArrayAdapter 显示名称 */
    @Override
    public String toString() {
        return name;
    }
}
