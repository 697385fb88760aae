/*
 * Packs two ints into a long, with lsh in the high half.
 */
package com.taobao.tixel.jni;

public class NativeSupport {

    public static long makeLong(int lsh, int rsh) {
        return ((long) lsh << 32) | ((long) rsh & 0xffffffffL);
    }
}
