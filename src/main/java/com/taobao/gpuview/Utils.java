/*
 * Precondition helpers: checkState returns its condition when it is true, and otherwise throws an
 * IllegalStateException whose message is String.valueOf(message).
 */
package com.taobao.gpuview;

public final class Utils {
    public static final boolean checkState(boolean expr, Object message) {
        if (!expr) {
            fail(message);
        }
        return expr;
    }

    public static final void fail(Object message) {
        throw new IllegalStateException(String.valueOf(message));
    }
}
