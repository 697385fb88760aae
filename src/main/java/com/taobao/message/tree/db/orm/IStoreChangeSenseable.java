/*
 * Contract for serializable objects that record store changes as a key/value map that can be read
 * and replaced; @Keep stops code shrinkers from removing it.
 */
package com.taobao.message.tree.db.orm;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

@Keep
public interface IStoreChangeSenseable extends Serializable{

    public void recordStoreChange(String key, Object value);

    public Map<String, Object> getStoreSenseableMap();

    public void setStoreSenseableMap(Map<String, Object> map);
}
