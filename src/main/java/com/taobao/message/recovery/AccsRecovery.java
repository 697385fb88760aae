/*
 * Time-throttled recovery that restarts message sync, but only while the mpm_data_switch flag
 * accs_recovery_sync_force_request is on.
 */
package com.taobao.message.recovery;

import com.taobao.message.init.MessageSyncFacadeWrapper;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;

public class AccsRecovery extends ITimeIntervalRecovery{

    @Override
    public boolean isForceRequest() {
        try {
            return ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch", "accs_recovery_sync_force_request", false);
        }catch (Exception e){
            // A config lookup that throws counts as the flag being off, so recovery is skipped.
            return false;
        }
    }

    @Override
    protected void realRecovery(String subBiz) {
        MessageLog.e(TAG, "begin accsRecovery");
        MessageSyncFacadeWrapper.startSync();
    }
}
