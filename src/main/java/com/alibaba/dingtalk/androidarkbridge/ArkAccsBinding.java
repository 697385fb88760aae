package com.alibaba.dingtalk.androidarkbridge;

/**
 * Binds the messaging core to the ACCS channel. The core here runs in Java and reaches the
 * channel through DtAccsManager, so there is no native side to bind; init only marks it done.
 */
public class ArkAccsBinding {
    private static volatile boolean bound;

    public static void init() {
        bound = true;
    }

    public static boolean isBound() {
        return bound;
    }
}
