/*
 * Carries a FullLinkContext from the thread that creates a BaseRunnable to the thread that runs
 * it. runnableInit copies the creating thread's ThreadLocal context into a shared map keyed by the
 * runnable. beforeExecute moves that entry into the running thread's ThreadLocal and removes it,
 * so each copy is used once. Both methods lock the map itself.
 */
package com.taobao.taobao.message.monitor.export

import com.taobao.message.kit.threadpool.BaseRunnable
import com.taobao.message.kit.threadpool.CoordinatorThreadSubscriber
import com.taobao.message.kit.util.MessageLog

import java.util.LinkedHashMap

object FullLinkManager : CoordinatorThreadSubscriber {

    private val contextHolder = ThreadLocal<FullLinkContext>()
    private val runnableContextCache = LinkedHashMap<BaseRunnable, FullLinkContext>()
    override fun beforeExecute(runnable: BaseRunnable) {
        synchronized(runnableContextCache) {
            // A runnable created without a context returns here and leaves the running thread's
            // ThreadLocal as it was.
            if (!runnableContextCache.containsKey(runnable)) return
            val fullLinkContextTemp = runnableContextCache[runnable]
            contextHolder.set(fullLinkContextTemp)
            runnableContextCache.remove(runnable)
            MessageLog.i("BaseRunnable", "runnableContextCache contains fullLinkContext, runnableContextCache.size = ${runnableContextCache.size}")
        }
    }

    override fun runnableInit(runnable: BaseRunnable) {
        val fullLinkContextTemp = contextHolder.get() ?: return
        synchronized(runnableContextCache) {
            runnableContextCache[runnable] = fullLinkContextTemp
            MessageLog.i("BaseRunnable", "threadLocal contains fullLinkContext, runnableContextCache.size = ${runnableContextCache.size}")
        }
    }
}
