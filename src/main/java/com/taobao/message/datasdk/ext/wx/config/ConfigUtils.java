/*
 * Reads feature switches and one timing value from the app's config services, turning each string
 * setting into a boolean or long with a fixed fallback.
 */
package com.taobao.message.datasdk.ext.wx.config;

import android.text.TextUtils;

import com.taobao.message.kit.ConfigManager;

public class ConfigUtils {

    /**
     * Only "1", in any letter case, disables roaming; "0", the default, and every other value
     * leave it enabled.
     */
    public static boolean disableExpressionRoam(String cardCode) {
        String countValue = ConfigManager.getInstance().getConfigCenter().getDownGradeConfig("disable_expression_roam", "0");

        if ("1".equalsIgnoreCase(countValue)) {
            return true;
        } else if ("0".equalsIgnoreCase(countValue)) {
            return false;
        } else {
            return false;
        }

    }

    public static boolean enableChatMenu(String cardCode) {
        // The switch is on only when the value is exactly "1", and the default passed is "1".
        String result = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_business_switch", "enable_chatmenu", "1");
        return TextUtils.equals(result, "1");
    }

    /**
     * Only "0" turns the check off; any unknown value keeps it on, as the default does.
     */
    public static boolean enableFileDownLoadSafetyCheck(String cardCode) {
        String config = ConfigManager.getInstance().getConfigCenter().getDownGradeConfig("enable_filedownload_safety_check", "1");
        if ("1".equalsIgnoreCase(config)) {
            return true;
        } else if ("0".equalsIgnoreCase(config)) {
            return false;
        }

        return true;
    }

    /**
     * Only "1" enables this plan; any other value, including the default "0", keeps it off.
     */
    public static boolean enableFileMsgBackupPlan1(String cardCode) {
        String config = ConfigManager.getInstance().getConfigCenter().getDownGradeConfig("enable_android_filemsg_backup_plan_1", "0");
        if ("1".equalsIgnoreCase(config)) {
            return true;
        } else if ("0".equalsIgnoreCase(config)) {
            return false;
        }

        return false;
    }

    /**
     * Same rule as plan 1, read under its own key.
     */
    public static boolean enableFileMsgBackupPlan2(String cardCode) {
        String config = ConfigManager.getInstance().getConfigCenter().getDownGradeConfig("enable_android_filemsg_backup_plan_2", "0");
        if ("1".equalsIgnoreCase(config)) {
            return true;
        } else if ("0".equalsIgnoreCase(config)) {
            return false;
        }

        return false;
    }

    /**
     * 检测动态卡片消息退化
     */
    public static boolean disableTaoBaoDynamicCardMessage(String cardCode) {
        String config = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_business_switch", "disable_dynamic_card", "0");
        return TextUtils.equals("1", config);
    }

    /**
     * 表情漫游查询最小时间间隔，默认60000毫秒
     */
    public static long getExpressionRoamMinSkip(String cardCode) {
        // Falls back to 60000 in three cases: the value is empty, it contains anything but digits,
        // or it is too large for a long and makes Long.valueOf throw. So "-5" and "1.5" both give
        // 60000, while "30000" returns 30000.
        String minSkip = ConfigManager.getInstance().getConfigCenter().getBusinessConfig("expression_roam_timegap", "");
        if(TextUtils.isEmpty(minSkip)){
            return 60000;
        }
        if(!TextUtils.isDigitsOnly(minSkip)){
            return 60000;
        }
        try {
            long gap = Long.valueOf(minSkip);
            return gap;
        } catch (Throwable ignore){
            return 60000;
        }
    }
}
