/*
 * Mutable bean pairing a table name with its column list. The list starts empty rather than null,
 * but setConfig can replace it with any list, null included.
 */
package com.taobao.message.datasdk.orm.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 一张表的动态列配置（来自搜索字段配置的 JSON）。
 */
public class TableConfig {

    private String tableName;

    private List<ColumnConfig> config = new ArrayList<>();

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<ColumnConfig> getConfig() {
        return config;
    }

    public void setConfig(List<ColumnConfig> config) {
        this.config = config;
    }
}
