/*
 * A handler thread that can stop itself after a period with no posted work. Every post or
 * postDelay pushes a tick into a PublishSubject, and a timeout subscription on that subject ends
 * the thread when no tick arrives within the alive time. If the handler still has queued posts at
 * that point, the timeout is re-armed instead. Posting to a thread that has quit returns false,
 * which callers use as the signal to start a replacement.
 */
package com.taobao.message.chat.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;

import com.taobao.message.kit.apmmonitor.business.base.thread.CMHandlerThread;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public class TimeoutHandlerThread extends CMHandlerThread {
    private static final long DEFAULT_ALIVE_TIME = 60 * 1000L;

    private Handler mInnerHandler;
    private PublishSubject<Integer> mSubject;
    private Disposable mDisposable;
    private long mAliveTime;
    private boolean mAliveFlag; // 线程存活时间标识，当为0时，不开启定时回收线程功能(需要手动回收)

    public TimeoutHandlerThread(String threadName, long aliveTime) {
        super(threadName);
        mSubject = PublishSubject.create();
        if (aliveTime > 0) {
            // 存活时间不低于默认值
            this.mAliveTime = aliveTime < DEFAULT_ALIVE_TIME ? DEFAULT_ALIVE_TIME: aliveTime;
            this.mAliveFlag = true;
            checkTimeout();
        }
    }


    private void checkHandler() {
        if (mInnerHandler == null) {
            // getLooper waits for a started thread to create its looper. On a thread that is not
            // alive it returns null, the Handler constructor then throws, and post turns that into
            // false.
            mInnerHandler = new Handler(getLooper());
        }
    }

    private void checkTimeout() {
        if (mAliveTime > 0) {
            mDisposable = mSubject.timeout(mAliveTime, TimeUnit.MILLISECONDS)
                    .subscribe((integer) -> {
                            },
                            throwable -> {
                                MessageLog.e("messageUILoad", "handler thread quit:");
                                // Runnables posted through a Handler travel in messages whose what
                                // is 0. This therefore detects work still queued, such as a long
                                // delayed post, and waits another alive period instead of
                                // quitting.
                                if (mInnerHandler != null && mInnerHandler.hasMessages(0)) {
                                    MessageLog.e("messageUILoad", "handler thread quit hasMessages ");
                                    checkTimeout();
                                } else {
                                    this.end();
                                }
                            });
        }
    }

    @SuppressLint("NewApi")
    public boolean end() {
        MessageLog.e("messageUILoad", "end");
        if (Build.VERSION.SDK_INT >= 18) {
            return quitSafely();
        } else {
            return quit();
        }
    }

    public boolean post(Runnable runnable) {
        if (mAliveFlag) {
            // Each post restarts the idle countdown; the tick value itself is ignored.
            mSubject.onNext(1);
        }
        try {
            checkHandler();
            return mInnerHandler.post(runnable);
        } catch (Exception e) {
           return false;
        }

    }

    public boolean postDelay(Runnable runnable, long delay) {
        if (mAliveFlag) {
            mSubject.onNext(1);
        }
        try {
            checkHandler();
            return mInnerHandler.postDelayed(runnable, delay);
        } catch (Exception e) {
            MessageLog.e("messageUILoad", "post delay fail:" + e.toString());
            return false;
        }
    }

    @Override
    public boolean quit() {
        // The timeout subscription is disposed so that no later timeout tries to end the thread
        // again.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        return super.quit();
    }

    @Override
    public boolean quitSafely() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        return super.quitSafely();
    }
}
