package com.taobao.tixel.media;

/**
 * Bit helpers for an integer media policy value.
 */
public class MediaPolicySupport {
    public static boolean hasFlag(int policy) {
        // tests bit 2 of the policy
        return 0 != (policy & (1 << 2));
    }
}
