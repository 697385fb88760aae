/*
 * Turns a Wukong asynchronous callback into a blocking call: the request runs on a Coordinator
 * task with this object as its callback, and sync waits on a latch that onSuccess or onException
 * releases. The wait lasts at most 200 ms, and on timeout, exception or interrupt the stored
 * result stays null.
 */
package com.taobao.message.platform.service.impl;

import com.alibaba.wukong.Callback;
import com.taobao.android.task.Coordinator;
import com.taobao.message.kit.util.MessageLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Callback2Sync<T> implements Callback<T> {

    private static final String TAG = "Callback2Sync";
    /**
     * Counts down once, so each instance serves one request; later sync calls return at once with
     * the first result.
     */
    private CountDownLatch syncRequestLatch;
    private static final long TIMEOUT = 200;
    private T result;

    public static <T> Callback2Sync<T> create(Runnable runnable) {
        Coordinator.execute(runnable);
        return new Callback2Sync<T>();
    }

    public Callback2Sync() {
        syncRequestLatch = new CountDownLatch(1);
    }

    @Override
    public void onSuccess(T t) {
        MessageLog.e(TAG, "sync onSuccess");
        result = t;
        syncRequestLatch.countDown();
    }

    @Override
    public void onProgress(T t, int progress) {
    }

    @Override
    public void onException(String code, String info) {
        MessageLog.e(TAG, "sync error", code, info);
        syncRequestLatch.countDown();
    }

    /**
     * Only waits, so the caller must already have started a request that reports to this instance.
     */
    public T sync() {

        try {
            if(!syncRequestLatch.await(TIMEOUT, TimeUnit.MILLISECONDS)){
                MessageLog.w(TAG, "sync timeout");
            }
        } catch (InterruptedException e) {
            MessageLog.e(TAG, "sync error");
        }
        return result;
    }

    public T sync(Runnable run) {
        try {
            Coordinator.execute(run);
            if(!syncRequestLatch.await(TIMEOUT, TimeUnit.MILLISECONDS)){
                MessageLog.w(TAG, "sync timeout");
            }
        } catch (InterruptedException e) {
            MessageLog.e(TAG, "sync error");
        }
        return result;
    }
}
