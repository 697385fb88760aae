/*
 * Starts message sync on the command channel by fetching the starting sync position with a
 * blocking request. initDataImpl(callback) parses the reply and stores the position through
 * MessageSyncFacade unless the cross-platform SDK is in use. It then sets the init status and
 * reports lifecycle events through the callback. On any failure, rebaseRetry sleeps and calls
 * initDataImpl again recursively, using a retry counter kept in this instance. inject registers
 * the command task factory and a retry-wrapped rebase handler for "imCmd".
 */
package com.taobao.message.im_adapter.sync_adapter;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.kit.provider.init.InitLifeCallback;
import com.taobao.message.datasdk.kit.provider.init.InitSyncLocalSyncIdData;
import com.taobao.message.datasdk.kit.provider.init.adapter.IMessageInitAdapter;
import com.taobao.message.im_adapter.sync_adapter.request.command.MtopComTaobaoWirelessAmp2CommandSyncRebaseRequest;
import com.taobao.message.im_adapter.sync_adapter.task.CommandTaskFactory;
import com.taobao.message.im_adapter.sync_adapter.task.ImMessageSyncRebaseHandler;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ripple.base.sync.rebase.adapter.base.AbsInitStatusInitAdapter;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.message.sync_sdk.RetryCountSyncRebaseHandler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ImMessageInitAdapterImpl extends AbsInitStatusInitAdapter
        implements IMessageInitAdapter {

    /**
     * Fallbacks passed to the config lookup; the interval is in milliseconds because it goes
     * straight to Thread.sleep.
     */
    private static final int DEFAULT_RETRY_COUNT = 3;
    private static final long DEFAULT_RETRY_INTERVAL = 1000;

    private int maxRebaseRetryCount;
    private long rebaseRetryInterval;

    /**
     * Only ever incremented, so retries used up by one initDataImpl chain stay used for later
     * calls on the same instance.
     */
    private int currentRebaseRetryCount = 0;

    /**
     * Config is read lazily on the first failure, then this flag drops to false so later retries
     * reuse the loaded values.
     */
    private boolean isLoadConfig = true;

    public ImMessageInitAdapterImpl(String identifier, String type, String userId, String userType) {
        super(identifier, type, userId, userType);
    }

    @Override
    protected void initLifeCallback(InitLifeCallback callback, String actionName, Map<String, Object> extensionMap) {
        // Every lifecycle event is tagged with IMessageInitAdapter.class so the callback can tell
        // which adapter reported it.
        callback.callback(IMessageInitAdapter.class, actionName, extensionMap);
    }

    @Override
    protected String getSpKey() {
        // The key is plain concatenation; for example, identifier "a" and type "b" give
        // "message_data_initabmessage".
        return "message_data_init" + identifier + type + "message";
    }

    @Override
    protected void initDataImpl(InitLifeCallback callback, boolean isForce) {
    }

    @Override
    protected void initDataImpl(InitLifeCallback callback) {
        MtopComTaobaoWirelessAmp2CommandSyncRebaseRequest rebaseRequest = new MtopComTaobaoWirelessAmp2CommandSyncRebaseRequest();
        rebaseRequest.setAccessKey(Env.getMtopAccessKey());
        rebaseRequest.setAccessToken(Env.getMtopAccessToken());

        // Connection 1 is called synchronously, so this thread blocks until the reply map with
        // "resultCode" and "responseData" arrives.
        Map<String, Object> response = ConnectionAdapterManager.instance().getConnection(1).syncRequest(rebaseRequest.toRequestMap());
        // Any code other than 200, an empty body, or a parse error skips the success block and
        // falls through to the retry below.
        if (200 == (int) response.get("resultCode")) {
            String data = (String) response.get("responseData");
            if (!TextUtils.isEmpty(data)) {
                try {
                    SyncItemModel result = JSON.parseObject(data, SyncItemModel.class);

                    // The local sync id is seeded only when the cross-platform SDK is off, but the
                    // success status and callbacks below run either way.
                    if (!MessageSyncFacade.getInstance().useCrossPlatformSDK()) {
                        MessageSyncFacade.getInstance().initLocalSyncId(identifier, getModuleName(), result.namespace, result.syncDataType, result.syncId, 1);
                    }

                    setInitStatus(3, true);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    InitSyncLocalSyncIdData localSyncIdData = new InitSyncLocalSyncIdData(result.namespace, result.syncDataType, result.syncId);
                    map.put("localSyncIdData", localSyncIdData);
                    // FIRST_PAGE_INIT_SUCCESS carries the parsed position under "localSyncIdData";
                    // INIT_SUCCESS follows with no extras.
                    initLifeCallback(callback, "FIRST_PAGE_INIT_SUCCESS", map);
                    initLifeCallback(callback, "INIT_SUCCESS", null);

                    // Returning here keeps a successful attempt from reaching the retry code.
                    return;
                } catch (Exception e) {
                    MessageLog.e(TAG, e);
                }
            }
        }

        // Retry the whole request; report failure only once retries are used up
        if (!rebaseRetry(callback)) {
            // Reached only in the innermost call, once retries are exhausted; outer calls see true
            // and return quietly. With the default of 3, counts 0 through 3 each allow a retry, so
            // there are 5 attempts in all before INIT_FAILED.
            setInitStatus(2, false);
            initLifeCallback(callback, "INIT_FAILED", null);
        }
    }

    private void loadConfig() {

        maxRebaseRetryCount = ConfigManager.getInstance().getConfigurableInfoProvider()
                .getConfig("mpm_data_switch", "conversation_rebase_retry_count", DEFAULT_RETRY_COUNT);

        rebaseRetryInterval = ConfigManager.getInstance().getConfigurableInfoProvider()
                .getConfig("mpm_data_switch", "conversation_rebase_retry_interval", DEFAULT_RETRY_INTERVAL);
    }


    /**
     * Returns true when it has run another attempt, meaning that nested call already reported the
     * outcome. It returns false only when the counter has passed the limit.
     */
    private boolean rebaseRetry(InitLifeCallback callback) {
        if (isLoadConfig) {
            loadConfig();
            isLoadConfig = false;
        }
        if (currentRebaseRetryCount > maxRebaseRetryCount) {
            return false;
        }

        try {
            // The sleep runs on the caller's thread. An interrupt only cuts the wait short, and
            // the retry still goes ahead.
            Thread.sleep(rebaseRetryInterval);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        currentRebaseRetryCount++;
        initDataImpl(callback);
        return true;
    }

    @Override
    public void inject() {
        MessageSyncFacade.getInstance().registerTaskFactory(identifier, getModuleName(), new CommandTaskFactory(identifier, type));
        // The handler is registered under the same identifier and module-name key as the command
        // task factory above.
        MessageSyncFacade.getInstance().registerSyncRebaseHandler(identifier, getModuleName(), "imCmd", new RetryCountSyncRebaseHandler(new ImMessageSyncRebaseHandler(identifier, type)));
    }

    @Override
    protected String getHasForceRebaseSpKey() {
        return "im_message_has_force_rebase";
    }

    @Override
    public boolean needForceRebase() {
        return false;
    }

    @Override
    public String getModuleName() {
        return "ImMessage";
    }

    /**
     * fastjson fills these fields by name from responseData; all three feed both initLocalSyncId
     * and InitSyncLocalSyncIdData.
     */
    private static class SyncItemModel implements Serializable {
        public int namespace;
        public String syncDataType;
        public long syncId;
    }
}
