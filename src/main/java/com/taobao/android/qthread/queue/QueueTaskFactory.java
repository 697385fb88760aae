/*
 * Builds the task and group objects for an Option, picking the serial kinds when the option is
 * dynamic and the plain kinds otherwise. Both methods return null for a null option.
 */
package com.taobao.android.qthread.queue;

import com.taobao.android.qthread.Option;
import com.taobao.android.qthread.group.IGroup;
import com.taobao.android.qthread.group.NormalGroup;
import com.taobao.android.qthread.group.SerialGroup;
import com.taobao.android.qthread.task.ITask;
import com.taobao.android.qthread.task.SerialTask;
import com.taobao.android.qthread.task.Task;

class QueueTaskFactory {

    public static ITask createTask(Option option) {
        if ( option == null ) {
            return null;
        }
        Task task;
        if ( option.isDynamic() ) {
            task = SerialTask.obtain(option.getRunnable(), option.getName(), option.isCanStop());
            task.setPriority(option.getPriority());
        } else {
            task = Task.obtain(option.getRunnable(), option.getName(), option.isCanStop());
        }
        // The option's enqueue time is stored as the task's timeout, and its priority becomes the
        // task's priority.
        task.setTimeOut(option.getEnqueueTime());
        task.setPriority(option.getPriority());
        return task;
    }

    public static IGroup createGroup(Option option, boolean enableLock) {
        if ( option == null ) {
            return null;
        }
        // enableLock is passed on so each group follows the locking choice of the queue that owns
        // it.
        return option.isDynamic() ? SerialGroup.obtain( option.getGroup(), enableLock) : NormalGroup.obtain(option.getGroup(), enableLock);
    }

}
