// Stand-in for the message kit (powermsg) SDK's environment: b is the device's sampling key (random, kept for the process).
package com.taobao.tao.messagekit.core;

import java.util.Random;

public class MsgEnvironment {

    public static long b = Math.abs(new Random().nextLong() % 1000000L);
}
