/*
 * Stores wall-clock timestamps in milliseconds and two measured durations for a canvas's startup,
 * and derives phase costs from them. Each record* method stamps the current time. The cost methods
 * subtract pairs of stamps: creation to native library load, library load to context init start,
 * creation to context ready, and first-frame receive to render. For example, with create 1000, so
 * 1040, context start 1100, context 1250, receive 1380 and render 1400, the costs are total 250,
 * init_so 40, wait 60, ff_render 20 and ff_available 400.
 */
package com.alibaba.mobile.canvas.data;

import android.annotation.SuppressLint;

public class CanvasStartupInfo {
    public boolean isColdStart;

    public long createCanvasTs;

    public long initSoTs;

    /**
     * These two stamps are volatile, so a write on one thread is visible to threads that read them
     * later.
     */
    public volatile long initCanvasContextStartTs;

    public volatile long initCanvasContextTs;

    public int initCanvasContextCost;

    public int initEGLCost;

    public long firstFrameReceiveTs;

    public long firstFrameRenderTs;

    /**
     * Returns 0 until the context-ready stamp has been recorded.
     */
    public long costOfTotal() {
        if (initCanvasContextTs <= 0) {
            return 0;
        }
        return initCanvasContextTs - createCanvasTs;
    }

    /**
     * No guard here: the result is simply the difference of the two stamps as they currently are.
     */
    public long costOfInitSo() {
        return initSoTs - createCanvasTs;
    }

    public long costOfWaitInitCanvasContext() {
        return initCanvasContextStartTs - initSoTs;
    }

    public long costOfInitCanvasContext() {
        return initCanvasContextCost;
    }

    public long costOfInitEGL() {
        return initEGLCost;
    }

    /**
     * Both first-frame costs return 0 until a frame has been rendered.
     */
    public long costOfFirstFrameRender() {
        if (firstFrameRenderTs <= 0) {
            return 0;
        }
        return firstFrameRenderTs - firstFrameReceiveTs;
    }

    public long costOfFirstFrameAvailable() {
        if (firstFrameRenderTs <= 0) {
            return 0;
        }
        return firstFrameRenderTs - createCanvasTs;
    }

    public void recordCreate() {
        createCanvasTs = System.currentTimeMillis();
    }

    public void recordInitSo() {
        initSoTs = System.currentTimeMillis();
    }

    public void recordInitCanvasContext() {
        initCanvasContextTs = System.currentTimeMillis();
    }

    public void recordInitCanvasContextStart() {
        initCanvasContextStartTs = System.currentTimeMillis();
    }

    public void recordRenderFirstFrame(){
        firstFrameRenderTs = System.currentTimeMillis();
    }

    public void recordReceiveFirstFrame(){
        firstFrameReceiveTs = System.currentTimeMillis();
    }

    public void setColdStart(boolean coldStart) {
        isColdStart = coldStart;
    }

    public void setInitCanvasContextCost(int cost) {
        initCanvasContextCost = cost;
    }

    public void setInitEGLCost(int cost) {
        initEGLCost = cost;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        return String.format("CanvasStartupInfo(#%s){total=%d,is_cold_start=%b,init_so=%d,wait_init_canvas=%d,init_canvas_context=%d,init_egl=%d,ff_render=%d,ff_available=%d}",
                String.valueOf(hashCode()),
                costOfTotal(),
                isColdStart,
                costOfInitSo(),
                costOfWaitInitCanvasContext(),
                costOfInitCanvasContext(),
                costOfInitEGL(),
                costOfFirstFrameRender(),
                costOfFirstFrameAvailable());
    }
}
