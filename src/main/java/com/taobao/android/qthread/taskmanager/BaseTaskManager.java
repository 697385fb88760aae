/*
 * Each public call packs an opcode and its Option, RunningFlag or stop flag into a pooled
 * OptMsgObj and posts it to AbsOpt. AbsOpt's doOpt leads to dispatch, which calls the matching
 * abstract hook and then recycles the message. Subclasses supply the hooks and set themselves up
 * in init, which the constructor calls after starting the looper thread and building the AbsOpt,
 * so init can already use getLooper.
 */
package com.taobao.android.qthread.taskmanager;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.taobao.android.qthread.Option;
import com.taobao.android.qthread.base.BaseHandlerThread;
import com.taobao.android.qthread.base.opt.AbsOpt;
import com.taobao.android.qthread.base.opt.OptMsgObj;

/**
 * Turns the ITaskManager calls into operations. With synchronized queues they run one after
 * another on the manager's own looper thread, otherwise directly on the caller's thread.
 */
abstract class BaseTaskManager implements ITaskManager {
    /**
     * Opcodes written into OptMsgObj.what by the public calls and read back by dispatch.
     */
    private static final int OPT_SUBMIT = 1;
    private static final int OPT_CANCEL = 2;
    private static final int OPT_CANCEL_GROUP = 3;
    private static final int OPT_PRIORITY = 4;
    private static final int OPT_FLAG = 5;

    private final HandlerThread thread;
    private final AbsOpt opt;

    BaseTaskManager(TaskManagerConfig config) {
        this.thread = BaseHandlerThread.startThread("qthread-manager", Process.THREAD_PRIORITY_DEFAULT);
        this.opt = new AbsOpt(config.synchronizedQueues, thread.getLooper()) {
            @Override
            public void doOpt(OptMsgObj obj) {
                dispatch(obj);
            }
        };
        // init runs inside this constructor, before the subclass's own field initializers and
        // constructor body. Fields that init assigns and that also have initializers are
        // overwritten afterwards.
        init(config);
    }

    protected Looper getLooper() {
        return thread.getLooper();
    }

    private void dispatch(OptMsgObj obj) {
        // For OPT_FLAG, arg1 is a RunningFlag, so op is null. Every other case dereferences op and
        // so needs an Option.
        Option op = obj.arg1 instanceof Option ? (Option) obj.arg1 : null;
        switch (obj.what) {
            case OPT_SUBMIT:
                doSubmitTask(op);
                break;
            case OPT_CANCEL:
                // arg2 carries the boxed stop flag passed to cancelTask(op, stop).
                cancelRunningTask(op.getGroup(), op.getName(), (Boolean) obj.arg2);
                break;
            case OPT_CANCEL_GROUP:
                cancelAllTasksInGroup(op.getGroup(), op.isCanStop());
                break;
            case OPT_PRIORITY:
                modifyPriority(op.getGroup(), op.getPriority());
                break;
            case OPT_FLAG:
                doChangeRunningFlag((RunningFlag) obj.arg1);
                break;
        }
        // The message is recycled once the hook returns, so hooks must not keep obj. An unknown
        // opcode is simply recycled.
        obj.recycle();
    }

    @Override
    public void submitTask(Option op) {
        opt.postOpt(OptMsgObj.obtain(OPT_SUBMIT, op, null));
    }

    @Override
    public void cancelTask(Option op) {
        // The option's own isCanStop value serves as the stop flag.
        cancelTask(op, op.isCanStop());
    }

    @Override
    public void cancelTask(Option op, boolean stop) {
        opt.postOpt(OptMsgObj.obtain(OPT_CANCEL, op, stop));
    }

    @Override
    public void cancelAllTasksInGroup(Option op) {
        opt.postOpt(OptMsgObj.obtain(OPT_CANCEL_GROUP, op, null));
    }

    @Override
    public void modifyPriority(Option op) {
        opt.postOpt(OptMsgObj.obtain(OPT_PRIORITY, op, null));
    }

    @Override
    public void changeRunningFlag(RunningFlag flag) {
        opt.postOpt(OptMsgObj.obtain(OPT_FLAG, flag, null));
    }

    protected abstract void init(TaskManagerConfig config);

    protected abstract void doSubmitTask(Option option);

    protected abstract void cancelRunningTask(String groupName, String tag, boolean stop);

    protected abstract void cancelAllTasksInGroup(String groupName, boolean stop);

    protected abstract void modifyPriority(String groupName, int priority);

    protected abstract void doChangeRunningFlag(RunningFlag flag);
}
