package com.taobao.message.ui.biz.dynamiccard.bc.action;

import android.content.Context;

/**
 * Process-wide singleton that forwards task starts and custom-data lookups to the single
 * ITaskReceiver last set. Until one is set, beginTask does nothing and getCustomData returns null.
 */
public class TaskReceiverMgr {

    private static TaskReceiverMgr s_Instance = new TaskReceiverMgr();

    public static TaskReceiverMgr getInstance() {
        return s_Instance;
    }

    private ITaskReceiver mReceiver;

    public void beginTask(int taskID, Object param, Runnable processor) {
        if (mReceiver != null) {
            mReceiver.onTaskBegin(taskID, param, processor);
        }
    }

    public void beginTask(Context context, int taskID, Object param, Runnable processor) {
        if (mReceiver != null) {
            mReceiver.onTaskBegin(context, taskID, param, processor);
        }
    }

    public void setTaskReceiver(ITaskReceiver receiver) {
        mReceiver = receiver;
    }

    /**
     * PipelineActionExecutor calls this with type 4 for http(s) actions and treats only an Intent
     * result as handled.
     */
    public Object getCustomData(int type, Object... args) {
        if (mReceiver != null) {
            return mReceiver.getCustomData(type, args);
        }
        return null;
    }
}
