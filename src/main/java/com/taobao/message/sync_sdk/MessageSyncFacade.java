/*
 * Process-wide singleton over one DefaultSyncSDK that keeps per-identifier hosts and expiry marks
 * in concurrent maps. init records the ISyncHost and the optional ISyncHostApplication, and unInit
 * drops them; sync(identifier) needs that host to choose namespaces. setSyncExpired collects
 * module names that checkSyncSDKReset consumes. Rebase handlers are kept here by data type, while
 * push handlers go to SyncHandlerManager.
 */
package com.taobao.message.sync_sdk;

import android.app.Application;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sync_sdk.datasource.SyncDataSource;
import com.taobao.message.sync_sdk.executor.inter.BaseTaskFactory;
import com.taobao.message.sync_sdk.sdk.model.CommandSyncModel;
import com.taobao.message.sync_sdk.sdk.model.DataSyncModel;
import com.taobao.message.sync_sdk.sdk.model.SyncParamModel;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息同步的统一入口：业务模块在这里登记任务工厂、重建处理与推送处理，
 * 宿主在这里初始化账号、触发主动同步与推送（被动）同步。实际工作交给 ISyncSDK（DefaultSyncSDK）。
 */
public class MessageSyncFacade {

    private static final String TAG = "MessageSyncFacade";

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * built instance.
     */
    private static volatile MessageSyncFacade instance;

    private final ISyncSDK syncSDK = new DefaultSyncSDK();

    /**
     * 同步数据类型 -> 重建处理
     */
    private final Map<String, SyncRebaseHandler> syncRebaseHandlers = new ConcurrentHashMap<>();

    /**
     * identifier -> 已过期、需要重置的模块名
     */
    private final Map<String, Set<String>> expiredModules = new ConcurrentHashMap<>();

    /**
     * Holds the ISyncHost per identifier, which sync(identifier) reads to get the account id and
     * type.
     */
    private final Map<String, ISyncSDK.ISyncHost> syncHosts = new ConcurrentHashMap<>();

    private final Map<String, ISyncHostApplication> hostApplications = new ConcurrentHashMap<>();

    private volatile SyncCallback syncCallback;

    private volatile SyncOpenPointProvider syncOpenPointProvider;

    private MessageSyncFacade() {
    }

    public static MessageSyncFacade getInstance() {
        // The first check without the lock keeps the common path cheap, and the second check
        // inside the lock stops two threads from each creating an instance.
        if (instance == null) {
            synchronized (MessageSyncFacade.class) {
                if (instance == null) {
                    instance = new MessageSyncFacade();
                }
            }
        }
        return instance;
    }

    public void init(String identifier, Application application, ISyncSDK.ISyncHost syncHost) {
        // A null host is skipped, since ConcurrentHashMap forbids null values, so any host stored
        // for this identifier by an earlier init stays in place.
        if (syncHost != null) {
            syncHosts.put(identifier, syncHost);
        }
        syncSDK.init(identifier, application, syncHost);
    }

    public void init(String identifier, ISyncHostApplication hostApplication, Application application, ISyncSDK.ISyncHost syncHost) {
        if (hostApplication != null) {
            hostApplications.put(identifier, hostApplication);
        }
        init(identifier, application, syncHost);
    }

    public ISyncHostApplication getSyncHostApplication(String identifier) {
        return hostApplications.get(identifier);
    }

    public void userInit(String identifier) {
        syncSDK.userInit(identifier);
    }

    public void unInit(String identifier) {
        // The engine is torn down first, then every per-identifier entry here is removed,
        // including pending expiry marks. After that, sync(identifier) logs and returns.
        syncSDK.unInit(identifier);
        syncHosts.remove(identifier);
        hostApplications.remove(identifier);
        expiredModules.remove(identifier);
    }

    /**
     * 跨平台同步 SDK 不在本构建中，一律走 Java 实现（DefaultSyncSDK）
     */
    public boolean useCrossPlatformSDK() {
        return false;
    }

    public void registerTaskFactory(String identifier, String bizCode, BaseTaskFactory factory) {
        syncSDK.registerTaskFactory(identifier, bizCode, factory);
    }

    public void registerSyncRebaseHandler(String identifier, String bizCode, String syncDataType, SyncRebaseHandler handler) {
        // Keyed by data type alone, so a later handler for the same type replaces the earlier one
        // whatever its identifier or bizCode. Nulls are skipped locally but still forwarded to the
        // engine.
        if (syncDataType != null && handler != null) {
            syncRebaseHandlers.put(syncDataType, handler);
        }
        syncSDK.registerRebaseHandler(identifier, bizCode, syncDataType, handler);
    }

