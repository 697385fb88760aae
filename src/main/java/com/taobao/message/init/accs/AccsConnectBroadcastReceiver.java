/*
 * Reacts to a broadcast whose connect_info extra holds an ACCS ConnectInfo, and on a reported
 * connection triggers a message sync and counts an accs_connected event. The sync runs only in the
 * main process and only for a non-empty account id. A config switch can downgrade the sync, in
 * which case AccsSyncDowngradeRecovery is flagged instead of syncing.
 */
package com.taobao.message.init.accs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.init.MessageSyncFacadeWrapper;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.recovery.AccsSyncDowngradeRecovery;

public class AccsConnectBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "AccsConnectBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Failures here, such as a ClassCastException from an extra of another type, are logged
        // and kept from escaping onReceive.
        try {
            TaoBaseService.ConnectInfo connectInfo = (TaoBaseService.ConnectInfo) intent.getSerializableExtra("connect_info");

            if (MessageLog.isDebug()){
                MessageLog.d(TAG,"AccsConnectBroadcastReceiver.onConnected|connectInfo=", connectInfo);
            }
            // A null extra or a disconnected state does nothing, so only real connections trigger
            // the sync and the count.
            if(connectInfo != null && connectInfo.connected) {
                accsAutoSync();
                // The count is committed after accsAutoSync returns, whether it synced, skipped or
                // downgraded.
                ConfigManager.getInstance().getMonitorAdapter().commitCount("DataSDK", "accs_connected", 1.0);
            }
        }catch (Exception e){
            MessageLog.e(TAG,e);
        }
    }

    private void accsAutoSync() {
        // Other processes of the app also receive the broadcast, but only the main process
        // performs the sync.
        if(!Env.isMainProgress()) {
            MessageLog.e(TAG,"accsAutoSync->isMainProgress false");
            return;
        }
        MessageLog.i(TAG,"accsAutoSync->isMainProgress true");

        String identifier = TaoIdentifierProvider.getIdentifier();

        // The account is looked up by the identifier from TaoIdentifierProvider, and the same
        // identifier selects the namespace passed to sync.
        String accountIdentifier = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
        if(TextUtils.isEmpty(accountIdentifier)) {
            return;
        }
        // The switch defaults to false, so the sync runs unless mpm_data_switch explicitly enables
        // the downgrade.
        boolean state = ConfigManager.getInstance().getConfigurableInfoProvider()
                .getConfig("mpm_data_switch", "accs_passive_sync_downgrade", false);
        if(!state){
            MessageSyncFacadeWrapper.sync(identifier,
                    ConfigManager.getInstance().getEnvParamsProvider().getNamespace(identifier, null));
        }else{
            MessageLog.e(TAG, "accs_onBind_sync downgrade");
            // Records that a sync was skipped so the recovery component knows one is needed.
            AccsSyncDowngradeRecovery.getInstance().setNeedRecovery(true);
        }
    }

}
