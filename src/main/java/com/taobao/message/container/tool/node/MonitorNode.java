/*
 * While resumed, a tick on the main looper logs each component returned by the callable as
 * name#id, then reposts itself after the interval. onPause stops the ticking by clearing the flag
 * and removing any queued tick. Every bubble event passing through the container is logged and
 * then left to continue.
 */
package com.taobao.message.container.tool.node;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.kit.util.MessageLog;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Debug aid of a container: while the page is shown it logs, every interval, the components the
 * container holds, and logs each event that bubbles through it.
 */
public class MonitorNode extends EventProcessor {

    private static final String TAG = "MonitorNode";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final long mInterval;
    private final Callable<List<AbsComponent>> mComponents;
    /**
     * Checked at the start of each tick, so a tick that runs after onPause neither logs nor
     * reposts.
     */
    private boolean mResumed;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mResumed) {
                return;
            }
            try {
                List<AbsComponent> components = mComponents.call();
                StringBuilder builder = new StringBuilder("components:");
                if (components != null) {
                    for (AbsComponent component : components) {
                        builder.append(' ').append(component.getName()).append('#').append(component.getId());
                    }
                }
                MessageLog.d(TAG, builder.toString());
            } catch (Exception e) {
                MessageLog.e(TAG, e.toString());
            }
            // Reposting only after logging keeps a single tick queued; an exception from the
            // callable is logged and the ticking still continues.
            mHandler.postDelayed(this, mInterval);
        }
    };

    public MonitorNode(Context context, View root, long interval, Callable<List<AbsComponent>> components) {
        this.mInterval = interval;
        this.mComponents = components;
    }

    public void onResume() {
        // Repeated calls while already resumed post nothing, so only one chain of ticks runs at a
        // time.
        if (!mResumed) {
            mResumed = true;
            mHandler.postDelayed(mTick, mInterval);
        }
    }

    public void onPause() {
        mResumed = false;
        mHandler.removeCallbacks(mTick);
    }

    @Override
    public boolean intercept(BubbleEvent<?> event) {
        // Returning false lets the event keep bubbling; the monitor only observes it.
        MessageLog.d(TAG, "event " + event.name + " from " + event.source);
        return false;
    }
}
