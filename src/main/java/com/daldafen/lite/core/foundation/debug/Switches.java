/*
 * Debug switches controlled by files placed in /data/local/tmp/. hasSwitchFile checks only whether
 * a file exists, while readSwitchFile returns the file's text, or the default when the file is
 * missing or reading throws.
 */
package com.daldafen.lite.core.foundation.debug;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class Switches {

    public static final boolean hasSwitchFile(final String fileName) {
        return new File("/data/local/tmp/", fileName).exists();
    }

    public static final String readSwitchFile(final String fileName, final String defaultValue) {
        File file = new File("/data/local/tmp/", fileName);
        if (!file.exists()) {
            return defaultValue;
        }

        StringBuilder contents = new StringBuilder();
        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(file, "r");
            String tmp = null;
            while ((tmp = f.readLine()) != null) {
                // RandomAccessFile.readLine widens each byte to a char, so getBytes(ISO_8859_1)
                // gets the raw bytes back, which are then decoded with the platform default
                // charset.
                contents.append(new String(tmp.getBytes(StandardCharsets.ISO_8859_1)));
                contents.append("\n");
            }

            String value = contents.toString();
            // Each line got a newline appended, so only the last one is dropped; for example,
            // "a\nb" and "a\nb\n" both give "a\nb", and an empty file gives "".
            if (value.endsWith("\n")) {
                return value.substring(0, value.length() - 1);
            }

            return value;
        } catch (final IOException | NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return defaultValue;
    }
}
