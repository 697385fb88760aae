/*
 * Reads a numeric statistic from a string map.
 */
package com.taobao.taopai.business.util;

import java.util.Map;

public class MemoryStatistics {
    public static double getStatisticValue(Map<String, String> statisticMap, String key) {
        String value = statisticMap.get(key);
        // Returns 0 both for a missing key and for a value that does not parse as a double.
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value);
        } catch (Throwable t) {
            return 0;
        }
    }
}
