/*
 * Reads the content at a url as text in a given charset. It uses the shared Downloader's cache
 * file when one exists and otherwise downloads the url. Cached reads run on a static single-thread
 * executor shared by all instances. Both results and failures are posted to the main looper before
 * the listener is called.
 */
package com.taobao.android.pissarro.album;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.adaptive.download.DownloadListener;
import com.taobao.android.pissarro.adaptive.download.Downloader;
import com.taobao.android.pissarro.adaptive.download.Options;
import com.taobao.android.pissarro.util.FileUtils;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TextDownloader {

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static, so the cache reads of every instance queue on one background thread.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();
    private Downloader downloader;
    public Context context;

    public TextDownloader(Context context) {
        this.context = context;
        this.downloader = Pissarro.getDownloader();
    }

    /**
     * Posts to the main looper so listeners always run on the UI thread, whichever thread produced
     * the text.
     */
    private void notifyFinish(final String url, final String text, final TextDownloadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(url, text);
            }
        });
    }


    public void download(final String url, final String charset, final TextDownloadListener listener) {
        final Options options = new Options(url, context);
        final File cacheFile = downloader.getCacheFile(options);
        // An existing cache file is used without any freshness check.
        if (cacheFile.exists()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    String text = FileUtils.readText(cacheFile, charset);
                    notifyFinish(url, text, listener);
                }
            });
        } else {
            downloader.download(options, new DownloadListener() {
                @Override
                public void onDownloadFinish(String key, String path) {
                    File file = new File(path);
                    String text = FileUtils.readText(file, charset);
                    // Passes on the key the downloader reports, in place of the url argument, as
                    // the url given to the listener.
                    notifyFinish(key, text, listener);
                }

                @Override
                public void onDownloadError(String key, String msg) {
                    notifyFail(msg, listener);
                }
            });
        }
    }

    private void notifyFail(final String message, final TextDownloadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(message);
            }
        });
    }


    public interface TextDownloadListener {
        void onFinish(String url, String text);

        void onFail(String msg);
    }

}
