/*
 * Wraps a LinkedBlockingDeque of tasks with an append, a blocking take, and head-first or
 * tail-first scans that stop at the first task the action accepts.
 */
package com.taobao.taobao.message.monitor.core

import com.taobao.taobao.message.monitor.core.task.ILogTask
import com.taobao.taobao.message.monitor.model.ILog
import java.util.concurrent.LinkedBlockingDeque

internal class LogLinkedBlockingDeque<ILOG : ILog> {

    private val taskToExecute = LinkedBlockingDeque<ILogTask<ILOG>>()

    fun pushLast(task: ILogTask<ILOG>) {
        taskToExecute.putLast(task)
    }

    fun forEachReversed(action: (ILogTask<ILOG>) -> Boolean) {
        // The deque's iterators are weakly consistent, so a scan can run while the worker thread
        // is taking tasks concurrently.
        for (task in taskToExecute.descendingIterator()) {
            if (action(task)) {
                return
            }
        }
    }

    fun take(): ILogTask<ILOG> {
        return taskToExecute.take()
    }

    fun forEach(action: (ILogTask<ILOG>) -> Boolean) {
        for (task in taskToExecute) {
            if (action(task)) {
                return
            }
        }
    }

}
