/*
 * Measures frame rate in short windows fed by calling update() once per rendered frame. A window
 * closes when it has counted more than 60 frames or when a frame arrives over 100 ms after the
 * last one; its rate is added to fpsList and a new window opens at once. startIfNot() and stop()
 * bracket a session, and stop() turns the collected rates into avg, min, max and the share of
 * windows below 30 fps.
 */
package com.alibaba.mobile.canvas.data;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;

public class CanvasFpsInfo {
    public float avgFps;
    public float minFps;
    public float maxFps;
    public float lowFpsPercent;

    /**
     * A gap between frames longer than this many ms closes the current window.
     */
    private long maxFrameIntervalMs = 100;
    /**
     * The window closes on the first update after frameCount passes this limit, so it holds up to
     * 61 counted frames.
     */
    private long sampleFrameLimit = 60;

    private boolean started = false;
    private boolean sampling = false;

    private List<Float> fpsList = new ArrayList<>();

    private long lastFrameTime = 0;
    private long frameCount = 0;
    private long sampleStartTime;

    private void startSampling() {
        sampling = true;
        frameCount = 0;
        sampleStartTime = System.currentTimeMillis();
        lastFrameTime = sampleStartTime;
    }

    /**
     * The window's rate is frames divided by elapsed time; for example, 30 frames over 500 ms
     * gives 30 * 1000 / 500 = 60 fps. A zero-length window is dropped so no division by zero
     * occurs.
     */
    private void finishSampling() {
        long used = lastFrameTime - sampleStartTime;
        if (used > 0) {
            float fps = frameCount * 1000f / used;
            fpsList.add(fps);
        }
        sampling = false;
    }

    /**
     * With an empty fpsList, min stays at Integer.MAX_VALUE as a float, and max and avg stay 0.
     * lowFpsPercent is a fraction, not a percent: 1 low window out of 4 gives 0.25.
     */
    public void caculateResult() {
        float min = Integer.MAX_VALUE;
        float max = 0;
        float avg = 0;
        float lowPercent = 0;
        float total = 0;
        float lowFrame = 0;

        for (float fps : fpsList) {
            if (min > fps) {
                min = fps;
            }
            if (max < fps) {
                max = fps;
            }
            total += fps;
            if (fps < 30) {
                lowFrame += 1;
            }
        }

        if (fpsList.size() > 0) {
            avg = total / fpsList.size();
            lowPercent = lowFrame / fpsList.size();
        }

        minFps = min;
        maxFps = max;
        this.avgFps = avg;
        this.lowFpsPercent = lowPercent;
    }

    public List<Float> getFpsList() {
        return fpsList;
    }

    /**
     * Clears samples and clocks but leaves started and sampling as they are; lastFrameTime becomes
     * 0, so the next update() opens a fresh window.
     */
    public void reset() {
        fpsList.clear();
        lastFrameTime = 0;
        sampleStartTime = 0;
        frameCount = 0;
    }

    public void startIfNot() {
        if (started) {
            return;
        }
        started = true;
        startSampling();
    }

    /**
     * Closes any window still open before computing, so its frames count in the result.
     */
    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        if (sampling) {
            finishSampling();
        }
        caculateResult();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        return String.format("CanvasFpsInfo(#%s){avg=%f,min=%f,max=%f,low_percent=%f,fps count=%d}", String.valueOf(hashCode()), avgFps, minFps, maxFps, lowFpsPercent, fpsList.size());
    }

    public void update() {
        // 开始采样
        final long curTime = System.currentTimeMillis();

        if (lastFrameTime <= 0) {
            startSampling();
        } else {
            // The frame is counted only while the window is under its frame limit and the gap
            // since the previous frame is within maxFrameIntervalMs.
            if (frameCount <= sampleFrameLimit && curTime - lastFrameTime <= maxFrameIntervalMs) {
                // 计算采样
                frameCount++;
                lastFrameTime = curTime;
            } else {
                // 超时或者数量大于最大数量， 计算结束。
                lastFrameTime = curTime;
                finishSampling();

                startSampling();
            }
        }
    }
}
