/*
 * Rounds num up to a power-of-two multiple: alignUp(13, 8) = 16.
 */
package com.taobao.tixel.math;

public class MathUtil {
    public static int alignUp(int num, int alignment) {
        return (num + alignment - 1) & ~(alignment - 1);
    }
}
