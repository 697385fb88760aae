/*
 * Reads up to a given number of lines from a text file, in file order. getUniqueUrls opens an
 * ImageUrlProvider over the file, pulls lines until it has num of them, then closes the provider.
 */
package com.taobao.android.alinnkit.help;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TxtFileReader {

    /*阅读*/
    public static List<String> getUniqueUrls(Context context, File file, int num) throws IOException {
        List<String> retList = new ArrayList<>();
        ImageUrlProvider prov = new ImageUrlProvider(context, file);

        // Stops early at end of file or at the first empty line, e.g. num 3 over "a", "b", "", "c"
        // yields [a, b]. A num of 0 or less returns an empty list.
        while (retList.size() < num) {
            String u = prov.getLine();
            if (TextUtils.isEmpty(u)) {
                break;
            }
            retList.add(u);
        }
        prov.close();
        return retList;
    }

    private static class ImageUrlProvider  {
        /**
         * Set once readLine returns null; after that getLine returns null without touching the
         * reader.
         */
        private boolean visitEnd = false;

        private InputStream in;
        private BufferedReader reader;

        ImageUrlProvider(Context context, File file) throws IOException {
            in = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(in));
        }

        /**
         * Closes the reader, then the underlying stream, logging instead of throwing on failure.
         */
        void close() {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        synchronized String getLine() {
            if (!visitEnd) {
                try {
                    String n = reader.readLine();
                    if (n != null) {
                        return n;
                    }
                    visitEnd = true;

                } catch (IOException e) {
                    // A read error returns null without setting visitEnd, so a later call reads
                    // again.
                    e.printStackTrace();
                }
            }
            return null;
        }


    }
}
