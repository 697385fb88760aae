/*
 * Latest size and activity snapshot of one pool, overwritten by PoolStats.
 */
package com.taobao.android.qthread.debug;

public class InfoPool {
    public int coreSize;
    public int maxSize;
    public int activeCount;
    public long keepAliveTime;
}
