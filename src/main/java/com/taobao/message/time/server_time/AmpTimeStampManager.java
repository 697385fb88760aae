package com.taobao.message.time.server_time;

/**
 * The messaging platform's clock, meant to be calibrated against the server's time. This build
 * reaches no time server, so it is the device's clock and there is no calibration to wait for. (The
 * host's TimeProvider, TaoTimeProvider, reads this clock, so it does not ask the TimeProvider.)
 */
public class AmpTimeStampManager {

    private static final AmpTimeStampManager INSTANCE = new AmpTimeStampManager();

    public static AmpTimeStampManager instance() {
        return INSTANCE;
    }

    public long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }

    public boolean isTimeSyncFinished() {
        return true;
    }
}
