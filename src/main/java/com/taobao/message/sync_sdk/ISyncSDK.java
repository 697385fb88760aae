/*
 * Per-account sync engine contract. It covers the account lifecycle (init, userInit, unInit,
 * reset) and expiry marking. It also takes per-module registrations of task factories, rebase
 * handlers and local sync ids, keyed by bizCode and sync data type. Syncs run either per namespace
 * or from a pushed command, and MessageSyncFacade forwards its calls to an instance of this
 * contract.
 */
package com.taobao.message.sync_sdk;

import android.app.Application;

import com.taobao.message.sync_sdk.executor.inter.BaseTaskFactory;

import java.util.Map;

/**
 * 同步 SDK：key 为账号的 identifier，bizCode 为注册方的模块名
 */
public interface ISyncSDK {

    void init(String key, Application application, ISyncHost syncHost);

    void userInit(String key);

    void unInit(String key);

    void registerTaskFactory(String key, String bizCode, BaseTaskFactory factory);

    void initLocalSyncId(String key, String bizCode, int namespace, String syncDataType, long localSyncId, int status);

    void registerRebaseHandler(String key, String bizCode, String syncDataType, SyncRebaseHandler syncRebaseHandler);

    void setSyncExpired(String key, String bizCode);

    /**
     * 推送（被动）同步：syncKey 为推送来的同步命令
     */
    void passiveSync(String key, String syncKey, Map<String, Object> params);

    /**
     * 主动同步该账号在 namespace 下已初始化的全部数据类型
     */
    void sync(String key, int namespace, Map<String, Object> params);

    void reset(String key);

    /**
     * 宿主提供账号信息
     */
    interface ISyncHost {
        String getUserID(String identifier);

        /**
         * MessageSyncFacade.sync compares this value against each stored SyncParamModel's
         * accountType.
         */
        int getAccountType(String identifier);
    }
}
