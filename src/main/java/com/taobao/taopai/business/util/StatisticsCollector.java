package com.taobao.taopai.business.util;

import com.taobao.taopai.recoder.FaceDetectWorker;

/**
 * Collects the face detection times of a mission: how many detections ran and how long they took
 * together.
 */
public class StatisticsCollector implements FaceDetectWorker.StatisticsCallback {

    private final String missionId;

    private long detectBeginTime = -1;

    private int detectCount;

    private long detectTotalTime;

    public StatisticsCollector(String missionId) {
        this.missionId = missionId;
    }

    @Override
    public void onDetectBegin(long currentTime) {
        detectBeginTime = currentTime;
    }

    @Override
    public void onDetectEnd(long currentTime) {
        if (detectBeginTime < 0) {
            return;
        }
        detectTotalTime += currentTime - detectBeginTime;
        detectCount++;
        detectBeginTime = -1;
    }
}
