/*
 * Mutable bean for one dynamic column, with no validation; the SQL type and the default are both
 * kept as plain text and start out null.
 */
package com.taobao.message.datasdk.orm.config;

/**
 * 一个动态列：键、SQL 类型和默认值。
 */
public class ColumnConfig {

    private String key;

    private String type;

    private String defaultValue;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
