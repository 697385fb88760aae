/*
 * Shares one render thread per session id among several holders, each named by a token.
 * attachRenderThread creates and starts a thread for a new session or returns the existing one,
 * then adds the token if it is not already there. detachRenderThread removes the token and quits
 * the thread once no tokens remain. All access to the session map goes through one lock, and
 * dispose quits every thread and forgets all sessions.
 */
package com.alibaba.mobile.canvas.thread;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  Canvas渲染线程管理器
 *
 */
public class CanvasRenderThreadManager {
    private static CanvasRenderThreadManager instance;

    /**
     * Keyed by session id; each record pairs the thread with the tokens currently holding it.
     */
    private Map<String, CanvasRenderThreadRecord> records;
    private final Object lock = new Object();

    private CanvasRenderThreadManager() {
        this.records = new HashMap<>();
    }

    /**
     * 获取单例实例
     *
     * @return
     */
    public static synchronized CanvasRenderThreadManager getInstance() {
        if (instance == null) {
            instance = new CanvasRenderThreadManager();
        }
        return instance;
    }

    /**
     * 链接渲染线程
     *
     * @param sessionID 渲染会话ID
     * @param token     渲染线程的持有方
     * @return 返回渲染线程对象
     */
    public CanvasRenderThreadWrap attachRenderThread(String sessionID, String token) {
        // A null or empty session id gets no thread and records nothing.
        if (TextUtils.isEmpty(sessionID)) {
            return null;
        }

        CanvasRenderThreadWrap renderThread = null;
        synchronized (lock) {
            CanvasRenderThreadRecord record = this.records.get(sessionID);
            if (record == null) {
                renderThread = new CanvasRenderThreadWrap();
                renderThread.setSessionId(sessionID);

                record = new CanvasRenderThreadRecord();
                record.renderThread = renderThread;
                record.tokens = new ArrayList<>();

                this.records.put(sessionID, record);

                // Started while the lock is held, so a concurrent attach for the same id finds the
                // record and reuses the running thread.
                renderThread.start();
            } else {
                renderThread = record.renderThread;
            }

            // Attaching twice with the same token keeps one entry, so a single detach releases it.
            if (!record.tokens.contains(token)) {
                record.tokens.add(token);
            }
        }

        return renderThread;
    }

    /**
     * 卸载渲染线程
     *
     * @param sessionID
     * @param token
     */
    public void detachRenderThread(String sessionID, String token) {
        if (!TextUtils.isEmpty(sessionID) && !TextUtils.isEmpty(token)) {
            synchronized (lock) {
                CanvasRenderThreadRecord record = this.records.get(sessionID);
                if (record != null) {
                    List<String> tokens = record.tokens;
                    // collect first, the list must not be modified while iterating
                    List<String> deleted = new ArrayList<>();
                    for (String value : tokens) {
                        if (TextUtils.equals(value, token)) {
                            deleted.add(value);
                        }
                    }
                    tokens.removeAll(deleted);

                    // Example: tokens [a, b]; detaching a leaves [b] and the thread keeps running;
                    // detaching b empties the list, removes the session and quits its thread.
                    if (tokens.size() <= 0) {
                        this.records.remove(sessionID);
                        // quit posts its quit task onto the thread, so work queued earlier still
                        // runs.
                        record.renderThread.quit();
                        record.renderThread = null;
                    }
                }
            }
        }
    }

    /**
     * 清空所有Canvas渲染线程
     */
    public void dispose() {
        synchronized (lock) {
            // Each thread is quit through its own queue as in detach before the map is emptied.
            for (CanvasRenderThreadRecord record : this.records.values()) {
                if (record.renderThread != null) {
                    record.renderThread.quit();
                    record.renderThread = null;
                }
            }
            this.records.clear();
        }
    }

    private class CanvasRenderThreadRecord {
        public CanvasRenderThreadWrap renderThread;
        public List<String> tokens;
    }
}
