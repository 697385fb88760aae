package com.taobao.message.kit.dataprovider;

/**
 * the provider of unique id of each data
 *
 * @param <K>
 * @param <T>
 */
public interface UniqueIdProvider<K, T> {

    /**
     * return unique id of data item
     *
     * @param t target object
     * @return unique if of this object
     */
    K getUniqueId(T t);
}
