/*
 * Holds the config file names, keys, flag values and preference names shared by the fetching and
 * storage code. It also maps the numeric app id from SysUtil to the app's own file names.
 * getAppCommonFileName and getAppFileName pick the per-app common and android files; the IM_*
 * files are used by every app and callers add them directly.
 */
package com.alibaba.mobileim.common.config;

import com.alibaba.mobileim.wxlib.utils.SysUtil;

public class ConfigConstants {

    /**
     * App ids 1, 2 and 3 map to the qn, wx and tb common files; any other id yields an empty name.
     * This mapping has to agree with the prefixes in ConfigManager.checkAppMatch, or that method
     * will reject the app's own files when they are saved or read.
     */
    static String getAppCommonFileName() {
        String fileName;
        switch (SysUtil.getAppId()) {
            case 1:
                fileName = ConfigFileName.QN_COMMON;
                break;
            case 2:
                fileName = ConfigFileName.WX_COMMON;
                break;
            case 3:
                fileName = ConfigFileName.TB_COMMON;
                break;
            default:
                fileName = "";
                break;
        }
        return fileName;
    }

    /**
     * Uses the same id mapping as getAppCommonFileName but returns the android-specific file;
     * ConfigManager.getConfig checks this file first.
     */
    static String getAppFileName() {
        String fileName;
        switch (SysUtil.getAppId()) {
            case 1:
                fileName = ConfigFileName.QN_ANDROID;
                break;
            case 2:
                fileName = ConfigFileName.WX_ANDROID;
                break;
            case 3:
                fileName = ConfigFileName.TB_ANDROID;
                break;
            default:
                fileName = "";
                break;
        }
        return fileName;
    }

    /**
     * Config file names. They are sent as request property names, stored as preference keys after
     * the user id, and carried in ConfigEvent.configFileName.
     */
    public interface ConfigFileName {
        String WX_COMMON = "wx_common";
        String QN_COMMON = "qn_common";
        String TB_COMMON = "tb_common";
        String IM_COMMON = "im_common";

        String IM_ANDROID = "im_android";
        String QN_ANDROID = "qn_android";
        String WX_ANDROID = "wx_android";
        String TB_ANDROID = "tb_android";

    }

    /**
     * String forms of on and off flag values.
     */
    public static final String ENABLE = "1";
    public static final String DISABLE = "0";

    /**
     * Preference file that ConfigManager persists configs to. CONFIG_ENV_KEY records its last
     * environment type in debug builds, so a switch of environment clears the file.
     */
    public static final String CONFIG_SP_NAME = "YWConfigs";
    public static final String CONFIG_ENV_KEY = "configEnvType";

    /**
     * Keys looked up inside a config file through ConfigManager.getConfig; REQUEST_INTERVAL
     * throttles ConfigFetcher.getAllConfig(lid).
     */
    public interface ConfigKeys {


        String QN_ENABLE_ESERVICE_NEW_API = "enable_eservice_new_api";
        String QN_ENABLE_TB_TRIBE_ACTIVE_CARD = "enable_tb_tribe_active_card";

        String ENABLE_AMP_TRIBE_ANDROID = "enable_amp_tribe_android";
        String ENABLE_MONITOR_PER_MSG_ARRIVE = "enable_monitor_per_msg_arrive";
        String ENABLE_FILEDOWNLOADSAFETYCHECK = "enable_filedownload_safety_check";
        String ENABLE_QN_ENTER_IDLE = "enable_qn_enter_idle";

        String ENABLE_VIDEO_SIZE_LIMIT = "enable_video_size_limit";
        String ENABLE_VCHAT = "enable_vchat";
        String ENABLE_MSGREADED = "enable_msg_readed";
        String MSG_READ_OPEN_TIME = "MSG_READ_OPEN_TIME";
        String ENABLE_CHATMENU = "enable_chatmenu";
        String ENABLE_USE_NEW_INTERFACE_FOR_RCT_LIST = "enable_useNewInterfaceForRctList";
        String DISABLE_TAOBAO_EDIT_PHOTO = "disable_taobao_edit_photo";
        String DISABLE_ELIMINATE_DUP_TPN = "disable_eliminate_dup_tpn";
        String ENABLE_WITHDRAW = "enable_withdraw";
        String ENABLE_NEW_DISPATCH = "enable_new_dispatch";

        String ENABLE_FILEMSG_BACKUP_PLAN1 = "enable_android_filemsg_backup_plan_1";
        String ENABLE_FILEMSG_BACKUP_PLAN2 = "enable_android_filemsg_backup_plan_2";

        String ENABLE_AUDIO2TEXT = "enable_audio2text";

        String DISABLE_DYNAMIC_CARD = "disable_dynamic_card";
        String ENABLE_DYNAMIC_CARD = "enable_dynamic_card";
        String DISABLE_DYNAMIC_H5_CARD = "disable_dynamic_h5_card";

        String CLOUD_REQUEST_BUG_FIX1 = "CLOUD_REQUEST_BUG_FIX1";

        String STRUCTURED_LOG_LIFE = "structured_log_life";

        String ENABLE_DIAGNOSE = "enable_diagnose";

        String ENABLE_CUSTOMER_SERVICE_EVALUATION = "enable_customer_service_evaluation";
        String DISABLE_EXPRESSION_ROAM = "disable_expression_roam";

        String ENABLE_DRAWER = "enable_drawer";

        String TB_NOT_KEEP_ONLINE_BACKGROUND_RATE = "not_keep_online_rate";
        // 请求配置的间隔 单位：秒
        String REQUEST_INTERVAL = "request_interval";

        String TCMS_CONNECTION_MODE = "tcms_connection_mode";

        String THREAD_POOL_MONITOR_SWITCH = "thread_pool_monitor_switch";
    }

}
