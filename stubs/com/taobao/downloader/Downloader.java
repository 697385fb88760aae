// Stand-in for the file downloader: fetches each item's url with HttpURLConnection on a background thread into the request's folder.
package com.taobao.downloader;

import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Downloader {
    private static final Downloader sInstance = new Downloader();
    public static final int ERROR_IO = -1;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final AtomicInteger mIds = new AtomicInteger();
    private final java.util.Set<Integer> mCancelled = java.util.Collections.synchronizedSet(new java.util.HashSet<Integer>());

    public static Downloader a() {
        return sInstance;
    }

    /** Starts the request and returns its id. */
    public int a(final DownloadRequest request, final DownloadListener listener) {
        final int id = mIds.incrementAndGet();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean allOk = true;
                for (Item item : request.a) {
                    if (mCancelled.remove(id)) {
                        return;
                    }
                    allOk &= fetch(request, item, listener);
                }
                if (listener != null) {
                    listener.onFinish(allOk);
                }
            }
        });
        return id;
    }

    /** Cancels the request with this id: items not yet fetched are skipped and no more callbacks come. */
    public void a(int requestId) {
        mCancelled.add(requestId);
    }

    private boolean fetch(DownloadRequest request, Item item, DownloadListener listener) {
        HttpURLConnection connection = null;
        try {
            File dir = new File(request.b.g);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new java.io.IOException("cannot create " + dir);
            }
            String name = item.d != null ? item.d : item.a.substring(item.a.lastIndexOf('/') + 1);
            File target = new File(dir, name);
            connection = (HttpURLConnection) new URL(item.a).openConnection();
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new java.io.IOException("http status " + code);
            }
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                long read = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    read += len;
                    if (listener != null && total > 0) {
                        listener.onDownloadProgress((int) (read * 100 / total));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (listener != null) {
                listener.onDownloadFinish(item.a, target.getAbsolutePath());
            }
            return true;
        } catch (Exception e) {
            if (listener != null) {
                listener.onDownloadError(item.a, ERROR_IO, String.valueOf(e.getMessage()));
            }
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
