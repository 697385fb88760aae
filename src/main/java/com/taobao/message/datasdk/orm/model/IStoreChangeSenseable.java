/*
 * Declares how an entity tracks its changed fields as a key-to-value map that callers can read or
 * replace wholesale.
 */
package com.taobao.message.datasdk.orm.model;

import java.util.Map;

/**
 * 记录写库时变更过的字段，供存储层只更新这些字段。
 */
public interface IStoreChangeSenseable {

    /**
     * The value is typed Object, so one map can hold changes to fields of any type.
     */
    void recordStoreChange(String key, Object value);

    Map<String, Object> getStoreSenseableMap();

    void setStoreSenseableMap(Map<String, Object> storeSenseableMap);
}
