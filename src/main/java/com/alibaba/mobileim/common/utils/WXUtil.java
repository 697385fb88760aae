package com.alibaba.mobileim.common.utils;

import java.util.UUID;

/**
 * Helpers of the WangXin SDK.
 */
public class WXUtil {

    /**
     * A random, non-negative id for a new message.
     */
    public static long getUUID() {
        return UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
    }
}
