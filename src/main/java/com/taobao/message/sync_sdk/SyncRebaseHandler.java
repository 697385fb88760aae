/*
 * Single-method contract whose rebase call is handed an InitLifeCallback for the rebuild.
 */
package com.taobao.message.sync_sdk;

import com.taobao.message.datasdk.kit.provider.init.InitLifeCallback;

/**
 * 某个同步数据类型的重建处理：本地同步 id 失效时重新初始化该类型的数据
 */
public interface SyncRebaseHandler {
    void rebase(InitLifeCallback callback);
}
