/*
 * Delivers one task lifecycle event to a listener, either on the thread of a given Android Handler
 * or through TaskDispatcher when no handler is given. dispatch wraps the event code, task,
 * listener and payload in a runnable. run later maps the code to one listener callback and casts
 * the payload to the type that callback expects.
 */
package com.brinoro.implement.callback;

import android.os.Handler;

import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.brinoro.implement.executor.TaskDispatcher;

class CallbackRunnable implements Runnable {
    /**
     * Returns without doing anything when there is no listener, so callers may pass null freely. A
     * null handler sends the callback to TaskDispatcher instead of a thread's queue.
     */
    static void dispatch(Handler handler, int eventType, IUploaderTask task, ITaskListener listener, Object result) {
        if (listener == null) {
            return;
        }
        CallbackRunnable callbackRunnable = new CallbackRunnable(eventType, task, listener, result);
        if (handler == null) {
            TaskDispatcher.execute(callbackRunnable);
        } else {
            handler.post(callbackRunnable);
        }
    }

    final ITaskListener listener;
    final Object result;
    final int eventType;
    final IUploaderTask task;

    private CallbackRunnable(int eventType, IUploaderTask task, ITaskListener listener, Object result) {
        this.eventType = eventType;
        this.task = task;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        // Codes 0, 2 and 3 carry a payload, cast to ITaskResult, TaskError and Integer. The other
        // codes ignore it, and a code outside 0 to 7 calls nothing.
        switch (eventType) {
            case 0:
                this.listener.onSuccess(this.task, (ITaskResult) this.result);
                break;
            case 1:
                this.listener.onCancel(this.task);
                break;
            case 2:
                this.listener.onFailure(this.task, (TaskError) this.result);
                break;
            case 3:
                this.listener.onProgress(this.task, (Integer) this.result);
                break;
            case 4:
                this.listener.onPause(this.task);
                break;
            case 5:
                this.listener.onStart(this.task);
                break;
            case 6:
                this.listener.onResume(this.task);
                break;
            case 7:
                this.listener.onWait(this.task);
                break;
        }
    }
}
