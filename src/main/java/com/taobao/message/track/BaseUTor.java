package com.taobao.message.track;

import android.app.Activity;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;

/**
 * A node of the bubble chain that records the events passing it for user tracking; it consumes
 * none, so every event goes on as it would without it.
 */
public abstract class BaseUTor extends EventProcessor {

    protected final String mName;
    protected final Activity mActivity;

    public BaseUTor(String name, Activity activity) {
        this.mName = name;
        this.mActivity = activity;
    }

    protected abstract void record(BubbleEvent<?> event);

    @Override
    public boolean intercept(BubbleEvent<?> event) {
        record(event);
        return super.intercept(event);
    }
}
