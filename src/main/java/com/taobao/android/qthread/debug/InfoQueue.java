/*
 * Last reported size of one queue, kept by QueueStats.
 */
package com.taobao.android.qthread.debug;

public class InfoQueue {
    public int size;
}
