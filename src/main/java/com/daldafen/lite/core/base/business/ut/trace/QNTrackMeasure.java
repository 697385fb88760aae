/*
 * Thin subclass of the app-monitor Measure that forwards the name, default and bounds to the
 * parent constructors.
 */
package com.daldafen.lite.core.base.business.ut.trace;

import com.alibaba.mtl.appmonitor.model.Measure;

public class QNTrackMeasure extends Measure {
    public QNTrackMeasure(String name) {
        super(name);
    }

    public QNTrackMeasure(String name, Double min) {
        super(name, min);
    }

    public QNTrackMeasure(String name, Double defaultValue, Double min, Double max) {
        super(name, defaultValue, min, max);
    }

    /**
     * Range-only form with the default fixed at 0.0, so new QNTrackMeasure("t", 1.0, 5.0) means
     * default 0.0, min 1.0 and max 5.0.
     */
    public QNTrackMeasure(String name, Double min, Double max) {
        super(name, Double.valueOf(0.0), min, max);
    }

}
