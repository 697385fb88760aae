/*
 * Walks an event snapshot, a map from key to event lists, and calls record() or rollBack() on each
 * event in it. A null map, null entries, null lists and null events are skipped instead of
 * throwing.
 */
package com.taobao.android.ultron.datamodel.util;

import com.taobao.android.ultron.common.model.IDMEvent;

import java.util.List;
import java.util.Map;

public class RollbackUtils {

    /**
     * Events are visited in map iteration order, then list order, and the map keys are never read.
     */
    public static void recordEvents(Map<String, List<IDMEvent>> eventSnapshot) {
        if (null == eventSnapshot) {
            return;
        }

        for (Map.Entry<String, List<IDMEvent>> entry : eventSnapshot.entrySet()) {
            if (entry == null) {
                continue;
            }

            List<IDMEvent> events = entry.getValue();
            if (events == null) {
                continue;
            }
            for (IDMEvent event : events) {
                if (event == null) {
                    continue;
                }
                event.record();
            }
        }

    }

    /**
     * Uses the same traversal and skip rules as recordEvents. Nothing here checks that
     * recordEvents was called first on these events.
     */
    public static void rollBackEvents(Map<String, List<IDMEvent>> eventSnapshot) {
        if (null == eventSnapshot) {
            return;
        }

        for (Map.Entry<String, List<IDMEvent>> entry : eventSnapshot.entrySet()) {
            if (entry == null) {
                continue;
            }

            List<IDMEvent> events = entry.getValue();
            if (events == null) {
                continue;
            }
            for (IDMEvent event : events) {
                if (event == null) {
                    continue;
                }
                event.rollBack();
            }
        }

    }

}
