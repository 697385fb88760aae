/*
 * Decides, per account type, whether to send the track event that refreshes the life-circle tab.
 * The remote switch turns the whole check off. Otherwise the first check for an account type
 * returns true, and later ones return true only when the configured interval has passed since the
 * time stored by setSendTabLBSEventTime. isSendTabLBSEvent does not store a send time, so callers
 * record it after sending. Times come from AmpTimeStampManager.
 */
package com.taobao.message.util;

import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.time.server_time.AmpTimeStampManager;

/**
 * 判断是否需要发送轨迹事件驱动刷新
 */
public class TabLBSEventUtil {
    private static final String SENT_TIME = "tab_LBS_event_sendTime";

    private static final String ORANGE_MSGBOX_GROUP_NAME = "message_box_switch";
    private static final String ORANGE_SEND_TAB_LBS_EVENT_FIRST_KEY = "_send_tab_lbs_event_first";
    private static final String ORANGE_SEND_TAB_LBS_EVENT_SWITCH_KEY = "isRefreshLifeCircleTab";
    private static final String ORANGE_SEND_TAB_LBS_EVENT_INTERVAL_TIME_KEY = "lifeCircleTabRefreshTime";

    /**
     * 是否需要发送轨迹cep事件进行生活tab数据进行驱动
     * @param accountType
     * @return
     */
    public static boolean isSendTabLBSEvent(String accountType) {
        // The default "0" means the feature stays off when the config value is missing.
        if("0".equals(ConfigCenterManager.getConfig(ORANGE_MSGBOX_GROUP_NAME, ORANGE_SEND_TAB_LBS_EVENT_SWITCH_KEY, "0"))){
            return false;
        }

        //用户第一次进入，记录标记并发送事件
        if(SharedPreferencesUtil.getBooleanSharedPreference(ORANGE_SEND_TAB_LBS_EVENT_FIRST_KEY + accountType, true)) {
            SharedPreferencesUtil.addBooleanSharedPreference(ORANGE_SEND_TAB_LBS_EVENT_FIRST_KEY + accountType, false);
            return true;
        }

        if(!judgeSendTabLBSEventTime(accountType)) {
            return false;
        }

        return true;
    }

    /**
     * 判断是否满足生活圈发送轨迹事件间隔时间
     * @param accountType
     * @return
     */
    public static boolean judgeSendTabLBSEventTime(String accountType) {
        long currentTime = AmpTimeStampManager.instance().getCurrentTimeStamp();
        long lastSendTime = SharedPreferencesUtil.getLongSharedPreference(SENT_TIME + accountType);

        // A non-numeric config value makes Long.valueOf throw NumberFormatException. The interval
        // is floored at 300000 ms: a configured 60000 becomes 300000, while 600000 is kept.
        long minSendInterval = Long.valueOf(ConfigCenterManager.getConfig(ORANGE_MSGBOX_GROUP_NAME, ORANGE_SEND_TAB_LBS_EVENT_INTERVAL_TIME_KEY, "300000"));
        if(minSendInterval < 5 * 60 * 1000) {
            minSendInterval = 5 * 60 * 1000;
        }
        // Requires strictly more than the interval; exactly equal elapsed time returns false.
        return currentTime - lastSendTime > minSendInterval;
    }

    /**
     * 保存发送轨迹时间驱动事件的时间
     */
    public static void setSendTabLBSEventTime(String accountType) {
        // Stores the current timestamp under a key suffixed with the account type, the same key
        // judgeSendTabLBSEventTime reads.
        long sendTime = AmpTimeStampManager.instance().getCurrentTimeStamp();
        SharedPreferencesUtil.addLongSharedPreference(SENT_TIME + accountType, sendTime);
    }
}
