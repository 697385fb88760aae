/*
 * Time-throttled recovery that, while sync_recovery_session_force_request is on, refreshes the
 * conversations of the DataSDKService registered for the given subBiz and this instance's
 * identifier type.
 */
package com.taobao.message.recovery;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.DataSDKService;

public class SyncRecovery extends ITimeIntervalRecovery {
    public SyncRecovery(String identifierType){
        this.identifierType = identifierType;
    }
    @Override
    protected boolean isForceRequest() {
        try {
            return ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch", "sync_recovery_session_force_request", false);
        }catch (Exception e){
            return false;
        }
    }

    @Override
    protected void realRecovery(String subBiz) {
        MessageLog.e(TAG, "Begin syncRecovery");
        // The service is looked up on each run. If none is registered, the run is skipped, but the
        // base class has already recorded the time, so the next attempt waits a full interval.
        DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class, subBiz, identifierType);
        if(dataSDKService == null){
            return;
        }
        dataSDKService.getConversationService().refreshConversations(null);
    }

    private String identifierType;
}
