package com.taobao.message.ui.category.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A key-value store of the category screens kept in a preferences file: loaded once off the
 * calling thread, its values handed to the init listeners; values are kept as JSON text.
 */
public class KVDataStorage {

    public interface InitListener {
        void init(Map<String, Object> objectMap);
    }

    private final SharedPreferences mPreferences;
    private final CountDownLatch mLoaded = new CountDownLatch(1);
    private final List<InitListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile Map<String, Object> mValues;

    public KVDataStorage(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        new Thread(() -> {
            Map<String, Object> values = new HashMap<>(mPreferences.getAll());
            synchronized (this) {
                mValues = values;
                mLoaded.countDown();
            }
            for (InitListener listener : mListeners) {
                listener.init(values);
            }
        }, "KVDataStorage").start();
    }

    /**
     * A listener added after the load gets the values at once.
     */
    public void addInitListener(InitListener listener) {
        Map<String, Object> values;
        synchronized (this) {
            values = mValues;
            if (values == null) {
                mListeners.add(listener);
                return;
            }
        }
        listener.init(values);
    }

    public boolean isInit() {
        return mValues != null;
    }

    /**
     * Waits at most timeoutMs for the load.
     */
    public void tryWaitInit(long timeoutMs) {
        try {
            mLoaded.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void put(String key, Object value) {
        mPreferences.edit().putString(key, value instanceof String ? (String) value : JSON.toJSONString(value)).apply();
    }
}
