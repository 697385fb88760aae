/*
 * Counts samples per histogram name in a process-wide map from name to a map of value to count.
 * Both entry points go through add, which the class lock guards.
 */
package org.chromium.base.metrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Histograms kept in the Java side: each name counts its samples per value.
 */
public class RecordHistogram {
    private static final Map<String, Map<Long, Integer>> sHistograms = new HashMap<>();

    private RecordHistogram() {
    }

    private static synchronized void add(String name, long sample) {
        Map<Long, Integer> buckets = sHistograms.get(name);
        if (buckets == null) {
            buckets = new HashMap<>();
            sHistograms.put(name, buckets);
        }
        Integer count = buckets.get(sample);
        // The first sample of a value stores 1; recording 5 three times leaves {5=3}.
        buckets.put(sample, count == null ? 1 : count + 1);
    }

    public static void recordSparseSlowlyHistogram(String name, int sample) {
        // The int sample widens to long, so it shares buckets with durations of the same value.
        add(name, sample);
    }

    static void recordTimesHistogram(String name, long durationMs) {
        add(name, durationMs);
    }
}
