package com.daldafen.lite.core.base.library;

import com.daldafen.lite.module.core.boot.IService;

/**
 * Service provided by core-base module, consumed by other modules.
 *
 */
public interface IStorageService extends IService {
    /**
     * boolean 类型持久化
     *
     * @param key
     * @param value
     */
    void putBoolean(String key, boolean value);

    /**
     * String 类型持久化
     *
     * @param key
     * @param value
     */
    void putString(String key, String value);

    /**
     * int类型持久化
     *
     * @param key
     * @param value
     */
    void putInt(String key, int value);

    /**
     * 获取String类型
     *
     * @param key
     * @param value
     * @return
     */
    String getString(String key, String value);

    /**
     * 获取int类型
     *
     * @param key
     * @param value
     * @return
     */
    int getInt(String key, int value);

    /**
     * 获取boolean类型
     *
     * @param key
     * @param value
     * @return
     */
    boolean getBoolean(String key, boolean value);
}
