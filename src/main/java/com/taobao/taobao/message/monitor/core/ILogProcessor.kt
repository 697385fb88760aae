/*
 * Contract for a named processor that queues log work: pushing logs back, removing them, running
 * arbitrary tasks and reporting.
 */
package com.taobao.taobao.message.monitor.core

import com.taobao.taobao.message.monitor.core.task.ILogTask
import com.taobao.taobao.message.monitor.model.ILog

interface ILogProcessor<ILOG : ILog> {

    val processorName: String

    fun pushBack(idList: List<ILOG>)

    fun putTask(task: ILogTask<ILOG>)

    fun remove(idList: List<ILOG>)

    fun report()

}
