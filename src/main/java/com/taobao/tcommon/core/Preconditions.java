package com.taobao.tcommon.core;

/**
 * Argument and state checks that throw unchecked exceptions when a condition fails.
 */
public final class Preconditions {
    public static void checkArgument(boolean z) {
        if (!z) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean z, Object obj) {
        if (!z) {
            // String.valueOf turns a null message into the text "null" instead of throwing.
            throw new IllegalStateException(String.valueOf(obj));
        }
    }

    public static void checkArgumentMessage(boolean z, Object obj) {
        if (!z) {
            throw new IllegalArgumentException(String.valueOf(obj));
        }
    }

    public static <T> T checkNotNull(T t) {
        if (t == null) {
            throw new NullPointerException();
        }
        // Returns the value so the check can be used inline in an assignment.
        return t;
    }

    public static <T> T checkNotNullMessage(T t, Object obj) {
        if (t == null) {
            throw new NullPointerException(String.valueOf(obj));
        }
        return t;
    }
}
