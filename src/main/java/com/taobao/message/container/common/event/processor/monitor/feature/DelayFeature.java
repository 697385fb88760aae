/*
 * Delays the emission of a trace package by the "delay" value in its context, in milliseconds, as
 * a function returning an ObservableSource for an RxJava chain. Packages with no context, no
 * "delay" key or a non-positive delay are re-emitted at once.
 */
package com.taobao.message.container.common.event.processor.monitor.feature;

import com.taobao.message.container.common.event.processor.monitor.TracePackage;
import com.taobao.message.kit.util.ValueUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class DelayFeature implements Function<TracePackage, ObservableSource<TracePackage>> {


    @Override
    public ObservableSource<TracePackage> apply(TracePackage tracePackage) throws Exception {
        if(tracePackage.getContext() != null && tracePackage.getContext().containsKey("delay")){
            long time = ValueUtil.getLong(tracePackage.getContext(),"delay");
            // A delay of 0 or below, such as "delay" = 0, falls through to the immediate emission.
            // A positive delay uses Observable.delay, which runs on RxJava's computation
            // scheduler.
            if(time > 0) {
                return Observable.just(tracePackage).delay(time, TimeUnit.MILLISECONDS);
            }
        }

        return Observable.just(tracePackage);
    }
}
