/*
 * Counts how many times objects under one name were started and ended; ObjStats updates it under
 * its lock.
 */
package com.taobao.android.qthread.debug;

public class InfoObj {
    public volatile int endCount;
    public volatile int startCount;

    public InfoObj(String tag, int count) {
        this.startCount = count;
    }

    void recordStart() {
        startCount++;
    }

    void recordEnd() {
        endCount++;
    }
}
