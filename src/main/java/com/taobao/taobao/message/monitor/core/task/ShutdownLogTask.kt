package com.taobao.taobao.message.monitor.core.task

import android.support.annotation.Keep

import com.taobao.taobao.message.monitor.core.ILogProcessor
import com.taobao.taobao.message.monitor.model.ILog

/**
 * Task to trigger shutdown of monitor
 *
 *
 */
@Keep
class ShutdownLogTask<ILOG : ILog>(logProcess: ILogProcessor<ILOG>) : ILogTask<ILOG>(logProcess, 2) {
    /**
     * Shutdown is signalled by the task itself; there is nothing to run.
     */
    override fun execute() {
        //do nothing in this case
    }

}
