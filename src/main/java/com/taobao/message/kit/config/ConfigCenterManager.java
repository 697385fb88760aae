/*
 * Reads string settings from the Orange remote config service. Callers either name a policy and
 * group, or use one of the fixed-group getters that go straight to a set Orange group. The
 * overloads without a policy hand off to the ORANGE policy. Under ADEN no value is ever returned,
 * and initConfigCenter only logs a message without setting anything up, so no call order is needed
 * before reading.
 */
package com.taobao.message.kit.config;

import android.text.TextUtils;

import com.taobao.message.kit.util.LocalLog;
import com.taobao.orange.OrangeConfig;

/**
 * Class Summary:
 * 配置中心入口，按配置策略提供获取配置的能力
 */
public class ConfigCenterManager {

    public static final String TAG = "ConfigCenterManager";

    /**
     * Chooses where getConfig reads from; only ORANGE yields values, ADEN always gives null.
     */
    public enum ConfigPolicy{
        ADEN, ORANGE
    }

    public static final String MSG_FUNCTION_GROUP_NAME = "im_function";

    public static final String ORANGE_CONFIG_CENTER = "mpm_configcenter_switch";
    public static final String ORANGE_CONFIG_DATA = "mpm_data_switch";
    public static final String ORANGE_CONFIG_BUSINESS = "mpm_business_switch";
    public static final String ORANGE_CONFIG_CONTAINER = "mpm_container_switch";
    public static final String ORANGE_CONFIG_DOWNGRADE = "mpm_downgrade_switch";

    private static final ConfigPolicy DEFAULT_CONFIG_POLICY = ConfigPolicy.ORANGE;
    private static final String ORANGE_MSGBOX_GROUP_NAME = "message_box_switch";


    public static void initConfigCenter(){
        initConfigCenter(DEFAULT_CONFIG_POLICY);
    }



    /**
     * Only writes a log line for each case and keeps no state, so getConfig behaves the same
     * whether or not this was called first.
     */
    public static void initConfigCenter(ConfigPolicy policy){
        if(ConfigPolicy.ADEN.equals(policy)){
            LocalLog.d(TAG, "aden is old fashion, please use orange instead!");

        } else if(ConfigPolicy.ORANGE.equals(policy)){
            LocalLog.e(TAG, "do not need init with orange!");

        } else{
            LocalLog.e(TAG, "init not supported policy!");
        }
    }
    
    
    public static String getConfig(String groupName, String key, String defaultV){
        return getConfig(DEFAULT_CONFIG_POLICY, groupName, key, defaultV);
    }




    /**
     * A null policy falls through both equals checks, so it logs and returns null. Under ORANGE, a
     * null or empty group is replaced by message_box_switch; for example getConfig(ORANGE, "",
     * "k", "d") asks Orange for key k in that group with default d. Under ADEN, defaultV is
     * ignored and null comes back.
     */
    public static String getConfig(ConfigPolicy policy, String groupName, String key, String defaultV) {

        if(ConfigPolicy.ADEN.equals(policy)){
            // ADEN 不再提供配置
            return null;

        } else if(ConfigPolicy.ORANGE.equals(policy)){

            if(TextUtils.isEmpty(groupName)){
                groupName = ORANGE_MSGBOX_GROUP_NAME;
            }
            return OrangeConfig.getInstance().getConfig(groupName, key, defaultV);

        }
        LocalLog.e(TAG, "getConfig not supported policy!");
        return null;
    }


    /**
     * These getters skip the policy choice and the empty-group fallback, passing the fixed
     * mpm_business_switch group and the caller's key and default straight to Orange.
     */
    public static String getBusinessConfig(String key, String defaultV){
        return  OrangeConfig.getInstance().getConfig(ORANGE_CONFIG_BUSINESS, key, defaultV);
    }



    public static String getContainerConfig(String key, String defaultV){
        return  OrangeConfig.getInstance().getConfig(ORANGE_CONFIG_CONTAINER, key, defaultV);
    }

    public static String getDataConfig(String key, String defaultV){
        return  OrangeConfig.getInstance().getConfig(ORANGE_CONFIG_DATA, key, defaultV);
    }


    public static String getDownGradeConfig(String key, String defaultV){
        return OrangeConfig.getInstance().getConfig(ORANGE_CONFIG_DOWNGRADE, key, defaultV);
    }

}
