/*
 * Base reporter whose public final methods funnel into protected hooks that do nothing until a
 * subclass overrides them. Each hook call is wrapped so that a Throwable from the hook is
 * swallowed and does not reach the caller. The formatted and lazy variants build the detail text,
 * log it and then go through reportErrorDetail. Only info and debug forward to the delegate, and
 * they do so before running their own hook.
 */
package com.taobao.taopai.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.logging.Log;

import java.util.concurrent.Callable;

public abstract class Tracker {
    /**
     * Read only by info and debug. Error reports and events do not go to it.
     */
    private Tracker delegate;

    public void setDelegate(@Nullable Tracker delegate) {
        this.delegate = delegate;
    }

    /**
     * onError failures are dropped, so a failing error reporter cannot throw into the code that is
     * reporting.
     */
    public final void reportError(
        final int code,
        @NonNull final Throwable t,
        @Nullable String module,
        @Nullable String detail
    ) {
        try {
            onError(
                code,
                t,
                module,
                detail
            );
        } catch (Throwable e) {

        }
    }

    protected void onError(int code, @NonNull Throwable t, @Nullable String module, @Nullable String detail)
        throws Throwable
    {
    }

    /**
     * The delegate's info wraps its own hooks, so a failing delegate does not stop this tracker's
     * onInfo.
     */
    public final void info(String message) {
        Tracker delegate = this.delegate;
        if (null != delegate) {
            delegate.info(message);
        }
        try {
            onInfo(message);
        } catch (Throwable e) {
        }
    }

    protected void onInfo(String message)
        throws Throwable
    {
    }

    public final void debug(String message) {
        Tracker delegate = this.delegate;
        if (null != delegate) {
            delegate.debug(message);
        }
        try {
            onDebug(message);
        } catch (Throwable e) {
        }
    }

    protected void onErrorDetail(
        @NonNull String exceptionTag,
        @Nullable String exceptionCode,
        @Nullable Throwable throwable,
        @Nullable String detail
    )
        throws Throwable
    {
    }

    /**
     * Sends only the tag, with no code, throwable or detail.
     */
    public final void error(@NonNull String exceptionTag) {
        reportErrorDetail(
            exceptionTag,
            null,
            null,
            null
        );
    }

    public final void reportError(final int code, @NonNull final Throwable t) {
        reportError(
            code,
            t,
            null,
            null
        );
    }

    /**
     * Common path for all detail-style reports, including error, reportDetail, reportFormatted and
     * reportLazy.
     */
    public final void reportErrorDetail(@NonNull String exceptionTag, @Nullable String exceptionCode, @Nullable Throwable throwable, @Nullable String detail) {
        try {
            onErrorDetail(
                exceptionTag,
                exceptionCode,
                throwable,
                detail
            );
        } catch (Throwable e) {
        }
    }

    /**
     * If String.format throws, for example on a mismatched pattern, the detail stays
     * "ERROR_DETAIL_GEN" and the format exception replaces the throwable passed in.
     */
    public final void reportFormatted(@NonNull String exceptionTag, @Nullable String exceptionCode, @Nullable Throwable throwable, @NonNull String format, Object... args) {
        String errorDetail = "ERROR_DETAIL_GEN";
        try {
            errorDetail = String.format(format, args);
        } catch (Throwable e) {
            throwable = e;
        }

        if (null == errorDetail) {
            errorDetail = "";
        }

        Log.error("Tracker", errorDetail, throwable);

        reportErrorDetail(exceptionTag, exceptionCode, throwable, errorDetail);
    }

    protected void onEvent(String category, String... parameters) throws Throwable {

    }

    public final void sendEvent(final String category, final String... parameters) {
        try {
            onEvent(category, parameters);
        } catch (Throwable ignored) {

        }
    }

    /**
     * The callable runs only here. If it throws, the detail stays "ERROR_DETAIL_GEN" and its
     * exception replaces the throwable. A null result is reported as "".
     */
    public final void reportLazy(
        @NonNull String exceptionTag,
        @Nullable String exceptionCode,
        @Nullable Throwable throwable,
        @NonNull Callable<String> callable
    ) {
        String errorDetail = "ERROR_DETAIL_GEN";
        try {
            errorDetail = callable.call();
        } catch (Throwable e) {
            throwable = e;
        }

        if (null == errorDetail) {
            errorDetail = "";
        }

        Log.error("Tracker", errorDetail, throwable);

        reportErrorDetail(exceptionTag, exceptionCode, throwable, errorDetail);
    }

    protected void onDebug(String message)
        throws Throwable
    {
    }

    /**
     * Detail report with no throwable attached.
     */
    public final void reportDetail(@NonNull String exceptionTag, @Nullable String exceptionCode, @Nullable String detail) {
        reportErrorDetail(exceptionTag, exceptionCode, null, detail);
    }

    public final void reportFormatted(@NonNull String exceptionTag, @Nullable String exceptionCode, @NonNull String format, Object... args) {
        reportFormatted(exceptionTag, exceptionCode, null, format, args);
    }

    public final void reportLazy(
        @NonNull String exceptionTag,
        @Nullable String exceptionCode,
        @NonNull Callable<String> callable
    ) {
        reportLazy(
            exceptionTag,
            exceptionCode,
            null,
            callable
        );
    }
}
