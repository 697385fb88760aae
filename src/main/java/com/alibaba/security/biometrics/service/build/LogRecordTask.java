/*
 * Runnable that passes a bundle to the reporter's logRecordListener. Any exception or other
 * throwable from the listener is logged under ABLogRecorder instead of leaving run.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;

import com.alibaba.security.common.log.Logging;

public class LogRecordTask implements Runnable {

    public final EventReporter recorder;
    public final Bundle bundle;


    public LogRecordTask(EventReporter recorder, Bundle bundle) {
        this.recorder = recorder;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        try {
            this.recorder.logRecordListener.onOldLogRecord(bundle);
        } catch (Exception e) {
            Logging.error("ABLogRecorder", e);
        } catch (Throwable throwable) {
            Logging.error("ABLogRecorder", throwable);
        }
    }

}
