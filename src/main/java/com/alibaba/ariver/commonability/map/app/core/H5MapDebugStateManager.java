/*
 * Tracks, per app id, whether a debug button is shown and which listeners want to hear about
 * changes. onDebugButtonStateChange records the new state and then calls every still-reachable
 * listener for that app id synchronously on the caller's thread; isDebugButtonShowing reads the
 * recorded state. Listeners are held weakly, so registering does not keep them alive, and dead
 * references are pruned only when another listener is added for the same app id.
 */
package com.alibaba.ariver.commonability.map.app.core;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class H5MapDebugStateManager {
    public static final H5MapDebugStateManager INSTANCE = new H5MapDebugStateManager();

    /**
     * An app id with no entry reads as not showing.
     */
    private ConcurrentHashMap<String, Boolean> mDebugButtonShowCaches = new ConcurrentHashMap<>();

    private ConcurrentHashMap<String, List<WeakReference<DebugButtonStateChangeListener>>> mListeners
            = new ConcurrentHashMap<>();

    public void addDebugStateChangeListener(String appId, DebugButtonStateChangeListener listener) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        if (listener != null) {
            List<WeakReference<DebugButtonStateChangeListener>> listeners = mListeners.get(appId);
            if (listeners == null) {
                listeners = new ArrayList<>();
                mListeners.put(appId, listeners);
            } else {
                // drop references whose listeners have been collected
                List<WeakReference<DebugButtonStateChangeListener>> recycleRefs = null;
                for (WeakReference<DebugButtonStateChangeListener> ref : listeners) {
                    DebugButtonStateChangeListener item = ref != null ? ref.get() : null;
                    if (item == null) {
                        recycleRefs = recycleRefs != null ? recycleRefs : new ArrayList<WeakReference<DebugButtonStateChangeListener>>();
                        recycleRefs.add(ref);
                    }
                }
                if (recycleRefs != null && recycleRefs.size() != 0) {
                    listeners.removeAll(recycleRefs);
                }
            }

            // Registering the same listener twice adds a second reference, so it would be called
            // twice per change.
            listeners.add(new WeakReference<>(listener));
        }
    }

    public boolean isDebugButtonShowing(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        Boolean state = mDebugButtonShowCaches.get(appId);
        return state != null ? state : false;
    }

    public void onDebugButtonStateChange(String appId, boolean isShown) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        // The state is stored before notifying, so a listener that calls isDebugButtonShowing
        // already sees the new value.
        mDebugButtonShowCaches.put(appId, isShown);
        List<WeakReference<DebugButtonStateChangeListener>> listenerList = mListeners.get(appId);
        if (listenerList != null) {
            for (WeakReference<DebugButtonStateChangeListener> listener : listenerList) {
                // Cleared references are skipped here but stay in the list until the next add.
                DebugButtonStateChangeListener l = listener != null ? listener.get() : null;
                if (l != null) {
                    l.onChanged(appId, isShown);
                }
            }
        }
    }

    public interface DebugButtonStateChangeListener {
        void onChanged(String appId, boolean isShown);
    }
}
