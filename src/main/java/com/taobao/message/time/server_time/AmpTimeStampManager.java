package com.taobao.message.time.server_time;

import mtopsdk.mtop.global.SDKUtils;

/**
 * The messaging platform's clock, calibrated against the server's time: the mtop gateway's corrected
 * clock (the device clock plus the offset the gateway learns from its responses). That offset is held
 * by the gateway itself, so there is no calibration to wait for. (The host's TimeProvider,
 * TaoTimeProvider, reads this clock, so it does not ask the TimeProvider.)
 */
public class AmpTimeStampManager {

    private static final AmpTimeStampManager INSTANCE = new AmpTimeStampManager();

    public static AmpTimeStampManager instance() {
        return INSTANCE;
    }

    public long getCurrentTimeStamp() {
        // the gateway's offset is in seconds; the device clock keeps the milliseconds
        return System.currentTimeMillis() + SDKUtils.getTimeOffset() * 1000;
    }

    public boolean isTimeSyncFinished() {
        return true;
    }
}
