// Stand-in for the message kit (powermsg) SDK's environment: b (tid) is the device's sampling key (random, kept for the process); c gives trace ids.
package com.taobao.tao.messagekit.core;

import java.util.Random;

public class MsgEnvironment {

    public static long b = Math.abs(new Random().nextLong() % 1000000L);

    /** the device's terminal key, the sampling key */
    public static long tid = b;

    /** a new trace id */
    public static String c() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }
}
