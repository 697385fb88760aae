/*
 * Templates live in one static map, keyed by url, that is shared by every instance, and they are
 * fetched on a shared pool of two background threads. renderRemote answers from the map unless
 * forced; otherwise it fetches with this instance's timeout and reports the outcome on the main
 * thread. updateTemplateToLocal fetches with a 10 second timeout and reports nothing. A fetch
 * stores the body only on HTTP 200 with non-empty text, so a failed refresh keeps any template
 * already held.
 */
package com.taobao.message.container.ui.component.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.message.kit.util.MessageLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches weex page templates (the JS bundle behind a page url) ahead of rendering and keeps them
 * in memory, so a page can be rendered from its template instead of loading by url.
 */
public class WeexTemplateHelper {

    private static final String TAG = "WeexTemplateHelper";

    public interface TaskListener {
        void onFinish(String url);

        void onFail();
    }

    /**
     * Never cleared here; a successful fetch overwrites the url's earlier template.
     */
    private static final Map<String, String> sTemplates = new ConcurrentHashMap<>();
    /**
     * At most two fetches run at once; any further ones wait in the pool's queue.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * In milliseconds, used for both the connect and the read timeout of fetches started by
     * renderRemote.
     */
    private int mTimeout = 3000;

    public void setTimeout(int timeoutMs) {
        mTimeout = timeoutMs;
    }

    /**
     * The template fetched for the url, or null.
     */
    public String getMemTpl(String url) {
        return url == null ? null : sTemplates.get(url);
    }

    /**
     * Fetches the url's template (unless kept already and not forced) and tells the listener on
     * the main thread.
     */
    public void renderRemote(Context context, final String url, boolean force, final TaskListener listener) {
        if (TextUtils.isEmpty(url)) {
            // On an empty url, and on a cache hit below, the listener is called at once on the
            // caller's thread rather than posted to the main thread.
            listener.onFail();
            return;
        }
        if (!force && sTemplates.containsKey(url)) {
            listener.onFinish(url);
            return;
        }
        // Copied before the task is queued, so a later setTimeout does not change a fetch that is
        // already waiting.
        final int timeout = mTimeout;
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean ok = fetch(url, timeout);
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onFinish(url);
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the url's template in the background so later pages find it kept.
     */
    public static void updateTemplateToLocal(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(url, 10000);
            }
        });
    }

    private static boolean fetch(String url, int timeout) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the response declares; an empty body counts as a
            // failure and leaves the map untouched.
            String template = out.toString("UTF-8");
            if (TextUtils.isEmpty(template)) {
                return false;
            }
            sTemplates.put(url, template);
            return true;
        } catch (Exception e) {
            MessageLog.e(TAG, "fetch " + url + " failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early returns for a non-200 code or an empty
                // body.
                connection.disconnect();
            }
        }
    }
}
