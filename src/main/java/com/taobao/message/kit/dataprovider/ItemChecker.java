package com.taobao.message.kit.dataprovider;

/**
 * Item checking function
 * @param <T>
 */
public interface ItemChecker<T> {

    /**
     * check whether the item passes some validation
     *
     * @param item item to be checked
     * @return true for passing, otherwise failed
     */
    boolean check(T item);
}
