/*
 * Turns the four INotify calls into OptMsgObj messages with codes 6 to 9 and posts them to an
 * AbsOpt built from the synchronized flag and a looper. The AbsOpt hands each message back through
 * doOpt to dispatch. dispatch unpacks the pool name, task and error, calls the matching abstract
 * hook, and then recycles the message.
 */
package com.taobao.android.qthread.taskmanager;

import android.os.Looper;

import com.taobao.android.qthread.base.ThreadPoolError;
import com.taobao.android.qthread.base.opt.AbsOpt;
import com.taobao.android.qthread.base.opt.IOpt;
import com.taobao.android.qthread.base.opt.OptMsgObj;
import com.taobao.android.qthread.task.SubmitTask;

abstract class TaskNotifier implements INotify {
    private IOpt opt;

    TaskNotifier(boolean synchronizedQueues, Looper looper) {
        initOpt(synchronizedQueues, looper);
    }

    @Override
    public final void notifyTasException(String groupName, SubmitTask task, ThreadPoolError cause) {
        // The error travels in arg3; the other notifications leave it null.
        this.opt.postOpt(OptMsgObj.obtain(9, groupName, task, cause));
    }

    @Override
    public final void notifyTaskBeforeExecute(String poolName, SubmitTask task) {
        this.opt.postOpt(OptMsgObj.obtain(6, poolName, task, null));
    }

    @Override
    public final void notifyTaskCanceled(String poolName, SubmitTask task) {
        this.opt.postOpt(OptMsgObj.obtain(8, poolName, task, null));
    }

    @Override
    public final void notifyTaskDone(String poolName, SubmitTask task) {
        this.opt.postOpt(OptMsgObj.obtain(7, poolName, task, null));
    }

    private void initOpt(boolean synchronizedOpt, Looper looper) {
        this.opt = new AbsOpt(synchronizedOpt, looper) {
            @Override
            public void doOpt(OptMsgObj obj) {
                TaskNotifier.this.dispatch(obj);
            }
        };
    }

    private void dispatch(OptMsgObj objMsg) {
        // Codes map to hooks as 6 before execute, 7 done, 8 canceled and 9 exception; any other
        // code calls no hook, but the message is still recycled.
        switch (objMsg.what) {
            case 6:
                onBeforeExecute((String) objMsg.arg1, (SubmitTask) objMsg.arg2);
                break;
            case 7:
                onDone((String) objMsg.arg1, (SubmitTask) objMsg.arg2);
                break;
            case 8:
                onCanceled((String) objMsg.arg1, (SubmitTask) objMsg.arg2);
                break;
            case 9:
                onException((String) objMsg.arg1, (SubmitTask) objMsg.arg2, (ThreadPoolError) objMsg.arg3);
        }

        objMsg.recycle();
    }

    protected abstract void onBeforeExecute(String poolName, SubmitTask task);

    protected abstract void onException(String poolName, SubmitTask task, ThreadPoolError e);

    protected abstract void onCanceled(String poolName, SubmitTask task);

    protected abstract void onDone(String poolName, SubmitTask task);
}
