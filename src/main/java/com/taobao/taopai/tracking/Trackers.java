/*
 * Static entry point to one process-wide Tracker, created by TrackerFactory when the class is
 * first loaded. Each static method forwards to the matching Tracker method, which swallows hook
 * failures.
 */
package com.taobao.taopai.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.util.concurrent.Callable;

public class Trackers {
    /**
     * Restricted to library scope. It holds either a DefaultTracker or a NullTracker, depending on
     * whether construction succeeded.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final Tracker tracker;

    /**
     * 初始化默认 Tracker
     */
    static {
        tracker = TrackerFactory.create();
    }

    public static final void reportError(final int code, @NonNull final Throwable t) {
        tracker.reportError(
            code,
            t
        );
    }

    public static void reportLazy(
        @NonNull String exceptionTag,
        @Nullable String exceptionCode,
        @Nullable Throwable throwable,
        @NonNull Callable<String> callable
    ) {
        tracker.reportLazy(
            exceptionTag,
            exceptionCode,
            throwable,
            callable
        );
    }

    public static void reportDetail(@NonNull String exceptionTag, @Nullable String exceptionCode, @NonNull String detail) {
        tracker.reportDetail(
            exceptionTag,
            exceptionCode,
            detail
        );
    }

    /**
     * Formatting failures are handled inside Tracker.reportFormatted, which then reports the
     * placeholder detail instead.
     */
    public static void reportFormatted(
        @NonNull String exceptionTag,
        @Nullable String exceptionCode,
        @NonNull String format,
        Object... args
    ) {
        tracker.reportFormatted(
            exceptionTag,
            exceptionCode,
            format,
            args
        );
    }
}
