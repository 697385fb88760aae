/*
 * Keeps the group init state as one of three int codes for one identifier, type, user and account
 * type. setInitStatus stores every code but INITING in shared preferences and in memory, and
 * stamps a seven-day ItemCache entry on success. getInitStatus answers from memory first, then
 * from preferences with INIT_FAILED as default, and turns an expired success into INIT_FAILED
 * unless a config switch is on. Both methods are synchronized on the instance.
 */
package com.taobao.message.group_adapter.sync_adapter;

import com.taobao.message.datasdk.group.datasource.util.ItemCache;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;

import java.util.Arrays;

public class GroupInitStatus {

    public static final int INITING = 1;
    public static final int INIT_FAILED = 2;
    public static final int INIT_SUCCESS = 3;

    private static final String TAG = "GroupInitStatus";


    private String mIdentifier;
    private String mType;
    private String userId;
    private String acccountType;
    private Integer memInitStatus = null;
    private ItemCache<String> cache;


    public GroupInitStatus(String identifier,String type,String userId,String acccountType) {
        this.mIdentifier = identifier;
        this.mType = type;
        this.userId = userId;
        this.acccountType = acccountType;
        // Cache window of 7*24*60*60*1000 = 604,800,000 ms, seven days.
        this.cache = new ItemCache<>("GroupInitStatus",7*24*60*60*1000L);
    }

    public synchronized void setInitStatus(int initStatus) {
        // INITING stays in memory only, so after a restart an unfinished init reads as the last
        // stored code or as INIT_FAILED.
        if (initStatus != INITING) { //正在初始化没必要存储
            SharedPreferencesUtil.addIntSharedPreference(getSpKey(), initStatus);
        }
        this.memInitStatus = initStatus;
        if (memInitStatus == INIT_SUCCESS) {
            //设置cache的时间
            cache.setItemCacheTime(Arrays.asList(getCacheTimeKey()));
        }
    }

    public synchronized Integer getInitStatus() {
        if (memInitStatus != null) {
            return memInitStatus;
        }
        // No stored value gives INIT_FAILED, so a first run fetches.
        memInitStatus = SharedPreferencesUtil.getIntSharedPreference(getSpKey(), INIT_FAILED);

        if (memInitStatus == INIT_SUCCESS) {

            //获取本地数据的缓存状态，如果过期了，直接返回需要rebase的状态
            boolean groupRebaseWhenCacheInvalidDowngrade = ConfigManager.getInstance().getConfigurableInfoProvider().
                    getConfig("mpm_data_switch",
                            "group_rebase_when_cache_invalid_downgrade", false);
            if (groupRebaseWhenCacheInvalidDowngrade) {
                MessageLog.e(TAG,"groupRebaseWhenCacheInvalidDowngrade");
            }
            // An expired success returns INIT_FAILED, unless the downgrade switch is on.
            // memInitStatus then holds INIT_FAILED, so later calls also return failure until
            // init sets a new status.
            if (!cache.isItemValid(getCacheTimeKey()) && !groupRebaseWhenCacheInvalidDowngrade) {
                memInitStatus = INIT_FAILED;
                return INIT_FAILED;
            }

        }

        // With the downgrade switch on, an expired success is still returned as INIT_SUCCESS.
        return memInitStatus;
    }

    private String getSpKey(){
        // Pieces are joined without separators, e.g. u1, im, 9 and 3 give group_data_init_u1im93.
        return "group_data_init_" + mIdentifier + mType + userId + acccountType;
    }

    private String getCacheTimeKey() {
        return getSpKey() + "|cacheTimeKey";
    }
}
