package org.chromium.base.metrics;

import java.util.concurrent.TimeUnit;

/**
 * Histogram samples taken before the native side can record them.
 */
public class CachedMetrics {
    private CachedMetrics() {
    }

    /** A duration sample in the given unit, recorded in milliseconds. */
    public static class TimesHistogramSample {
        private final String mName;
        private final TimeUnit mTimeUnit;

        public TimesHistogramSample(String name, TimeUnit timeUnit) {
            mName = name;
            mTimeUnit = timeUnit;
        }

        public void record(long duration) {
            RecordHistogram.recordTimesHistogram(mName, mTimeUnit.toMillis(duration));
        }
    }
}
