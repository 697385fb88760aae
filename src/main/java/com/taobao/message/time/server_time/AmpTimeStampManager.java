package com.taobao.message.time.server_time;

import com.taobao.message.kit.util.TimeStamp;

/**
 * The messaging platform's clock: the current time as calibrated against the server by the host's
 * TimeProvider, the device's clock when there is none.
 */
public class AmpTimeStampManager {

    private static final AmpTimeStampManager INSTANCE = new AmpTimeStampManager();

    public static AmpTimeStampManager instance() {
        return INSTANCE;
    }

    public long getCurrentTimeStamp() {
        return TimeStamp.getCurrentTimeStamp();
    }
}
