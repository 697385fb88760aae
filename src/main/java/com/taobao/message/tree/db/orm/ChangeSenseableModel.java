/*
 * Base class for entities that record pending key/value changes in a map. recordStoreChange adds
 * entries, and the whole map can be read or swapped out. Subclasses decide how
 * restoreSenseableData applies a map; the no-argument form passes in the object's own map.
 */
package com.taobao.message.tree.db.orm;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class ChangeSenseableModel implements IStoreChangeSenseable {

    protected Map<String, Object> mStoreSenseableMap = new HashMap<>();

    @Override
    public Map<String, Object> getStoreSenseableMap() {
        return mStoreSenseableMap;
    }

    @Override
    public void recordStoreChange(String key, Object value) {
        // An empty or null key is ignored, while a null value is stored.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mStoreSenseableMap.put(key, value);
    }

    @Override
    public void setStoreSenseableMap(Map<String, Object> map) {
        // Replaces the map reference itself. Passing null makes the next recordStoreChange throw a
        // NullPointerException.
        this.mStoreSenseableMap = map;
    }

    public abstract void restoreSenseableData(Map<String, Object> map);

    public void restoreSenseableData() {
        restoreSenseableData(mStoreSenseableMap);
    }

}
