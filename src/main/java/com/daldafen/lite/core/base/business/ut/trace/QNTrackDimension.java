/*
 * Thin subclass of the app-monitor Dimension; its two constructors pass the name, and optionally a
 * default value, straight to the parent.
 */
package com.daldafen.lite.core.base.business.ut.trace;

import com.alibaba.mtl.appmonitor.model.Dimension;

public class QNTrackDimension extends Dimension {
    public QNTrackDimension(String dimensionName, String defaultValue) {
        super(dimensionName, defaultValue);
    }

    public QNTrackDimension(String dimensionName) {
        super(dimensionName);
    }
}
