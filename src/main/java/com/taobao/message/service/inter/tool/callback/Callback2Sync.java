/*
 * Turns a callback-style asynchronous call into a blocking one. A background task goes to
 * Coordinator, and sync blocks until the callback reports completion or error, or until ten
 * seconds pass. It then returns the last value delivered through onData. One one-shot latch is
 * shared by all calls, so each instance serves a single request.
 */
package com.taobao.message.service.inter.tool.callback;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.MessageLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Callback2Sync<T> implements DataCallback<T> {
  private static final String TAG = "Callback2Sync";
  /**
   * Count of one: the first onComplete or onError releases every waiter, and any later sync call
   * returns at once.
   */
  private CountDownLatch syncRequestLatch = new CountDownLatch(1);
  private static final long TIMEOUT = 10000;
  private T result;

  public static <T> Callback2Sync<T> create(BaseRunnable r) {
    Coordinator.doBackGroundTask(r);
    Callback2Sync<T> sync = new Callback2Sync<T>();
    return sync;
  }

  public T sync() {
    try {
      boolean success = syncRequestLatch.await(TIMEOUT, TimeUnit.MILLISECONDS);
      if (!success) {
        MessageLog.w(TAG, "sync timeout");
      }
    } catch (InterruptedException e) {
      MessageLog.e(TAG, "sync error");
    }

    return result;
  }

  public T sync(BaseRunnable r) {
    try {
      Coordinator.doBackGroundTask(r);
      boolean success = syncRequestLatch.await(TIMEOUT, TimeUnit.MILLISECONDS);
      if (!success) {
        MessageLog.w(TAG, "sync timeout");
      }
    } catch (InterruptedException e) {
      MessageLog.e(TAG, "sync error");
    }

    return result;
  }


  @Override
  public void onData(T data) {
    MessageLog.e(TAG, "sync onSuccess");
    this.result = data;
  }

  @Override
  public void onComplete() {
    syncRequestLatch.countDown();
  }

  @Override
  public void onError(String errorCode, String message, Object data) {
    // Releases the waiter without setting result, so sync returns null unless onData ran earlier.
    syncRequestLatch.countDown();
  }
}
