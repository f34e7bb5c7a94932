package com.velvimex.map.module;

/**
 * 图层字段: one field of a layer (LayersInfo), written as JSON by toString.
 */
public class Field {

    private String name;
    private String type;
    private String alias;

    public Field(String name, String type, String alias) {
        this.name = name;
        this.type = type;
        this.alias = alias;
    }

    @Override
    public String toString() {
        return "{\"name\":\"" + name + "\",\"type\":\"" + type + "\",\"alias\":\"" + alias + "\"}";
    }
}
