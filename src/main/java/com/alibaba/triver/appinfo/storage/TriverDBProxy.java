package com.alibaba.triver.appinfo.storage;

import java.util.Map;

/**
 * The database of the app-info cache (table cached_app_info2), set by the host through RVProxy.
 */
public interface TriverDBProxy {

    boolean isReady();

    void execSQL(String sql);

    /** The rows the query selects, by app id. */
    Map<String, AppInfoDao> querySQL(String sql);

    void insertOrUpdate(AppInfoDao appInfoDao);
}
