package com.dravabex.model;

/**
 * One option of an operator's dropdown field (id is the operator's provider code), or one
 * name/value line of a fetched bill's additional information (no id), or a bank of the bank list
 * (id and name).
 */
public class FieldItem {
    private String id, name, value;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
