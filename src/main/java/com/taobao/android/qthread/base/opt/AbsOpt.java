/*
 * Runs doOpt either directly on the caller's thread or, when built with needNew true, on the given
 * Looper's thread through a Handler whose callback is this object. postOpt picks the path, and
 * release drops pending messages and the handler.
 */
package com.taobao.android.qthread.base.opt;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.android.qthread.debug.Debug;

/**
 * describe : 基本操作
 */

public abstract class AbsOpt implements Handler.Callback, IOpt {
    private Handler handler;
    private boolean async = false;

    public AbsOpt() {
        Debug.recordObjStart(getClass().getSimpleName());
    }

    public AbsOpt(boolean needNew, Looper looper) {
        this();
        async = needNew;
        if (needNew) {
            handler = new Handler(looper, this);
        }
    }

    private void sendToHandler(OptMsgObj obj) {
        Looper looper = handler.getLooper();
        if (looper == null) {
            return;
        }
        // Messages for a Looper whose thread has died are dropped, so doOpt is never called for
        // them.
        if (looper.getThread().isAlive()) {
            Message msg = Message.obtain();
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        OptMsgObj obj = (OptMsgObj) msg.obj;
        doOpt(obj);
        return true;
    }

    @Override
    public final void postOpt(OptMsgObj msg) {
        // After release the handler is null, so even an async instance then runs doOpt
        // synchronously on the caller's thread.
        if (async && handler != null) {
            sendToHandler(msg);
        } else {
            doOpt(msg);
        }
    }

    @Override
    public final void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
