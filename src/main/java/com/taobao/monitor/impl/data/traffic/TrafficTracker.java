/*
 * Samples this process's received and sent byte totals from TrafficStats once at class load, and
 * refreshes them on each getTraffic call if that first sample was non-negative.
 */
package com.taobao.monitor.impl.data.traffic;

import android.net.TrafficStats;
import android.os.Process;

public class TrafficTracker {

    private static long[] trafficBytes = new long[2];
    private static int uid;
    private static boolean available;

    static {
        uid = Process.myUid();
        trafficBytes[0] = TrafficStats.getUidRxBytes(uid);
        trafficBytes[1] = TrafficStats.getUidTxBytes(uid);
        available = trafficBytes[0] >= 0 && trafficBytes[1] >= 0;
    }

    /**
     * Returns the same shared array on every call, with received bytes at index 0 and sent bytes
     * at index 1; when unavailable it keeps the class-load values.
     */
    public static long[] getTraffic(){
        if (available && uid > 0){
            trafficBytes[0] = TrafficStats.getUidRxBytes(uid);
            trafficBytes[1] = TrafficStats.getUidTxBytes(uid);
            return trafficBytes;
        }
        return trafficBytes;
    }
}
