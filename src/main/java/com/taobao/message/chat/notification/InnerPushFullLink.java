/*
 * Reports inner-push notification steps to the monitor's full-link tracking. notificationShowStep
 * and notificationClickStep send step "1" and step "2". Each sends only when the global switch is
 * on and the push Bundle marks the message for sampling. buildBaseFullLinkParam fills the shared
 * fields: the current user, the device and app key, and the message id under tileExt.
 */
package com.taobao.message.chat.notification;

import android.os.Bundle;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.FullLinkParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.TaoIdentifierProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 内部推送全链路
 */
public class InnerPushFullLink {
    /**
     * Shared process-wide switch read on every step; volatile so a change made on one thread is
     * seen by threads that report steps.
     */
    public static volatile boolean sLogUploadSwitch = true;
    private static String TAG = "InnerPushFullLink";
    
    public static String buildTraceId(){
        return UUID.randomUUID().toString();
    }
    
    public static void notificationShowStep(String fullId,String bizType, Bundle bundle) {
        if(isFullLinkEnable() && isSample(bundle)){
            MonitorProvider monitor = ConfigManager.getInstance().getMonitorAdapter();
            if(monitor != null){
                // Step "1" marks a notification being shown; the description is always empty here.
                monitor.fullLink(buildBaseFullLinkParam(fullId, bizType, "1", ""));
            }
        }

    }
    public static void notificationClickStep(String fullId,String bizType, Bundle bundle) {
        if(isFullLinkEnable() && isSample(bundle)){
            MonitorProvider monitor = ConfigManager.getInstance().getMonitorAdapter();
            if(monitor != null){
                // Step "2" marks a notification click.
                monitor.fullLink(buildBaseFullLinkParam(fullId, bizType, "2", ""));
            }
        }

    }
    

    private static boolean isFullLinkEnable() {
        return sLogUploadSwitch;
    }

    /**
     * Samples only when the bundle's "isPrint" string equals "3". A null bundle throws, which is
     * logged and gives false, so nothing is reported.
     */
    private static boolean isSample(Bundle bundle) {
        try {
            return "3".equals(bundle.getString("isPrint"));
        }catch (Exception e){
            MessageLog.e(TAG,e.toString());
        }
        return false;
    }

    /**
     * The trackId is stored as "mid" inside an "infos" map in tileExt. The userId is empty when no
     * account exists for the current identifier. A null bizType becomes "".
     */
    private static FullLinkParam buildBaseFullLinkParam(String trackId,String bizType, String step, String desc) {
        IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        String userId = (account != null) ? (account.getUserId() + "") : "";
        if(bizType == null){
            bizType = "";
        }
        Map<String, Object> tileExt = new HashMap<>();
        Map<String, String> infos = new HashMap<>();
        infos.put("mid",trackId);
        tileExt.put("infos",infos);
        return new FullLinkParam.Builder(4, bizType, "5", "1", step, desc, "1000", 0).userId(userId).deviceId(Env.getUtdid())
                .appKey(Env.getAppKey("im_cc")).tileExt(tileExt).build();
    }
}
