/*
 * Collects one dimension per name, in argument order, for QnTrackUtil.registerMonitor to read
 * through the public list.
 */
package com.daldafen.lite.core.base.business.ut.trace;

import java.util.ArrayList;
import java.util.List;

public class QNTrackDimensionSet {

    public List<QNTrackDimension> dimensions = new ArrayList<>();

    public QNTrackDimensionSet(String... dimensionNames) {
        // No names gives an empty list, and duplicate names give duplicate entries.
        int dimensionCount = dimensionNames.length;
        if (dimensionCount >= 1) {
            for (int i = 0; i < dimensionCount; i++) {
                QNTrackDimension dimension = new QNTrackDimension(dimensionNames[i]);
                dimensions.add(dimension);
            }
        }
    }

}
