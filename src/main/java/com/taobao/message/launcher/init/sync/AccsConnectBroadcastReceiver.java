/*
 * Listens for connection-info broadcasts from the accs channel. It records the latest connected
 * flag in a shared static field. On a connect it triggers a message sync for the current account
 * in the main process, unless a config switch downgrades that, and counts the event. It forwards
 * every non-null connection info to the registered accs callbacks.
 */
package com.taobao.message.launcher.init.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.AccsCallBack;
import com.taobao.message.kit.util.AccsCallbackManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.init.sync.recovery.AccsSyncDowngradeRecovery;
import com.taobao.message.sync_sdk.MessageSyncFacade;

public class AccsConnectBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "AccsConnectBroadcastReceiver";

    /**
     * Last reported connection state, readable from any thread; it starts as true and only changes
     * when a broadcast carries connection info.
     */
    public static volatile boolean accsConnectInfo = true;

    /**
     * Runs only in the main process. When the remote switch accs_passive_sync_downgrade is on
     * (default off), no sync happens and recovery is flagged so the skipped sync can be handled
     * later.
     */
    private void accsAutoSync() {
        if (!Env.isMainProgress()) {
            MessageLog.e(TAG, "accsAutoSync->isMainProgress false");
            return;
        }
        MessageLog.i(TAG, "accsAutoSync->isMainProgress true");
        String identifier = TaoIdentifierProvider.getIdentifier();
        String userId = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ConfigurableInfoManager configurableInfoManager = ConfigurableInfoManager.getInstance();
        boolean  accs_passive_sync_downgrade = configurableInfoManager.getConfig("mpm_data_switch", "accs_passive_sync_downgrade", false);
        if (!accs_passive_sync_downgrade){
            MessageSyncFacade.getInstance().sync(identifier);
        }else {
            MessageLog.e(TAG, "accs_onBind_sync downgrade");
            AccsSyncDowngradeRecovery.getInstance().setNeedRecovery(true);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            TaoBaseService.ConnectInfo connectInfo = (TaoBaseService.ConnectInfo) intent
                    .getSerializableExtra("connect_info");
            if (Env.isDebug()) {
                MessageLog.d(TAG,"AccsConnectBroadcastReceiver.onConnected|connectInfo=",connectInfo);
            }
            // A broadcast without connection info leaves the stored state, the sync and the
            // callbacks untouched.
            if(connectInfo != null){
                accsConnectInfo = connectInfo.connected;
            }
            if (connectInfo != null && connectInfo.connected) {
                accsAutoSync();
                ConfigManager.getInstance().getMonitorAdapter().commitCount("DataSDK", "accs_connected", 1.0);

            }
            // This runs for disconnects as well as connects, copying host, in-app, center-host and
            // error details plus the connected flag.
            if (connectInfo != null) {//accs连接信息，传递给消息通道处理
                AccsCallBack.ConnectInfo info = new AccsCallBack.ConnectInfo(connectInfo.host, connectInfo.isInapp, connectInfo.isCenterHost, connectInfo.errorCode, connectInfo.errordetail);
                info.connected = connectInfo.connected;
                AccsCallbackManager.getInstance().onCallBackData(info);
            }
        } catch (Exception e) {
            MessageLog.e(TAG, e);
        }
    }
}
