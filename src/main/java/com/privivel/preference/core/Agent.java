package com.privivel.preference.core;

import java.util.List;

/**
 * Key-value store contract where each entry is addressed by the pair of key and module.
 */
public interface Agent {

    void setValueLimitLength(int count);

    int getLimitLength();

    boolean put(KVMeta meta);

    KVMeta get(String key, String module);

    boolean contains(String key, String module);

    boolean delete(String key, String module);

    void delete(String module);

    void deleteAll();

    List<KVMeta> getList(String module);

}
