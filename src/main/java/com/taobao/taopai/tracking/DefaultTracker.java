/*
 * Sends errors to BizErrorReporter and custom events to the UT analytics tracker. It overrides the
 * Tracker hooks, so any exception thrown here is swallowed by the calling Tracker method.
 */
package com.taobao.taopai.tracking;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.alibaba.motu.tbrest.SendService;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

public final class DefaultTracker extends Tracker {
    private final BizErrorReporter reporter;
    private final UTTracker utTracker;

    /**
     * If either singleton lookup throws, TrackerFactory catches it and returns a NullTracker
     * instead.
     */
    public DefaultTracker() {
        reporter = BizErrorReporter.getInstance();
        utTracker = UTAnalytics.getInstance().getDefaultTracker();
    }

    /**
     * Stack aggregation. The numeric code becomes the exception id, as text, and the module
     * becomes the exception code.
     */
    @Override
    protected void onError(int code, @NonNull Throwable t, @Nullable String module, @Nullable String detail)
        throws Throwable
    {
        BizErrorModule exceptionModule = new BizErrorModule();
        exceptionModule.aggregationType = AggregationType.STACK;
        exceptionModule.businessType = "TAOPAI_ERROR";
        exceptionModule.exceptionCode = module;
        exceptionModule.exceptionId = code + "";
        exceptionModule.exceptionDetail = detail;
        exceptionModule.thread = Thread.currentThread();
        exceptionModule.throwable = t;
        exceptionModule.exceptionArg1 = null;

        final Context ctx = SendService.getInstance().context;
        reporter.send(ctx, exceptionModule);
    }

    /**
     * Content aggregation. The tag becomes the exception code and the caller's code string becomes
     * the id.
     */
    @Override
    protected void onErrorDetail(
        @NonNull String exceptionTag,
        @Nullable String exceptionCode,
        @Nullable Throwable throwable,
        @Nullable String detail
    )
        throws Throwable
    {
        BizErrorModule exceptionModule = new BizErrorModule();
        exceptionModule.aggregationType = AggregationType.CONTENT;
        exceptionModule.businessType = "TAOPAI_ERROR";
        exceptionModule.exceptionCode = exceptionTag;
        exceptionModule.exceptionId = exceptionCode;
        exceptionModule.exceptionDetail = detail;
        exceptionModule.thread = Thread.currentThread();
        exceptionModule.throwable = throwable;

        final Context ctx = SendService.getInstance().context;
        reporter.send(ctx, exceptionModule);
    }

    /**
     * Every event gets event id 2201 and uses the category as its page. Parameters are read as
     * key/value pairs, e.g. ("data", json) sets one property. An odd count throws on the last key,
     * and sendEvent swallows that, so nothing is sent.
     */
    @Override
    protected void onEvent(String category, String... parameters) throws Throwable {
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(null).setEventPage(category)
            .setProperty("_field_event_id", "2201");
        for (int i = 0; i < parameters.length; i += 2) {
            builder.setProperty(
                parameters[i],
                parameters[1 + i]
            );
        }
        utTracker.send(builder.build());
    }
}
