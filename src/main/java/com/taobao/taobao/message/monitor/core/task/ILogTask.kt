/*
 * Base for the work units a log processor runs. Subclasses put their work in execute, and callers
 * invoke run, which logs the start and catches any exception from execute.
 */
package com.taobao.taobao.message.monitor.core.task

import android.util.Log
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.model.ILog

/**
 * 任务
 */
abstract class ILogTask<ILOG : ILog>(protected val logProcessor: ILogProcessor<ILOG>, var taskFlag: Int = 1) {

    protected abstract fun execute()

    fun run() {
        MessageLog.e("MonitorManager", logProcessor.processorName, "begin run task = ${this}")
        try {
            execute()
        } catch (e: Exception) {
            // Exceptions are swallowed in every build; only debug builds log the stack trace.
            if (Env.isDebug()) {
                MessageLog.e("MonitorManager", logProcessor.processorName, Log.getStackTraceString(e))
            }
        }
    }
}
