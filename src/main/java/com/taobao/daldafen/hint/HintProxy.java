/*
 * Delivers hint events to HintManager on the main thread and keeps sticky events for hints that
 * register later. Sticky events are keyed by type and sub-type, so a newer event replaces the
 * older one under the same key. Because the map is a LinkedHashMap, the key keeps its first
 * insertion position and the replay order follows first arrival.
 */
package com.taobao.daldafen.hint;

import android.os.Handler;
import android.os.Looper;

import com.daldafen.lite.core.hint.HintEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 在主线程发出提醒事件；粘性事件按类型和子类型保留最后一个，之后登记的提醒也会收到
 */
public final class HintProxy {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * post can run on any thread, so every access synchronizes on this map.
     */
    private static final Map<String, HintEvent> sticky = new LinkedHashMap<>();

    public static void post(final HintEvent event, boolean postSticky) {
        if (event == null) {
            return;
        }
        if (postSticky) {
            synchronized (sticky) {
                // The key joins type and sub-type, e.g. type 3 and sub-type "a" give "3_a". The
                // event is stored before dispatch, so it is kept even if no hint matches yet.
                sticky.put(event.getType() + "_" + event.getSubType(), event);
            }
        }
        // On the main thread the event is dispatched at once; from other threads it is queued to
        // the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            HintManager.getInstance().dispatch(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    HintManager.getInstance().dispatch(event);
                }
            });
        }
    }

    static List<HintEvent> stickyEvents() {
        synchronized (sticky) {
            // Returns a copy so the caller can loop over it, and call handlers, without holding
            // the lock.
            return new ArrayList<>(sticky.values());
        }
    }
}