    public SyncRebaseHandler getSyncRebaseHandler(String syncDataType) {
        return syncDataType == null ? null : syncRebaseHandlers.get(syncDataType);
    }

    public Collection<SyncRebaseHandler> getAllSyncRebaseHandler() {
        return syncRebaseHandlers.values();
    }

    public void registerSyncPushDataHandler(String syncDataType, SyncPushDataHandler handler) {
        // Stored in the static SyncHandlerManager, not in this instance.
        SyncHandlerManager.registerSyncPushDataHandler(syncDataType, handler);
    }

    public void initLocalSyncId(String identifier, String bizCode, int namespace, String syncDataType, long localSyncId, int status) {
        syncSDK.initLocalSyncId(identifier, bizCode, namespace, syncDataType, localSyncId, status);
    }

    /**
     * 记下该模块的本地同步数据已过期，checkSyncSDKReset 时据此重置
     */
    public void setSyncExpired(String identifier, String bizCode) {
        // A concurrent set is created lazily per identifier, so repeated marks of the same bizCode
        // collapse into one entry.
        Set<String> modules = expiredModules.get(identifier);
        if (modules == null) {
            modules = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
            expiredModules.put(identifier, modules);
        }
        modules.add(bizCode);
        syncSDK.setSyncExpired(identifier, bizCode);
    }

    /**
     * 有模块被标记过期时重置同步数据并让各重建处理重建
     */
    public void checkSyncSDKReset(String identifier) {
        // remove reads and clears the marks in one step. For example, marking A and B and then
        // calling this twice gives one reset.
        Set<String> modules = expiredModules.remove(identifier);
        if (modules != null && !modules.isEmpty()) {
            MessageLog.e(TAG, "sync expired " + modules + ", reset " + identifier);
            syncSDK.reset(identifier);
        }
    }

    public void syncSDKReset(String identifier) {
        syncSDK.reset(identifier);
    }

    public void sync(String identifier, int namespace) {
        // Passes null params and, unlike sync(identifier), needs no host recorded by init.
        syncSDK.sync(identifier, namespace, null);
    }

    /**
     * 主动同步该账号在各命名空间下已初始化的数据
     */
    public void sync(String identifier) {
        // Without the ISyncHost from init there is no account to match, so the call logs and does
        // nothing.
        ISyncSDK.ISyncHost host = syncHosts.get(identifier);
        if (host == null) {
            MessageLog.e(TAG, "sync(" + identifier + ") not init");
            return;
        }
        String accountId = host.getUserID(identifier);
        int accountType = host.getAccountType(identifier);
        Set<Integer> namespaces = new HashSet<>();
        // Collects the distinct namespaces of stored params whose account type and id match the
        // host; a null id matches none. For example, (ns 1, u), (ns 1, u), (ns 2, u) and (ns 3, v)
        // for user u sync namespaces 1 and 2 once each.
        for (SyncParamModel param : SyncDataSource.getInstance().getParamSet()) {
            if (param.accountType == accountType && accountId != null && accountId.equals(param.accountId)) {
                namespaces.add(param.namespace);
            }
        }
        for (Integer namespace : namespaces) {
            syncSDK.sync(identifier, namespace, null);
        }
    }

    /**
     * 推送来的同步命令
     */
    public void passiveSync(String identifier, String data) {
        // The pushed data string reaches the engine as its syncKey, with null params.
        syncSDK.passiveSync(identifier, data, null);
    }

    public void registerSyncCallback(SyncCallback callback) {
        this.syncCallback = callback;
    }

    public void unRegisterSyncCallback(SyncCallback callback) {
        // Compares by reference, so only the currently registered callback can unregister itself;
        // a stale one leaves the current registration alone.
        if (this.syncCallback == callback) {
            this.syncCallback = null;
        }
    }

    public SyncCallback getSyncCallback() {
        return syncCallback;
    }

    public void setSyncOpenPointProvider(SyncOpenPointProvider provider) {
        this.syncOpenPointProvider = provider;
    }

    public SyncOpenPointProvider getSyncOpenPointProvider() {
        return syncOpenPointProvider;
    }

    /**
     * 同步过程的开放点：可改写调用上下文、决定是否发出同步请求
     */
    public interface SyncOpenPointProvider {

        Map<String, Object> beginSync(CommandSyncModel commandSyncModel, Map<String, Object> context, boolean isSubscribe);

        Map<String, Object> beginSyncRequest(CommandSyncModel commandSyncModel, Map<String, Object> context);

        Map<String, Object> beginSyncResponse(CommandSyncModel commandSyncModel, boolean success, Map<String, List<DataSyncModel>> syncRes, String errorMessage, Map<String, Object> context);

        boolean needSyncRequest(int namespace, int accountType, String accountId);

        long getDeviceNo();
    }
}
