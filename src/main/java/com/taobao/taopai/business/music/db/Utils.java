/*
 * Computes a 64-bit CRC of a string's UTF-16 bytes through a 256-entry table filled once when the
 * class loads, and adds an assertion helper that throws on false.
 */
package com.taobao.taopai.business.music.db;

/**
 * Misc utilities
 */
public class Utils {
    public static void assertTrue(boolean expr) {
        if (!expr) {
            throw new AssertionError();
        }
    }

    /**
     * Each char becomes two bytes, low byte first, with no byte-order mark; for example "A"
     * (0x0041) gives {0x41, 0x00}.
     */
    public static byte[] toUtf16Bytes(String s) {
        byte[] ret;
        int i, len;

        len = s.length();
        ret = new byte[len * 2];
        i = 0;
        for (char c : s.toCharArray()) {
            ret[i++] = (byte) (c & 0xFF);
            ret[i++] = (byte) (c >> 8);
        }
        return ret;
    }

    public static long crc64(String s) {
        // Null and empty strings both yield 0 without touching the table.
        if (s == null || s.length() == 0) {
            return 0;
        }
        return crc64(toUtf16Bytes(s));
    }

    private static long[] crcTable = new long[256];

    static {
        for (int i = 0; i < 256; i++) {
            long v = i;
            for (int j = 0; j < 8; j++) {
                v = ((int) v & 1) != 0 ? (v >> 1) ^ -7661587058870466123L : v >> 1;
            }
            crcTable[i] = v;
        }
    }

    public static long crc64(byte[] data) {
        int len = data.length;
        long crc = 0xffffffffffffffffL;

        for (int i = 0; i < len; i++) {
            // The low eight bits of the register XORed with the byte pick the table entry; the &
            // 0xff mask removes the sign extension of negative bytes.
            crc = crcTable[(int) (crc ^ (long) data[i]) & 0xff] ^ (crc >> 8);
        }
        return crc;
    }
}
