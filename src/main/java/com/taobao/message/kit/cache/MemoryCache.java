package com.taobao.message.kit.cache;

import java.util.Collection;

public interface MemoryCache<KEY, VALUE> {
    /**
     * put detail: put content into cache
     *
     * @param key key
     * @param content content
     */
    void put(KEY key, VALUE content);

    /**
     * get content by id
     *
     * @param key key
     * @return VALUE content
     */
    VALUE get(KEY key);

    /**
     * clear all
     */
    void invalid();

    /**
     * 获取缓存条数
     * @return
     */
    int size();

    /**
     * value set
     */
    Collection<VALUE> valueSet();

}
