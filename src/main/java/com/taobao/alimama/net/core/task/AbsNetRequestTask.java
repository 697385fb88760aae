/*
 * Base for request tasks, fixing the URL, retry policy, a fresh state object and a random ID at
 * construction. Subclasses decide which return codes mean success and which warrant a retry.
 * Callback and looper are set afterwards, and getHandler builds a new Handler on that looper for
 * each call.
 */
package com.taobao.alimama.net.core.task;

import android.os.Handler;
import android.os.Looper;

import com.taobao.alimama.net.NetRequestCallback;
import com.taobao.alimama.net.core.state.NetRequestRetryPolicy;
import com.taobao.alimama.net.core.state.NetRequestState;

import java.util.UUID;

public abstract class AbsNetRequestTask {

    private final String requestId;
    private final String url;
    private final NetRequestRetryPolicy retryPolicy;
    private final NetRequestState state;

    private NetRequestCallback callback;
    private Looper looper;

    AbsNetRequestTask(String url, NetRequestRetryPolicy retryPolicy) {
        this.url = url;
        // A null policy falls back to NONE, so getRetryPolicy never returns null.
        this.retryPolicy = retryPolicy == null ? NetRequestRetryPolicy.NONE : retryPolicy;
        this.state = new NetRequestState();
        // A random UUID with its dashes removed gives 32 lowercase hex characters.
        this.requestId = UUID.randomUUID().toString().replace("-", "").toLowerCase();
    }

    public abstract boolean isSuccess(String retCode);

    public abstract boolean shouldRetry(String retCode);

    public void setLooper(Looper looper) {
        this.looper = looper;
    }

    public void setCallback(NetRequestCallback callback) {
        this.callback = callback;
    }

    public Handler getHandler() {
        // Returns null when no looper is set or its thread has ended, so hasLooper can be true
        // while this still returns null.
        if (looper == null || !looper.getThread().isAlive()) {
            return null;
        }
        return new Handler(looper);
    }

    public boolean hasLooper() {
        return looper != null;
    }

    public String getUrl() {
        return url;
    }

    public NetRequestRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public NetRequestState getState() {
        return state;
    }

    public NetRequestCallback getCallback() {
        return callback;
    }
}
