/*
 * Pairs a trace point with its context map so the monitor feature stages, such as DelayFeature and
 * IntervalFeature, can pass both along as one value. Each obtain call builds a new instance;
 * nothing is pooled.
 */
package com.taobao.message.container.common.event.processor.monitor;

import java.util.Map;

public class TracePackage {

    private TracePoint point;
    private Map<String,Object> context;

    private TracePackage(TracePoint point, Map<String,Object> context) {
        this.point = point;
        this.context = context;
    }

    public static TracePackage obtain(TracePoint point, Map<String,Object> context){
        return new TracePackage(point,context);
    }

    public Map<String,Object> getContext() {
        return context;
    }

    public TracePoint getPoint() {
        return point;
    }
}
