/*
 * Keeps, per item, the time it was last stamped, in one JSON map stored in shared preferences
 * under a key built from the type, and answers whether that stamp is younger than the cache time.
 * setItemCacheTime stamps items with the current time, and isItemValid compares the stamp with
 * now. On the first check, the cache time is replaced by a remote config value, which defaults to
 * seven days.
 */
package com.taobao.message.datasdk.group.datasource.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description :
 * save the cache time of each item to the local, and specify the cache time
 *
 */
public class ItemCache<T extends String> {
    private static final String TAG = "ItemCache";
    private long mCacheTime;
    private String sharedPreferencesKey;
    /**
     * True until the first isItemValid call, which loads the config value; mCacheTime is read only
     * there, so the constructor's value is never the one compared.
     */
    private boolean isLoadConfig = true;
    //default cache time in ms
    private final static long CACHE_TIME_DEFAULT = 1000 * 60 * 60 * 24 * 7;

    public ItemCache(String type, long cacheTime){
        //init cache key
        sharedPreferencesKey = "item_cache_time_key|"+type;
        mCacheTime = cacheTime;
    }
    //item is valid or not, combine with cache time
    public boolean isItemValid (T item){
        if(isLoadConfig){
            mCacheTime = loadConfig();
            isLoadConfig = false;
        }
        Map<String, String> itemCacheTimeMap = getItemCacheTimeMap();
        String lastString = itemCacheTimeMap.get(item);
        // An item with no entry or an unparsable stamp counts from time zero, so its duration is
        // the whole current epoch time and it reads as expired.
        long lastLong = 0;
        if(!TextUtils.isEmpty(lastString)){
            try{
                lastLong = Long.parseLong(lastString);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        long currentLong = System.currentTimeMillis();
        long duration = currentLong - lastLong;
        // Example: with the default of 604,800,000 ms, a stamp three days old gives 259,200,000,
        // which is below it, so the item is valid.
        return duration < mCacheTime;
    }

    /**
     * syn the item to the local map, update the time
     * @param items
     */
    public void setItemCacheTime(List<String> items){
        if(items == null || items.size() == 0){
            return;
        }
        // The whole map is read, updated and written back, so stamps for other items are kept, and
        // each call rewrites the full JSON.
        Map<String, String> itemCacheTimeMap = getItemCacheTimeMap();
        for(String item: items){
            itemCacheTimeMap.put(item, System.currentTimeMillis()+"");
        }
        String jsonValue = JSON.toJSONString(itemCacheTimeMap);
        SharedPreferencesUtil.addStringSharedPreference(sharedPreferencesKey, jsonValue);
    }


    private long loadConfig() {
        String namespace="mpm_data_switch";
        String configKey="group_rebase_cache_time";
        return ConfigManager.getInstance().getConfigurableInfoProvider().getConfig(namespace,configKey,CACHE_TIME_DEFAULT).longValue();
    }

    //get the items map in shared preference
    private Map<String, String> getItemCacheTimeMap(){
        Map<String, String> itemCacheTimeMap = new HashMap<>();
        String jsonValue = SharedPreferencesUtil.getStringSharedPreference(sharedPreferencesKey);
        if(!TextUtils.isEmpty(jsonValue)){
            try {
                itemCacheTimeMap = JSON.parseObject(jsonValue, new TypeReference<Map<String, String>>(){});
            } catch (Exception e){
                // Debug builds fail loudly on a corrupt stored map; other builds log it and use an
                // empty map, which makes every item read as expired.
                if(Env.isDebug()){
                    throw new RuntimeException(e);
                }else{
                    MessageLog.e(TAG, e);
                }
            }
        }
        return (itemCacheTimeMap != null ? itemCacheTimeMap : new HashMap<String, String>());
    }
}
