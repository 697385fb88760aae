/*
 * Times face detections and rendered frames between their begin and end callbacks, adding each
 * span to a total and bumping a count. A span can only start after resume(). pause() drops any
 * open span, so an end that comes after a pause is ignored. Detection times come from the caller's
 * timestamps, frame times from System.nanoTime.
 */
package com.taobao.taopai.business.util;

import com.taobao.taopai.recoder.FaceDetectWorker;
import com.taobao.taopai.tracking.CompositorStatistics;

/**
 * Collects the face detection and frame times of a mission while the session is resumed: how
 * many detections and frames ran and how long they took together, and the video size.
 */
public class StatisticsCollector implements FaceDetectWorker.StatisticsCallback, CompositorStatistics {

    private final String missionId;

    /**
     * -1 marks that no detection is open; any value below 0 makes onDetectEnd do nothing.
     */
    private long detectBeginTime = -1;

    private int detectCount;

    private long detectTotalTime;

    private boolean running;

    private long frameBeginTime = -1;

    private int frameCount;

    private long frameTotalTime;

    private int videoWidth;

    private int videoHeight;

    private int videoRotation;

    public StatisticsCollector(String missionId) {
        this.missionId = missionId;
    }

    public void resume() {
        running = true;
    }

    /**
     * Clearing both begin times discards spans that straddle the pause instead of counting the
     * paused time.
     */
    public void pause() {
        running = false;
        detectBeginTime = -1;
        frameBeginTime = -1;
    }

    public void setVideoInfo(int videoWidth, int videoHeight, int videoRotation) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoRotation = videoRotation;
    }

    @Override
    public void onBeginFrame() {
        if (running) {
            frameBeginTime = System.nanoTime();
        }
    }

    @Override
    public void onRenderProgress(int step) {
    }

    @Override
    public void onEndFrame() {
        // An end with no begin, or one after a pause, is skipped. For example, a begin at
        // 1,000,000 ns and an end at 17,000,000 ns add 16,000,000 ns and one frame.
        if (frameBeginTime < 0) {
            return;
        }
        frameTotalTime += System.nanoTime() - frameBeginTime;
        frameCount++;
        frameBeginTime = -1;
    }

    @Override
    public void onDetectBegin(long currentTime) {
        if (!running) {
            return;
        }
        detectBeginTime = currentTime;
    }

    @Override
    public void onDetectEnd(long currentTime) {
        if (detectBeginTime < 0) {
            return;
        }
        // The total is in whatever unit the caller's timestamps use.
        detectTotalTime += currentTime - detectBeginTime;
        detectCount++;
        detectBeginTime = -1;
    }
}
