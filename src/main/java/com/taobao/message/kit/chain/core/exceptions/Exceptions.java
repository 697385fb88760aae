/*
 * Rethrows a collected list of exceptions as one.
 */
package com.taobao.message.kit.chain.core.exceptions;

import java.util.List;

public final class Exceptions {

    private Exceptions() {
    }

    /**
     * 列表里有异常时抛出：一个时原样抛出（受检异常包成 RuntimeException），多个时抛出第一个并把其余加为 suppressed。
     */
    public static void throwIfAny(List<? extends Throwable> exceptions) {
        // A null or empty list throws nothing.
        if (exceptions == null || exceptions.isEmpty()) {
            return;
        }
        Throwable first = exceptions.get(0);
        // The rest are attached to the first in place, so the thrown exception carries all of
        // them.
        for (int i = 1; i < exceptions.size(); i++) {
            first.addSuppressed(exceptions.get(i));
        }
        if (first instanceof RuntimeException) {
            throw (RuntimeException) first;
        }
        if (first instanceof Error) {
            throw (Error) first;
        }
        // Reached only for checked exceptions, which become the cause and keep their suppressed
        // ones.
        throw new RuntimeException(first);
    }
}
