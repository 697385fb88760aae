/*
 * Single-method filter that maps one BaseSyncModel to another BaseSyncModel.
 */
package com.taobao.message.sync_sdk.sdk.worker;

import com.taobao.message.sync_sdk.sdk.model.BaseSyncModel;

/**
 * 接收端过滤：返回 null 表示丢弃，否则返回（可能已修改的）同步模型
 */
public interface DataReceiverFilter {
    BaseSyncModel filter(BaseSyncModel syncModel);
}
