// Stand-in for the liveness SDK's event reporter: no tracking server; each event goes to logcat and, as an
// old-style log record, to the listener the service set.
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.security.biometrics.service.listener.OnLogTrackListener;
import com.alibaba.security.common.log.Logging;

public class EventReporter {

    private static final EventReporter INSTANCE = new EventReporter();

    public OnLogTrackListener logRecordListener;
    /** Sensor readings are reported at most once in this many milliseconds; 0 reports none. */
    private long interval;
    private long lastReportTime;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void setLogRecordListener(OnLogTrackListener listener) {
        this.logRecordListener = listener;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getLastReportTime() {
        return lastReportTime;
    }

    public void setLastReportTime(long lastReportTime) {
        this.lastReportTime = lastReportTime;
    }

    public void report(String eventId, Bundle data) {
        Bundle bundle = data == null ? new Bundle() : new Bundle(data);
        bundle.putString("eventId", eventId);
        Logging.debug("ABEventReporter", eventId + " " + bundle);
        if (logRecordListener != null) {
            handler.post(new LogRecordTask(this, bundle));
        }
    }

    public void reportEvent(String eventId, Bundle data) {
        report(eventId, data);
    }

    public void reportError(Throwable t) {
        Logging.error("ABEventReporter", t);
    }
}
