/*
 * Caches per-user roaming flags in a process-wide synchronized map and loads them from shared
 * preferences the first time each user id is seen. Every getter and setter calls checkRoamConfig
 * first, so the map always has an entry before it is read or changed. Setters update the cached
 * object and then write the same key back to preferences, which keeps the two in step. When
 * nothing is stored, the defaults are: main account false, roaming open true, last sync success
 * false.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam.config;

import com.taobao.message.chat.component.expression.oldwangxin.roam.RoamCenter;
import com.taobao.message.kit.util.SharedPreferencesUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RoamConfigManager {

    // 单独存储相关配置
    private static Map<String, RoamConfig> configHashMap = Collections.synchronizedMap(new HashMap<String, RoamConfig>());

    /**
     * Builds an entry only when the user has none yet, so values changed through the setters are
     * never overwritten by a later reload. Each preference key is a fixed prefix followed by the
     * user id; for example, user "42" reads "configopen42".
     */
    private static void checkRoamConfig(String userId){
        if(!configHashMap.containsKey(userId)){
            RoamConfig config = new RoamConfig();
            config.isMainAccount = SharedPreferencesUtil.getBooleanSharedPreference("configmain" + userId, false);
            config.isRoamOpen = SharedPreferencesUtil.getBooleanSharedPreference("configopen" + userId, true);
            config.isRoamSyncSuccess = SharedPreferencesUtil.getBooleanSharedPreference("configsyncsuc" + userId, false);
            configHashMap.put(userId, config);
        }
    }

    // 是否是主账号
    public static boolean getIsMainAccount(String userId) {
        checkRoamConfig(userId);
        // Safe to dereference because checkRoamConfig has just guaranteed an entry for this user
        // id.
        return configHashMap.get(userId).isMainAccount;
    }

    // 是否开启漫游
    public static boolean getIsRoamOpen(String userId) {
        checkRoamConfig(userId);
        return configHashMap.get(userId).isRoamOpen;
    }

    // 是否上次sync成功过
    public static boolean getIsRoamSyncSuccess(String userId) {
        checkRoamConfig(userId);
        return configHashMap.get(userId).isRoamSyncSuccess;
    }

    // 重置时间戳
    public static void resetTimestamp(String userId, String timestamp) {
        // Any Throwable from RoamCenter or the roam server is caught and ignored, so callers never
        // see a failure from this reset.
        try {
            RoamCenter.getInstance().getRoamServer().resetTimeStamp(userId, timestamp);
        }catch (Throwable throwable){

        }
    }

    // 存储是否是主账号
    public static void setIsMainAccount(String userId, boolean isMainAccount) {
        checkRoamConfig(userId);
        configHashMap.get(userId).isMainAccount = isMainAccount;
        // Write-through: the preference is updated after the cache, so the next process start
        // reloads the same value.
        SharedPreferencesUtil.addBooleanSharedPreference("configmain" + userId, isMainAccount);
    }

    // 存储是否开启了漫游
    public static void setIsRoamOpen(String userId, boolean isRoamOpen) {
        checkRoamConfig(userId);
        configHashMap.get(userId).isRoamOpen = isRoamOpen;
        SharedPreferencesUtil.addBooleanSharedPreference("configopen" + userId, isRoamOpen);
    }

    // 存储漫游同步结果
    public static void setIsRoamSyncSuccess(String userId, boolean isRoamSyncSuccess) {
        checkRoamConfig(userId);
        configHashMap.get(userId).isRoamSyncSuccess = isRoamSyncSuccess;
        SharedPreferencesUtil.addBooleanSharedPreference("configsyncsuc" + userId, isRoamSyncSuccess);
    }

}
