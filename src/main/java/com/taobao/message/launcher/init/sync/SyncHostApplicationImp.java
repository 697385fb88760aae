/*
 * Supplies host details to the sync SDK: the app key, the device id, full-link trace ids, and a
 * sink that forwards full-link data points to the monitor adapter. The account user id is read
 * once at construction and used both to seed the trace id helper and as a fallback user id.
 */
package com.taobao.message.launcher.init.sync;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.FullLinkParam;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sync_sdk.ISyncHostApplication;
import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkRelationPoint;
import com.taobao.messagesdkwrapper.syncsdk.host.ISyncFullLink;
import com.taobao.taobao.message.monitor.helper.TraceIdGenerateHelper;

public class SyncHostApplicationImp implements ISyncHostApplication {
    public static final String TAG = "SyncHostApplicationImp";

    private TraceIdGenerateHelper traceIdGenerateHelper;
    private String userId;
    /**
     * The identifier is used only here; the per-call identifier arguments below do not change the
     * user or the trace helper.
     */
    public SyncHostApplicationImp(String identifier){
        userId = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
        traceIdGenerateHelper = new TraceIdGenerateHelper(userId);
    }
    @Override
    public String getAppkey() {
        return Env.getAppKey("im_cc");
    }

    @Override
    public String getDeviceId() {
        return Env.getUtDeviceId();
    }

    @Override
    public String getFullLinkTraceId(String identifier) {
        // Each call draws from the same helper built for the construction-time user, whatever
        // identifier is passed.
        return traceIdGenerateHelper.generateTraceId();
    }

    @Override
    public ISyncFullLink getSyncFullLink(String identifier) {
        // A new sink object is returned on every call; it holds no state of its own beyond the
        // captured userId.
        return new ISyncFullLink() {
            @Override
            public void commitFullLinkCommonData(FullLinkRelationPoint data) {
                if (data == null) {
                    MessageLog.e(TAG, "syncFullLink data is null");
                    return;
                }
                // Copies the data point into monitor parameters. The user id falls back to the
                // account user when the point has none, and local monitoring is always requested.
                FullLinkParam fullLinkParam = new FullLinkParam.Builder(data.getTypeId(),
                        data.getTcid(), data.getTctp(), data.getStctp(), data.getStepId(),
                        data.getParent(), data.getCode(),data.getDirection())
                        .userId(data.getUsrId() == null ? userId : data.getUsrId())
                        .serverId(data.getSrvid())
                        .deviceId(data.getDeviceId())
                        .appKey(data.getAppKey())
                        .needLocalMonitor(true)
                        .appVersion(data.getAppVersion())
                        .sdkVersion(data.getSdkVersion())
                        .ext(data.getExt())
                        .build();
                ConfigManager.getInstance().getMonitorAdapter().fullLink(fullLinkParam);
            }
        };
    }
}
