/*
 * Hands out increasing numbers starting at 1 from one atomic counter shared by all threads.
 */
package com.taobao.message.kit.apmmonitor.business.base;

import java.util.concurrent.atomic.AtomicLong;

public class AnomyCounter {
    private static final AtomicLong counter = new AtomicLong();

    public static long get() {
        return counter.incrementAndGet();
    }
}
