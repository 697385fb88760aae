/*
 * Receives the outcome as a single boolean, true on success.
 */
package com.taobao.message.search.api;

/**
 * 搜索数据迁移结束的回调。
 */
public interface IMigrateCallback {

    void callback(boolean isSuccess);
}
