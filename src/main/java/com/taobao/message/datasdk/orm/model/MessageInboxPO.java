/*
 * Plain holder for one inbox row, with no logic; every field is set either through the full
 * constructor or through setters.
 */
package com.taobao.message.datasdk.orm.model;


/**
 * 消息收件箱分段信息表的一行：按 (type, key, columnType) 定位，data 是分段的 JSON。
 */
public class MessageInboxPO {

    /**
     * Boxed, so it can be null; the no-argument constructor leaves it null.
     */
    private Long id;

    private String key;

    /**
     * Primitive, so it is 0 until set; unlike the boxed id, it cannot signal "unset".
     */
    private int type;

    private String columnType;

    /**
     * Kept as the raw string; nothing here parses or checks it.
     */
    private String data;

    public MessageInboxPO() {
    }

    /**
     * Arguments follow the order id, key, type, columnType, data; key and columnType are both
     * Strings, so swapping them still compiles.
     */
    public MessageInboxPO(Long id, String key, int type, String columnType, String data) {
        this.id = id;
        this.key = key;
        this.type = type;
        this.columnType = columnType;
        this.data = data;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
