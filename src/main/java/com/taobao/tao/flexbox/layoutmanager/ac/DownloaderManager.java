/*
 * Fetches a URL's bytes through the host's fetcher on a pooled worker thread, decodes them as
 * UTF-8 and posts the outcome to the main looper, so listeners run on the UI thread. One shared
 * instance serves all callers.
 */
package com.taobao.tao.flexbox.layoutmanager.ac;

import android.os.Handler;
import android.os.Looper;

import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IFetcher;

import java.nio.charset.StandardCharsets;

/**
 * Downloads texts (script bundles) through the fetcher adapter on the engine's worker threads and
 * answers on the main thread.
 */
public class DownloaderManager {
    public interface DownloadListener {
        void onFinish(String res);

        void onFailed();
    }

    private static final DownloaderManager instance = new DownloaderManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DownloaderManager getInstance() {
        return instance;
    }

    public void download(final String url, final DownloadListener listener) {
        Util.execute(new Runnable() {
            @Override
            public void run() {
                IFetcher fetcher = AdapterFactory.getInstance().getFetcher();
                // Having no registered fetcher counts the same as a failed fetch: both leave text
                // null and lead to onFailed.
                byte[] bytes = fetcher == null ? null : fetcher.fetch(url);
                final String text = bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
                // Decoding happens on the worker, so the main thread only chooses between the two
                // listener calls.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text == null) {
                            listener.onFailed();
                        } else {
                            listener.onFinish(text);
                        }
                    }
                });
            }
        });
    }
}
