package com.taobao.message.chat.compat.data;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Turns a data SDK callback into a blocking call: sync runs the task in the background and waits
 * (at most ten seconds) until it completes or fails, then returns the last data delivered. The
 * latch has a count of one, so once released later sync calls do not wait.
 */
public class Callback2Sync<T> implements DataCallback<T> {
    private static final String TAG = "Callback2Sync";
    private static final long TIMEOUT = 10000;
    private final CountDownLatch syncRequestLatch = new CountDownLatch(1);
    private T result;

    public T sync(BaseRunnable r) {
        try {
            Coordinator.doBackGroundTask(r);
            if (!syncRequestLatch.await(TIMEOUT, TimeUnit.MILLISECONDS)) {
                MessageLog.w(TAG, "sync timeout");
            }
        } catch (InterruptedException e) {
            MessageLog.e(TAG, "sync error");
        }
        return result;
    }

    @Override
    public void onData(T data) {
        this.result = data;
    }

    @Override
    public void onComplete() {
        syncRequestLatch.countDown();
    }

    @Override
    public void onError(String errorCode, String message, Object data) {
        syncRequestLatch.countDown();
    }
}
