/*
 * Runs URL downloads one at a time through a DownloadManager. add either starts a download at once
 * when idle or appends the URL to a FIFO wait queue. Each manager callback is reposted through
 * UIHandler, matched against the current download id and forwarded to the single DownloadListener.
 * On success or failure the current task is cleared and the next queued URL is started. mNameMap
 * doubles as the set of URLs currently running or waiting, so a URL is accepted again only after
 * its download ends.
 */
package com.taobao.message.chat.component.expression.messagebox;

import android.support.annotation.NonNull;

import anetwork.channel.download.DownloadManager;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * DownloadDeque
 *
 */
public class DownloadDeque implements DownloadManager.DownloadListener {

    private DownloadManager mDownloadManager = DownloadManager.a();
    private Deque<String> mWaitUrlDeque;
    /**
     * Maps each running or queued URL to its target file name; keys are removed only when that
     * URL's download ends.
     */
    private Map<String, String> mNameMap;

    private String mDownloadingUrl;
    /**
     * Holds the value returned when the current download was started; callbacks carrying any other
     * id are dropped, and -1 marks no active download.
     */
    private int mDownloadingId;
    private DownloadListener mDownloadListener;

    public DownloadDeque() {
        mNameMap = new HashMap<>();
        mWaitUrlDeque = new ArrayDeque<>();
    }


    /**
     * Removing the URL from mNameMap lets the same URL be added again later, and resetting the id
     * makes late callbacks for it be ignored.
     */
    private void clearCurrentTask() {
        mNameMap.remove(mDownloadingUrl);
        mDownloadingUrl = null;
        mDownloadingId = -1;
    }

    private void nextTask() {
        if (mWaitUrlDeque.size() > 0) {
            mDownloadingUrl = mWaitUrlDeque.poll();
            if(Env.isDebug()){
                MessageLog.d("DownloadDeque", "next download url: " + mDownloadingUrl);
            }else{
                MessageLog.i("DownloadDeque", "next download url: " + mDownloadingUrl);
            }
            if (mDownloadListener != null) {
                mDownloadListener.onStartDownload(mDownloadingUrl);
            }
            // The file name comes from mNameMap, which add filled when the URL was queued.
            mDownloadingId = mDownloadManager.a(mDownloadingUrl, mNameMap.get(mDownloadingUrl), this);
        }
    }

    public void add(@NonNull String url, String name) {
        // A URL already running or waiting is ignored, and the new name is discarded.
        if (mNameMap.containsKey(url)) {
            if(Env.isDebug()){
                LocalLog.d("DownloadDeque", "ignore url: " + url + " name: " + name);
            }else{
                LocalLog.i("DownloadDeque", "ignore url: " + url + " name: " + name);
            }
            return;
        }
        mNameMap.put(url, name);
        if (mDownloadingUrl == null) {
            if (mDownloadListener != null) {
                mDownloadListener.onStartDownload(url);
            }
            mDownloadingUrl = url;
            if(Env.isDebug()){
                LocalLog.d("DownloadDeque", "direct download url: " + mDownloadingUrl);
            }else{
                MessageLog.i("DownloadDeque", "direct download url: " + mDownloadingUrl);
            }
            mDownloadingId = mDownloadManager.a(url, name, this);
        } else {
            if(Env.isDebug()){
                MessageLog.d("DownloadDeque", "wait deque add url: " + mDownloadingUrl);
            }else{
                MessageLog.i("DownloadDeque", "wait deque add url: " + mDownloadingUrl);
            }
            mWaitUrlDeque.addLast(url);
        }
    }

    @Override
    public void onFail(final int id, final int errorCode, final String errorMsg) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Callbacks for anything but the current download are stale and must not advance
                // the queue.
                if (id != mDownloadingId) {
                    return;
                }

                if (mDownloadListener != null) {
                    mDownloadListener.onFail(mDownloadingUrl, errorCode, errorMsg);
                }
                // The listener is told first, while mDownloadingUrl still holds the failed URL;
                // clearing before that would report null.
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

    @Override
    public void onSuccess(final int id, final String filePath) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (id != mDownloadingId) {
                    return;
                }
                if (mDownloadListener != null) {
                    mDownloadListener.onSuccess(mDownloadingUrl, filePath);
                }
                clearCurrentTask();
                nextTask();
            }
        });
    }

    public void setmDownloadListener(DownloadListener mDownloadListener) {
        this.mDownloadListener = mDownloadListener;
    }

    public interface DownloadListener {
        void onStartDownload(String url);

        void onFail(String url, int errorCode, String errormsg);

        void onSuccess(String url, String filePath);

        void onProgress(String url, long progress, long total);
    }
}
