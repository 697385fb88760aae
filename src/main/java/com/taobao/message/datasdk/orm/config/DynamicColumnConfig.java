/*
 * Holds the per-table dynamic column settings that DynamicColumnConfigManager decodes from JSON
 * and DBConfigHelper reads when building SQL.
 */
package com.taobao.message.datasdk.orm.config;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class DynamicColumnConfig {

    @NonNull
    private List<TableConfig> tableConfigs = new ArrayList<>();

    @NonNull
    public List<TableConfig> getTableConfigs() {
        return tableConfigs;
    }

    public void setTableConfigs(@NonNull List<TableConfig> tableConfigs) {
        this.tableConfigs = tableConfigs;
    }
}
