/*
 * Turns a one-shot data callback into a blocking call. The callback methods record the outcome and
 * release a single-count latch, and the sync methods wait on that latch and return whatever result
 * was stored. Overloads that take a runnable hand it to Coordinator first and then wait; timed
 * overloads give up after the given number of milliseconds.
 */
package com.taobao.message.util;

import com.taobao.android.task.Coordinator;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Synchronous between multithreading.
 * Description : Synchronize callback to sync call
 */
public class Callback2Sync<T> implements DataCallback<T> {

    private static final String TAG = "Callback2Sync";
    private static final long TIMEOUT = 200;
    private T result;
    /**
     * Count of one and never reset, so after the first callback every sync call returns
     * immediately with the same result.
     */
    private CountDownLatch syncRequestLatch = new CountDownLatch(1);

    public static <T> Callback2Sync<T> create(Runnable runnable) {
         Coordinator.execute(runnable);
         return new Callback2Sync<>();
    }

    @Override
    public void onData(T data) {
        LocalLog.e(TAG, "sync onSuccess");
        result = data;
        syncRequestLatch.countDown();
    }

    @Override
    public void onError(String code, String msg, Object data) {
        LocalLog.e(TAG, "sync error", msg,data);
        // Releases waiters without setting result, so sync returns null unless onData ran earlier.
        syncRequestLatch.countDown();
    }

    @Override
    public void onComplete() {
    }

    public T sync(long timeout){
        try {
            if(!syncRequestLatch.await(timeout, TimeUnit.MILLISECONDS)){
                LocalLog.w(TAG, "sync timeout");
            }
        } catch (InterruptedException e) {
            LocalLog.e(TAG, "sync error");
        }
        // On timeout or interrupt this still returns the current result, which is null if no data
        // arrived; the interrupt flag is not restored.
        return result;
    }

    public T sync(Runnable runnable, long timeout){
        try {
            Coordinator.execute(runnable);
            if(!syncRequestLatch.await(timeout, TimeUnit.MILLISECONDS)){
                LocalLog.w(TAG, "sync timeout");
            }
        } catch (InterruptedException e) {
            LocalLog.e(TAG, "sync error");
        }
        return result;
    }

    public T sync(){
        try {
            syncRequestLatch.await();
        } catch (InterruptedException e) {
            LocalLog.e(TAG, "sync error");
        }
        return result;
    }

    public T sync(Runnable runnable){
        try {
            Coordinator.execute(runnable);
            syncRequestLatch.await();
        } catch (InterruptedException e) {
            LocalLog.e(TAG, "sync error");
        }
        return result;
    }
}
