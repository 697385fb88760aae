/*
 * Callbacks a pool side uses to report a SubmitTask's lifecycle: before execution, done, canceled,
 * or failed with a ThreadPoolError, each tagged with a name.
 */
package com.taobao.android.qthread.taskmanager;

import com.taobao.android.qthread.base.ThreadPoolError;
import com.taobao.android.qthread.task.SubmitTask;

interface INotify {

    void notifyTasException(String groupName, SubmitTask task, ThreadPoolError e);

    void notifyTaskBeforeExecute(String groupName, SubmitTask task);

    void notifyTaskCanceled(String groupName, SubmitTask task);

    void notifyTaskDone(String groupName, SubmitTask task);

}
