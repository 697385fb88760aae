/*
 * Turns per-user remote settings into feature switches: each method reads one string with
 * ConfigManager.getConfig and maps it to a boolean or a number. Most flags compare the string to
 * "1" ignoring case, so a missing (null) value or any other string falls to that method's own
 * default. Two methods also check "0" and default to true. The class holds no state, and each call
 * reads the setting again.
 */
package com.alibaba.mobileim.common.config;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.mobileim.wxlib.utils.SysUtil;

/**
 * 取config信息，对应ConfigManager中的getConfig
 */
public class ConfigUtils {

    public static boolean enableSpecialUrl2Drawer(String userId){
        // Devices below API level 17 (JELLY_BEAN_MR1) get false without the setting being read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        }
        String value = ConfigManager.getConfig(userId,"im_common","enable_drawer");
        return "1".equalsIgnoreCase(value);

    }

    /**
     * 是否禁用动态CardMessage消息
     */
    public static boolean disableTaoBaoDynamicCardMessage(String userId){
        String value = ConfigManager.getConfig(userId, "tb_common", "disable_dynamic_card");
        if ("1".equalsIgnoreCase(value)) {
            return true;
        }

        // Both remaining paths return false, so the result is true only when the setting is "1",
        // in debug builds too.
        if(SysUtil.isDebug()){
            return false;
        }
        return false;
    }

    public static boolean enableDynamicCardMessage(String userId){
        String value = ConfigManager.getConfig(userId, "im_common", "enable_dynamic_card");
        if ("1".equalsIgnoreCase(value)) {
            return true;
        }
        // When the setting is not "1", debug builds still enable dynamic cards and release builds
        // do not.
        return SysUtil.isDebug();
    }

    public static boolean disableDynamicH5CardMessage(String userId) {
        String value = ConfigManager.getConfig(userId, "im_android", "disable_dynamic_h5_card");
        if ("1".equalsIgnoreCase(value)) {
            return true;
        }
        return false;
    }

    public static boolean disableTaoBaoEditPhoto(String userId){
        String value = ConfigManager.getConfig(userId, "tb_common", "disable_taobao_edit_photo");
        if ("1".equalsIgnoreCase(value)) {
            return true;
        }
        return false;
    }

    /**
     * 千牛侧是否开启发送视频的大小限制
     */
    public static boolean enableVideoSizeLimitInQianiu(String userId){
        String value = ConfigManager.getConfig(userId, "qn_common", "enable_video_size_limit");
        if ("1".equalsIgnoreCase(value)) {
            return true;
        }
        return false;
    }

    public static boolean enableChatMenu(String userId){
        final String key = "enable_chatmenu";
        String config = ConfigManager.getConfig(userId,"im_common",key);

        if("1".equalsIgnoreCase(config)){
            return true;
        }
        // Only an explicit "0" turns the menu off; null, empty or any other value such as "2"
        // falls through to true.
        if("0".equalsIgnoreCase(config)) {
            return false;
        }
        return true;

    }

    /**
     * 是否打开文件下载安全检查
     * @param userId 用户ID
     * @return 默认为true(打开)，如果线上配置为0，则关闭
     */
    public static boolean enableFileDownLoadSafetyCheck(String userId){
        final String key = "enable_filedownload_safety_check";
        String config = ConfigManager.getConfig(userId,"im_common",key);

        if("1".equalsIgnoreCase(config)){
            return true;
        }
        // Same rule as enableChatMenu: the check stays on unless the setting is exactly "0",
        // ignoring case.
        if("0".equalsIgnoreCase(config)) {
            return false;
        }
        return true;

    }

    /*
    * 文件消息保存方案一
    */
    public static boolean enableFileMsgBackupPlan1(String userId) {
        final String key = "enable_android_filemsg_backup_plan_1";
        String config = ConfigManager.getConfig(userId,"im_common",key);
        if("1".equalsIgnoreCase(config)){
            return true;
        }
        // The "0" branch returns the same value as the default, so only "1" enables plan one; the
        // same holds for plan two below.
        if("0".equalsIgnoreCase(config)) {
            return false;
        }
        return false;
    }

    /*
     * 文件消息保存方案二
     */
    public static boolean enableFileMsgBackupPlan2(String userId) {
        final String key = "enable_android_filemsg_backup_plan_2";
        String config = ConfigManager.getConfig(userId,"im_common",key);
        if("1".equalsIgnoreCase(config)){
            return true;
        }
        if("0".equalsIgnoreCase(config)) {
            return false;
        }
        return false;
    }


    /**
     * json表情是否漫游
     * @return 如果线上配置为1，则不漫游
     */
    public static boolean disableExpressionRoam(String userId) {
        final String key = "disable_expression_roam";
        String config = ConfigManager.getConfig(userId,"im_common",key);

        if("1".equalsIgnoreCase(config)){
            return true;
        }
        if("0".equalsIgnoreCase(config)) {
            return false;
        }
        return false;
    }

    /**
     * json表情是否实时漫游
     * @return 返回时间间隔
     */
    public static long getExpressionRoamMinSkip(String userId) {
        // Reads the same key as disableExpressionRoam, so one stored value acts as both a flag and
        // an interval: "1" disables roaming there and yields 1 here.
        final String key = "disable_expression_roam";
        String config = ConfigManager.getConfig(userId,"im_common",key);
        // isDigitsOnly rejects signs and blanks, but a digit string too long for a long, such as
        // twenty nines, still makes Long.valueOf throw; the catch swallows it and the default
        // below is returned.
        if (!TextUtils.isEmpty(config) && TextUtils.isDigitsOnly(config)) {
            try {
                return Long.valueOf(config);
            } catch (Throwable throwable) {
            }
        }
        // Default is 60 * 1000 = 60000, one minute if the caller reads it as milliseconds.
        return 60 * 1000L;
    }

    /**
     * 控制淘宝群是否支持点内容的活动
     */
    public static boolean enableTbTribeActiveCard(String userId) {
        // Uses the getConfig overload without a group name, and exact equals, so only the string
        // "1" enables it.
        return "1".equals(ConfigManager.getConfig(userId, "enable_tb_tribe_active_card"));
    }
}
