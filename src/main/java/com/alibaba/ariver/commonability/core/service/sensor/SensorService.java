package com.alibaba.ariver.commonability.core.service.sensor;

import android.content.Context;

import com.alibaba.ariver.commonability.core.adapter.Callback;
import com.alibaba.ariver.commonability.core.adapter.LifeCycle;
import com.alibaba.fastjson.JSONObject;

/**
 * Base class for sensor services that can be registered and unregistered.
 */
public abstract class SensorService implements LifeCycle {

    /**
     * Delay in milliseconds: 1000 / 50 = 20 ms, about 50 updates per second.
     */
    public static final int DELAY_GAME = 1000 / 50;

    /**
     * Delay in milliseconds, 60 ms.
     */
    public static final int DELAY_UI = 60;

    /**
     * Delay in milliseconds: 1000 / 5 = 200 ms, about 5 updates per second.
     */
    public static final int DELAY_NORMAL = 1000 / 5;

    public void create(Context context, JSONObject data) {
        onCreate(context, data);
    }

    /**
     * Register sensor.
     *
     * @param callback callback to be evoked
     */
    public abstract void register(Callback callback);

    /**
     * Unregister sensor.
     */
    public abstract void unregister();

    /**
     * Unregisters before onDestroy so no callback fires into a destroyed service.
     */
    public void destroy() {
        unregister();
        onDestroy();
    }
}
