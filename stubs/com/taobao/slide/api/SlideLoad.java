// Stand-in for the Slide config-push client: keeps the subscriptions; no config server is reachable in this build, so nothing is pushed to them.
package com.taobao.slide.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlideLoad {
    private static final SlideLoad INSTANCE = new SlideLoad();

    private final Map<String, List<SlideSubscriber>> subscribers = new HashMap<>();

    public static SlideLoad getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribe(String[] keys, SlideSubscriber subscriber) {
        if (keys == null || subscriber == null) {
            return;
        }
        for (String key : keys) {
            List<SlideSubscriber> list = subscribers.get(key);
            if (list == null) {
                list = new ArrayList<>();
                subscribers.put(key, list);
            }
            if (!list.contains(subscriber)) {
                list.add(subscriber);
            }
        }
    }
}
