/*
 * Runs log tasks one at a time on a dedicated thread fed from a blocking deque. submit first tries
 * to fold a task into one already queued, scanning head-first or tail-first depending on the mode.
 * The task is appended only if no merge happened. Queued tasks run only after start has been
 * called.
 */
package com.taobao.taobao.message.monitor.core

import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.MonitorLogs
import com.taobao.taobao.message.monitor.core.task.ILogTask
import com.taobao.taobao.message.monitor.model.ILog

internal class LogTaskExecutor<ILOG : ILog>(private val name: String) {

    private val thread: Thread

    private val taskQueue = LogLinkedBlockingDeque<ILOG>()

    /**
     * Returns true only if some queued IMergeTask both accepts the task in isMerge and reports
     * success from mergeTask. The scan stops at that first success.
     */
    private fun tryMergeTask(task: ILogTask<ILOG>, mode: MergeTaskMode): Boolean {
        if (task !is IMergeTask) {
            return false
        }
        var merged = false
        val mergeAction: (ILogTask<ILOG>) -> Boolean = { putTask ->
            val aimTask = putTask
            var mergeResult = false
            if (aimTask is IMergeTask && (aimTask as IMergeTask).isMerge(task)) {
                MessageLog.i(
                    "MonitorManager",
                    "begin mergeTask: $aimTask.mergeTask($task)"
                )
                mergeResult = (aimTask as IMergeTask).mergeTask(task)
                if (mergeResult) {
                    merged = true
                }
            }
            mergeResult
        }
        when (mode) {
            MergeTaskMode.NONE -> return false
            MergeTaskMode.MERGE_FROM_TAIL -> {
                taskQueue.forEachReversed(
                    mergeAction
                )
            }
            MergeTaskMode.MERGE_FROM_HEAD -> {
                taskQueue.forEach(
                    mergeAction
                )
            }
        }
        return merged
    }

    init {
        // The thread is created here but runs only once start is called. A task with taskFlag 2
        // ends the loop without being run.
        thread = Thread {
            var work = taskQueue.take()
            // taskFlag 为 2 的任务结束执行线程
            while (work != null && work.taskFlag != 2) {
                work.run()
                work = taskQueue.take()
            }
        }
    }

    fun start() {
        thread.start()
    }

    fun submit(task: ILogTask<ILOG>, mergeMode: MergeTaskMode = MergeTaskMode.NONE) {
        MonitorLogs.log("MonitorManager", name, "putTaskLast($task, $mergeMode)")
        if (!tryMergeTask(task, mergeMode)) {
            taskQueue.pushLast(task)
        }
    }

}
