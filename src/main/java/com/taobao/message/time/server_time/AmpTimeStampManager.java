package com.taobao.message.time.server_time;

import com.taobao.message.kit.threadpool.Coordinator;

import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * The messaging platform's clock, calibrated against the server's time: the device clock plus the
 * offset learned from the gateway's time api ({"data":{"t":"server millis"}}), asked once per start
 * (at the first read). Until the server has answered, the time is the device clock and the sync is
 * not finished. (The host's TimeProvider, TaoTimeProvider, reads this clock.)
 */
public class AmpTimeStampManager {

    static final String API_NAME = "mtop.common.getTimestamp";
    static final String API_VERSION = "*";

    private static final AmpTimeStampManager INSTANCE = new AmpTimeStampManager();

    private volatile long offset;
    private volatile boolean synced;
    private final AtomicBoolean asked = new AtomicBoolean();

    public static AmpTimeStampManager instance() {
        return INSTANCE;
    }

    public long getCurrentTimeStamp() {
        sync();
        return System.currentTimeMillis() + offset;
    }

    public boolean isTimeSyncFinished() {
        sync();
        return synced;
    }

    private void sync() {
        if (!asked.compareAndSet(false, true)) {
            return;
        }
        Coordinator.doBackGroundTask(new Runnable() {
            @Override
            public void run() {
                try {
                    MtopRequest request = new MtopRequest();
                    request.setApiName(API_NAME);
                    request.setVersion(API_VERSION);
                    request.setNeedEcode(false);
                    request.setNeedSession(false);
                    long sent = System.currentTimeMillis();
                    MtopResponse response = Mtop.instance(null).build(request, null).syncRequest();
                    long received = System.currentTimeMillis();
                    if (response != null && response.isApiSuccess() && response.getDataJsonObject() != null) {
                        long serverTime = Long.parseLong(response.getDataJsonObject().optString("t"));
                        // the server read its clock about halfway through the call
                        offset = serverTime - (sent + received) / 2;
                        synced = true;
                    }
                } catch (NumberFormatException e) {
                    // an answer without a time leaves the clock unsynced
                }
            }
        });
    }
}
