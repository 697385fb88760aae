// Stand-in for the liveness SDK's theme resource downloader: fetches a file over HTTP on a worker thread into
// the given path and checks its size.
package com.alibaba.security.biometrics.build;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each download runs on its own new thread, and its callback is invoked on that thread, not on the
 * caller's.
 */
public class ResourceDownloader {

    /**
     * These are the results of checkFile.
     */
    public static final int FILE_READY = 0;
    public static final int FILE_MISSING = 1;
    public static final int FILE_SIZE_MISMATCH = 2;

    public interface Callback {
        void onSuccess(String path);

        void onFailed(String path, Throwable error);
    }

    private final Context context;

    public ResourceDownloader(Context context) {
        this.context = context;
    }

    /** A size of -1 accepts any non-empty file. */
    public static int checkFile(String path, int size) {
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            return FILE_MISSING;
        }
        if (size >= 0 && file.length() != size) {
            return FILE_SIZE_MISMATCH;
        }
        return FILE_READY;
    }

    public void download(final String url, final String path, final int size, final String md5, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File target = new File(path);
                    File parent = target.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    // The body goes to a temporary file next to the target, so the target path
                    // gets the file only through the rename.
                    File temp = new File(path + ".tmp");
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buf = new byte[8192];
                        int n;
                        // The loop ends when read returns 0 or −1.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        // The connection is closed whether the copy succeeded or threw.
                        connection.disconnect();
                    }
                    // A failed rename or size check is turned into an exception, so it reaches
                    // onFailed through the catch below.
                    if (!temp.renameTo(target) || checkFile(path, size) != FILE_READY) {
                        throw new IllegalStateException("bad download " + url);
                    }
                    if (callback != null) {
                        callback.onSuccess(path);
                    }
                } catch (Throwable t) {
                    if (callback != null) {
                        callback.onFailed(path, t);
                    }
                }
            }
        }, "biometrics-theme-download").start();
    }
}
