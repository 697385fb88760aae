/*
 * Implements ISyncSDK by forwarding calls to singletons: task factories go to TaskExecutorFacade,
 * seeded sync ids go to SyncDataSource, and sync requests go to SyncSdkFacade. The host passed to
 * init is kept and used to turn a key into an account type and user ID. initLocalSyncId and sync
 * do nothing until init has stored a non-null host. reset first resets all stored sync state, then
 * asks every rebase handler known to MessageSyncFacade to rebase.
 */
package com.taobao.message.sync_sdk;

import android.app.Application;
import android.support.annotation.NonNull;

import com.taobao.message.datasdk.kit.provider.init.InitLifeCallback;
import com.taobao.message.datasdk.kit.provider.init.adapter.IModuleInitAdapter;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sync_sdk.datasource.SyncDataSource;
import com.taobao.message.sync_sdk.executor.TaskExecutorFacade;
import com.taobao.message.sync_sdk.executor.inter.BaseTaskFactory;
import com.taobao.message.sync_sdk.sdk.SyncSdkFacade;

import java.util.Collection;
import java.util.Map;

public class DefaultSyncSDK implements ISyncSDK {

    public static final String TAG = "DefaultSyncSDK";

    /**
     * Set only by init and null until then, which makes initLocalSyncId and sync return with no
     * effect.
     */
    private ISyncHost syncHost;

    @Override
    public void init(String key, @NonNull Application application,@NonNull ISyncHost syncHost) {
        this.syncHost = syncHost;
    }

    @Override
    public void userInit(String key) {

    }

    @Override
    public void unInit(String key) {

    }

    @Override
    public void registerTaskFactory(String key,String bizCode, BaseTaskFactory factory) {
        // The key and bizCode are not used here; the factory is registered once with the shared
        // executor singleton.
        TaskExecutorFacade.getInstance().registerTaskFactory(factory);
    }

    @Override
    public void initLocalSyncId(String key,String bizCode,final int namespace, String syncDataType, long localSyncId, int status) {
        if (syncHost == null) {
            return ;
        }
        // The host maps the key to an account type and user ID. Together with the namespace and
        // data type, these address one stored record in SyncDataSource.
        int accountType = syncHost.getAccountType(key);
        String accountId = syncHost.getUserID(key);
        SyncDataSource.getInstance().init(namespace, accountType, accountId, syncDataType, localSyncId, status);
    }

    @Override
    public void registerRebaseHandler(String key,String bizCode,String syncDataType, SyncRebaseHandler syncRebaseHandler) {
    }

    @Override
    public void setSyncExpired(String key,String bizCode) {
    }

    @Override
    public void passiveSync(String key,String syncKey, final Map<String,Object> params) {
        // Unlike sync, this path needs no host, because the request is addressed by the syncKey
        // string alone.
        SyncSdkFacade.getInstance().sync(syncKey, params);
    }

    @Override
    public void sync(String key,int namespace, final Map<String,Object> params) {
        if (syncHost == null) {
            return ;
        }
        int accountType = syncHost.getAccountType(key);
        String accountId = syncHost.getUserID(key);
        SyncSdkFacade.getInstance().sync(namespace,accountType,accountId, params);
    }

    @Override
    public void reset(String key){
        MessageLog.e(TAG,"begin reset");
        // Stored state is reset before any handler runs, so handlers start from records already
        // set back to status failed with sync id -1.
        SyncDataSource.getInstance().reset();
        Collection<SyncRebaseHandler> syncRebaseHandlers = MessageSyncFacade.getInstance().getAllSyncRebaseHandler();
        if (CollectionUtil.isEmpty(syncRebaseHandlers)) {
            MessageLog.e(TAG, "handlers is empty!!!");
        } else {
            for (SyncRebaseHandler handler : syncRebaseHandlers) {
                // Each handler gets its own callback, which only logs the module class name and
                // the code it reports; params are ignored.
                handler.rebase(new InitLifeCallback() {
                    @Override
                    public void callback(Class<? extends IModuleInitAdapter> module, String code, Map<String, Object> params) {
                        MessageLog.e("MessageSync", "rebase(" + module.getName() + "," + code + ")");
                    }
                });
            }
        }
    }
}
