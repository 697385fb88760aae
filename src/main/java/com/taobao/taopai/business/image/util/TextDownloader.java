/*
 * Fetches one text resource by URL, reusing the downloader's cache file when it exists and
 * downloading otherwise, and decodes it with the given charset. A cached file is read on the
 * shared serial executor, and success and failure are both posted to the main thread.
 */
package com.taobao.taopai.business.image.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.download.DownloadListener;
import com.taobao.taopai.business.image.adaptive.download.Downloader;
import com.taobao.taopai.business.image.adaptive.download.Options;

import java.io.File;
import java.nio.charset.Charset;

public class TextDownloader {
    public Context context;
    private Downloader downloader;
    private Handler handler = new Handler(Looper.getMainLooper());
    public TextDownloader(Context context) {
        this.context = context;
        downloader = Pissarro.getDownloader();
    }

    public void download(String urlGroup, Charset charset, TextDownloadListener listener) {
        Options options = new Options(urlGroup, context);
        // A cached file is reused with no age check, unlike the mapping's six-hour window.
        File cacheFile = downloader.getCacheFile(options);
        if (cacheFile.exists()) {
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    String text = FileUtils.readFile(cacheFile, charset);
                    // This path reports the requested urlGroup, while the download path reports
                    // the url the downloader passes back. MultipleDownloadListenerWrapper looks
                    // that string up in its URL list.
                    notifyFinish(urlGroup, text, listener);
                }
            });
        } else {
            downloader.download(options, new DownloadListener() {
                @Override
                public void onDownloadFinish(String url, String uri) {
                    String text = FileUtils.readFile(new File(uri), charset);
                    notifyFinish(url, text, listener);
                }

                @Override
                public void onDownloadError(String url, String msg) {
                    notifyFail(msg, listener);
                }
            });
        }
    }

    /**
     * Posting to the main looper runs listener calls one at a time on the UI thread, so a
     * listener's counters need no locking.
     */
    private void notifyFinish(final String urlGroup, final String text, final TextDownloadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(urlGroup, text);
            }
        });
    }

    private void notifyFail(final String msg, final TextDownloadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(msg);
            }
        });
    }

    public interface TextDownloadListener {
        void onFinish(String url, String text);
        void onFail(String msg);
    }
}
