// Stand-in for the Datalab SDK's service: keeps each business's listener and the resources it reports visited; no prediction model runs here, so no stage is started by it.
package com.alibaba.emas.datalab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatalabService {

    private static final DatalabService INSTANCE = new DatalabService();

    private final Map<DatalabBizType, DatalabListener> listeners = new HashMap<>();
    private final Map<DatalabBizType, List<String>> visits = new HashMap<>();

    public static DatalabService a() {
        return INSTANCE;
    }

    /** Subscribes the business's listener. */
    public synchronized void a(DatalabBizType bizType, DatalabListener listener) {
        listeners.put(bizType, listener);
    }

    /** Records that a resource of the business was visited. */
    public synchronized void a(DatalabBizType bizType, String resourceName) {
        List<String> list = visits.get(bizType);
        if (list == null) {
            list = new ArrayList<>();
            visits.put(bizType, list);
        }
        list.add(resourceName);
    }

    public synchronized DatalabListener getListener(DatalabBizType bizType) {
        return listeners.get(bizType);
    }

    public synchronized List<String> getVisits(DatalabBizType bizType) {
        List<String> list = visits.get(bizType);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }
}
