// Stand-in for the WindVane event bus: listeners get each event in order until one consumes it.
package android.taobao.windvane.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WVEventService {
    private static final WVEventService sInstance = new WVEventService();
    private final List<WVEventListener> mListeners = new CopyOnWriteArrayList<>();

    public static WVEventService getInstance() {
        return sInstance;
    }

    public void addEventListener(WVEventListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeEventListener(WVEventListener listener) {
        mListeners.remove(listener);
    }

    public WVEventResult onEvent(int eventId, WVEventContext context, Object... objects) {
        for (WVEventListener listener : mListeners) {
            WVEventResult result = listener.onEvent(eventId, context, objects);
            if (result != null && result.isSuccess) {
                return result;
            }
        }
        return new WVEventResult(false);
    }

    public WVEventResult onEvent(int eventId, Object... objects) {
        return onEvent(eventId, null, objects);
    }
}
