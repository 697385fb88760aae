/*
 * Runs callbacks on three dedicated handler threads, picking one thread per scope hash code so all
 * work for one scope runs in posting order on that thread. The threads start on first use, and
 * nothing here stops them.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle.threadpool

import android.os.Handler
import android.os.HandlerThread

const val POOL_SIZE = 3

object MessageWrapperCallbackThreadPoolManager {

    private val threadPoolHandlers: MutableList<Handler> = mutableListOf()
    private val callbackThreadPool: MutableList<HandlerThread> = mutableListOf()

    init {
        for (index in 0 until POOL_SIZE) {
            val thread = HandlerThread("MsgWrapCallback$index")
            thread.start()
            val handler = Handler(thread.looper)
            callbackThreadPool.add(thread)
            threadPoolHandlers.add(handler)
        }
    }

    fun execute(scopeHashCode: Int, runnable: () -> Unit) {
        // hash codes may be negative, keep the index within the pool
        val index = ((scopeHashCode % POOL_SIZE) + POOL_SIZE) % POOL_SIZE
        threadPoolHandlers[index].post { runnable.invoke() }
    }

}
