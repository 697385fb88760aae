package com.alibaba.triver.tools.utils;

/**
 * Helpers of the environment report.
 */
public class ReportUtils {

    /**
     * Compares two dotted versions part by part on the leading digits of each part (so
     * "2.0.2.16-android" is 2, 0, 2, 16); a missing part counts as 0. Negative when the first is
     * lower, 0 when equal, positive when higher.
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        int count = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < count; i++) {
            int part1 = i < parts1.length ? leadingNumber(parts1[i]) : 0;
            int part2 = i < parts2.length ? leadingNumber(parts2[i]) : 0;
            if (part1 != part2) {
                return part1 < part2 ? -1 : 1;
            }
        }
        return 0;
    }

    private static int leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }
}
