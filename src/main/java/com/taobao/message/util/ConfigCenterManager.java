/*
 * Reads string switches from the Orange configuration service. The generic getConfig chooses a
 * backend by policy, with Orange as the default. The group-specific getters go straight to Orange
 * with a fixed group name. initConfigCenter does no setup for either policy and only logs.
 */
package com.taobao.message.util;

import android.text.TextUtils;

import com.taobao.message.kit.util.LocalLog;
import com.taobao.orange.OrangeConfig;

public class ConfigCenterManager {
    public static final String TAG = "ConfigCenterManager";

    public static final String ORANGE_CONFIG_CENTER = "mpm_configcenter_switch";
    public static final String ORANGE_CONFIG_DATA = "mpm_data_switch";
    public static final String ORANGE_CONFIG_CONTAINER = "mpm_container_switch";
    public static final String ORANGE_CONFIG_BUSINESS = "mpm_business_switch";
    public static final String ORANGE_CONFIG_DOWNGRADE = "mpm_downgrade_switch";
    private static final String ORANGE_MSGBOX_GROUP_NAME = "message_box_switch";
    public static final String MSG_FUNCTION_GROUP_NAME = "im_function";
    /**
     * Used by both policy-less overloads, so changing it redirects every default call.
     */
    private static final ConfigPolicy DEFAULT_CONFIG_POLICY = ConfigPolicy.ORANGE;

    public enum ConfigPolicy {
        ADEN, ORANGE
    }

    public static void initConfigCenter() {
        initConfigCenter(DEFAULT_CONFIG_POLICY);
    }

    public static void initConfigCenter(ConfigPolicy policy) {
        // Calls equals on the constant, so a null policy falls to the last branch instead of
        // throwing.
        if (ConfigPolicy.ADEN.equals(policy)) {
            LocalLog.d(TAG, "aden is old fashion, please use orange instead!");
        } else if (ConfigPolicy.ORANGE.equals(policy)) {
            LocalLog.e(TAG, "do not need init with orange!");
        } else {
            LocalLog.e(TAG, "init not supported policy!");
        }
    }

    public static String getConfig(ConfigPolicy policy, String group, String key, String defaultValue) {
        String config = null;
        // The ADEN backend returns null here and ignores the supplied default value.
        if (ConfigPolicy.ADEN.equals(policy)) {
            return config;
        } else if (ConfigPolicy.ORANGE.equals(policy)) {
            // A null or empty group falls back to the message box group; for example,
            // getConfig(null, "k", "d") reads key k from that group with default d.
            if (TextUtils.isEmpty(group)) {
                group = ORANGE_MSGBOX_GROUP_NAME;
            }
            config = OrangeConfig.getInstance().getConfig(group, key, defaultValue);
            return config;
        } else {
            LocalLog.e(TAG, "getConfig not supported policy!");
            return config;
        }
    }

    public static String getConfig(String group, String key, String defaultValue) {
        return getConfig(DEFAULT_CONFIG_POLICY, group, key, defaultValue);
    }


    /**
     * 获取数据类的orange开关
     */
    public static String getDataConfig(String key, String defaultValue) {
        // Unlike getConfig, these getters take no policy and have no empty-group fallback; each
        // uses its own fixed group.
        return OrangeConfig.getInstance().getConfig(ORANGE_CONFIG_DATA, key, defaultValue);
    }

    /**
     * 获取平台框架的 orange开关
     */
    public static String getContainerConfig(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(ORANGE_CONFIG_CONTAINER, key, defaultValue);
    }

    /**
     * 获取业务端的orange开关
     */
    public static String getBusinessConfig(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(ORANGE_CONFIG_BUSINESS, key, defaultValue);
    }

    /**
     * 获取降级orange开关
     */
    public static String getDownGradeConfig(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(ORANGE_CONFIG_DOWNGRADE, key, defaultValue);
    }
}
