/*
 * Wraps a DataCallback so that each of its three notifications is handed to
 * MessageWrapperCallbackThreadPoolManager instead of being delivered on the calling thread.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle

import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.threadpool.MessageWrapperCallbackThreadPoolManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback

/**
 * All three overrides pass this wrapper's hashCode as the execute key, so every notification from
 * one wrapper uses the same key.
 */
class MessageWrapperThreadPoolCallback<T>(private val callback: DataCallback<T>) : DataCallback<T> {
    companion object {
        const val TAG = "MessageWrapperThreadPoolCallback"
    }

    override fun onComplete() {
        MessageWrapperCallbackThreadPoolManager.execute(hashCode()) {
            // In debug builds, logs the key and the executing thread to show where the callback
            // actually runs.
            if (Env.isDebug()) {
                MessageLog.i(
                    TAG,
                    "hashCode = ${hashCode()}, thread = ${Thread.currentThread().name}, onComplete"
                )
            }
            // The wrapped callback runs inside the submitted block, so it is invoked on whatever
            // thread execute runs that block on.
            callback.onComplete()
        }
    }

    override fun onData(data: T) {
        MessageWrapperCallbackThreadPoolManager.execute(hashCode()) {
            if (Env.isDebug()) {
                MessageLog.i(
                    TAG,
                    "hashCode = ${hashCode()}, thread = ${Thread.currentThread().name}, onData"
                )
            }
            callback.onData(data)
        }
    }

    override fun onError(errorCode: String?, errorMsg: String?, errorObj: Any?) {
        MessageWrapperCallbackThreadPoolManager.execute(hashCode()) {
            if (Env.isDebug()) {
                MessageLog.i(
                    TAG,
                    "hashCode = ${hashCode()}, thread = ${Thread.currentThread().name}, onError"
                )
            }
            callback.onError(errorCode, errorMsg, errorObj)
        }
    }
}
