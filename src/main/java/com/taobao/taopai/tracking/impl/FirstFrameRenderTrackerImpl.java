/*
 * Measures the time from onStart to onStop and reports it as the "FirstFrame" action. The mission
 * is built directly from the session client and the shared Trackers.tracker, not from the
 * bootstrap.
 */
package com.taobao.taopai.tracking.impl;

import android.os.SystemClock;

import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.tracking.DefaultTixelMission;
import com.taobao.taopai.tracking.FirstFrameRenderTracker;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.tracking.Trackers;

public class FirstFrameRenderTrackerImpl implements FirstFrameRenderTracker {

    private TixelMission mission;
    private long startTime;

    public FirstFrameRenderTrackerImpl(SessionClient sessionClient) {
        this.mission = new DefaultTixelMission(sessionClient, Trackers.tracker);
    }

    @Override
    public void onStart() {
        this.startTime = SystemClock.elapsedRealtime();
    }


    @Override
    public void onStop() {
        // Converts elapsed milliseconds to seconds; for example, 1250 ms gives 1.25, reported as
        // "1.25". If onStart was never called, startTime is 0, so the value becomes the time since
        // boot.
        float time = (SystemClock.elapsedRealtime() - startTime) * 1f / 1000;
        mission.reportActionWithTime("FirstFrame", String.valueOf(time));
    }
}
