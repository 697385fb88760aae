/*
 * Holds a 1024-byte buffer and four memory figures, plus two static helpers for scanning text in a
 * byte array: matchesAt tests whether a string's characters appear at a given index, and
 * parseValueOnLine reads the first number on a line.
 */
package com.uc.webkit.impl;

public final class ProcStatusParser {

    long vmData;
    long vmRss;
    long vmSize;
    long vmSwap;
    byte[] buffer = new byte[1024];

    // Parses the first run of decimal digits on the line starting at lineStart.
    static long parseValueOnLine(byte buffer[], int lineStart) {
        int j;
        for (j = lineStart; j < buffer.length && buffer[j] != 10; j++) {
            if (buffer[j] < 48 || buffer[j] > 57) {
                continue;
            }
            int k;
            for (k = j + 1; k < buffer.length && buffer[k] >= 48 && buffer[k] <= 57; k++) {
            }
            // Each byte becomes one char through the hibyte constructor. For example, bytes "Size:
            // 1234 kB" starting at lineStart give 1234; a line with no digit before the newline
            // gives 0.
            return Long.parseLong(new String(buffer, 0, j, k - j));
        }

        return 0L;
    }

    static boolean matchesAt(byte buffer[], int index, String substring) {
        int length = substring.length();
        if (index + length >= buffer.length) {
            return false;
        }

        for (int i = 0; i < length; i++) {
            if (buffer[index + i] != substring.charAt(i)) {
                return false;
            }
        }

        return true;
    }
}
