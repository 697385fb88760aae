/*
 * Base class for persisted models that record per-key changes. recordStoreChange collects
 * key/value pairs into one shared map, which callers can read or swap out, and each subclass's
 * restoreSenseableData maps such entries back onto its own fields.
 */
package com.taobao.message.datasdk.orm.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class ChangeSenseableModel implements IStoreChangeSenseable {
    
    /**
     * restore data strategy
     */
    public enum RestoreStrategy {
        RESTORE_STRATEGY_MAP_REPLACE,//replace map
        RESTORE_STRATEGY_MAP_MERGE//merge map
    }
    
    protected Map<String, Object> mStoreSenseableMap = new HashMap<>();
    
    /**
     * 每个子类必须实现此方法进行自有数据的映射
     * @param map
     * @param strategy
     */
    public abstract void restoreSenseableData(Map<String, Object> map, ChangeSenseableModel.RestoreStrategy strategy) ;
    
    @Override
    public void recordStoreChange(String key, Object o) {
        // Null or empty keys are dropped. A repeated key overwrites the earlier value, so the map
        // keeps only the latest value per key.
        if(!TextUtils.isEmpty(key)) {
            mStoreSenseableMap.put(key, o);
        }
    }
    
    @Override
    public Map<String, Object> getStoreSenseableMap() {
        return mStoreSenseableMap;
    }
    
    @Override
    public void setStoreSenseableMap(Map<String, Object> storeSenseableMap) {
        this.mStoreSenseableMap = storeSenseableMap;
    }
}
