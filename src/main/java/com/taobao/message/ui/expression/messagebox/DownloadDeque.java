/*
 * Runs downloads one at a time in arrival order. `add` either starts a URL at once when nothing is
 * running or appends it to a waiting deque. Each success or failure finishes the current task and
 * starts the next queued URL. Download callbacks are re-posted to the UI handler, and any callback
 * whose id is not the current download's id is dropped. `mNameMap` also serves as the set of URLs
 * that are queued or running, which is how duplicate adds are ignored.
 */
package com.taobao.message.ui.expression.messagebox;

import android.support.annotation.NonNull;

import anetwork.channel.download.DownloadManager;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.RemoteLog;
import com.taobao.message.kit.util.UIHandler;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class DownloadDeque implements DownloadManager.DownloadListener {
    private DownloadManager mDownloadManager;
    /**
     * Holds each queued or running URL with its file name. An entry is removed only when that URL
     * succeeds or fails, so until then `add` ignores the URL.
     */
    private Map<String, String> mNameMap;

    /**
     * Optional, and can be set after downloads begin; events raised while it is null are simply
     * not delivered.
     */
    public void setmDownloadListener(DownloadListener mDownloadListener) {
        this.mDownloadListener = mDownloadListener;
    }

    private DownloadListener mDownloadListener;

    /**
     * URLs waiting behind the current one, oldest first.
     */
    private Deque<String> mWaitUrlDeque;

    /**
     * Null means idle; `add` checks this to choose between starting at once and queueing.
     */
    private String mDownloadingUrl;
    private int mDownloadingId;

    public DownloadDeque() {
        this.mDownloadManager = DownloadManager.a();
        this.mNameMap = new HashMap<>();
        this.mWaitUrlDeque = new ArrayDeque<>();
    }

    public void add(@NonNull String url, String name) {
        // A URL already queued or running is dropped along with its new name. For example, `add(u,
        // "x")` followed by `add(u, "y")` keeps `"x"`.
        if (mNameMap.containsKey(url)) {
            if (Env.isDebug()) {
                LocalLog.d("DownloadDeque", "ignore url: " + url + " name: " + name);
            } else {
                LocalLog.i("DownloadDeque", "ignore url: " + url + " name: " + name);
            }
            return;
        }

        mNameMap.put(url, name);

        // When idle the listener is told before the request is made, so `onStartDownload` comes
        // before any progress for this URL.
        if (mDownloadingUrl == null) {
            if (mDownloadListener != null) {
                mDownloadListener.onStartDownload(url);
            }
            mDownloadingUrl = url;
            if (Env.isDebug()) {
                LocalLog.d("DownloadDeque", "direct download url: " + mDownloadingUrl);
            } else {
                RemoteLog.i("DownloadDeque", "direct download url: " + mDownloadingUrl);
            }
            // The returned value becomes the id that every later callback is matched against.
            mDownloadingId = mDownloadManager.a(url, name, this);
        } else {
            if (Env.isDebug()) {
                LocalLog.d("DownloadDeque", "wait deque add url: " + mDownloadingUrl);
            } else {
                RemoteLog.i("DownloadDeque", "wait deque add url: " + mDownloadingUrl);
            }
            // Only the URL is queued; its name is already stored in `mNameMap` for `nextTask` to
            // look up.
            mWaitUrlDeque.addLast(url);
        }
    }

    @Override
    public void onSuccess(final int id, final String filePath) {
        // Posting moves the listener call and the task switch onto the UI handler's thread, and
        // the id check runs there too.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Drops callbacks from a download that is no longer the current one.
                if (id != mDownloadingId) {
                    return;
                }
                if (mDownloadListener != null) {
                    mDownloadListener.onSuccess(mDownloadingUrl, filePath);
                }

                // The listener must be told before clearing, because clearing sets
                // `mDownloadingUrl` to null; `nextTask` then reuses the same fields.
                clearCurrentTask();
                nextTask();
            }
        });
    }

    @Override
    public void onFail(final int id, final int errorCode, final String errorMsg) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (id != mDownloadingId) {
                    return;
                }
                if (mDownloadListener != null) {
                    mDownloadListener.onFail(mDownloadingUrl, errorCode, errorMsg);
                }

                // A failure also advances the queue, so one failing URL does not hold up the URLs
                // behind it.
                clearCurrentTask();
                nextTask();
            }
        });
    }

    @Override
    public void onProgress(final int id, final long pos, final long total) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (id != mDownloadingId) {
                    return;
                }
                if (mDownloadListener != null) {
                    mDownloadListener.onProgress(mDownloadingUrl, pos, total);
                }
            }
        });
    }

    private void clearCurrentTask() {
        // Removing the name lets the same URL be added again later.
        mNameMap.remove(mDownloadingUrl);
        mDownloadingUrl = null;
        // -1 stands for "no active download id" until `nextTask` or `add` sets a new one.
        mDownloadingId = -1;
    }

    private void nextTask(){
        // With an empty deque the object stays idle, and the next `add` starts its URL directly.
        if (mWaitUrlDeque.size() > 0){
            mDownloadingUrl = mWaitUrlDeque.poll();

            if (Env.isDebug()) {
                LocalLog.d("DownloadDeque", "next download url: " + mDownloadingUrl);
            } else {
                RemoteLog.i("DownloadDeque", "next download url: " + mDownloadingUrl);
            }

            if (mDownloadListener != null) {
                mDownloadListener.onStartDownload(mDownloadingUrl);
            }
            // The file name comes from the value `add` stored for this URL.
            mDownloadingId = mDownloadManager.a(mDownloadingUrl,
                    mNameMap.get(mDownloadingUrl), this);
        }
    }

    /**
     * Every event is keyed by URL rather than by download id.
     */
    public interface DownloadListener{
        void onStartDownload(String url);
        void onSuccess(String url, String filePath);
        void onFail(String url, int errorCode, String errorMsg);
        void onProgress(String url, long pos, long total);
    }
}
