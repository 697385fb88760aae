/*
 * Stores app-wide booleans, strings and ints under string keys in one private SharedPreferences
 * file, fetched from the application context on every call. Writes use apply, so they return
 * before the data reaches disk. Each getter returns its second argument when the key holds no
 * value.
 */
package com.daldafen.lite.core.base.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldafen.lite.core.base.business.config.BaseAppContext;
import com.daldafen.lite.core.base.library.IStorageService;

/**
 * 应用级键值存储，存在名为"storage_kv"的SharedPreferences里
 */
public class StorageKVServiceImpl implements IStorageService {

    /**
     * Depends on BaseAppContext already holding the application whenever any method runs.
     */
    private SharedPreferences preferences() {
        return BaseAppContext.getApplication().getSharedPreferences("storage_kv", Context.MODE_PRIVATE);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    @Override
    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    @Override
    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    @Override
    public String getString(String key, String value) {
        return preferences().getString(key, value);
    }

    @Override
    public int getInt(String key, int value) {
        return preferences().getInt(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean value) {
        return preferences().getBoolean(key, value);
    }
}
