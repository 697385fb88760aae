/*
 * One named thread as tracked by ThreadStats: running flag, labels, priority and update count.
 */
package com.taobao.android.qthread.debug;

public class InfoThread {
    public long eventCount;
    public boolean running;
    public String label;
    public String detail;
    public int priority;

    public InfoThread(String name, String queue) {
    }
}
