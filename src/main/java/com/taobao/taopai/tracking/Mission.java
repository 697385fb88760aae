package com.taobao.taopai.tracking;

import android.os.SystemClock;

/**
 * One run of the taopai flow, carried from page to page: its id, the sequence number of the page
 * within it and when this page's part of it started.
 */
public class Mission {

    public final String id;

    private final int seq;

    private long startTime = -1;

    public Mission(String id, int seq) {
        this.id = id;
        this.seq = seq;
    }

    public int getSeq() {
        return seq;
    }

    /**
     * Marks the start of this page's part; only the first call counts.
     */
    public void start() {
        if (startTime < 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }
}
