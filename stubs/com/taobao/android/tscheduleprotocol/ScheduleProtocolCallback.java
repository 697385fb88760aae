// Stand-in for the preload scheduler's callback: whether a preload's data was there (hit) or not (miss).
package com.taobao.android.tscheduleprotocol;

import java.util.HashMap;

/**
 * Told how a scheduled preload went: its data was there (hit) or not (miss).
 */
public interface ScheduleProtocolCallback {

    enum ScheduleProtocolCallbackType {
        TYPE_HIT,
        TYPE_MISS
    }

    void onPreload(ScheduleProtocolCallbackType type, HashMap<String, String> info);
}
