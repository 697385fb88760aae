/*
 * Hands loaded messages to a globally registered resource preload provider and tracks load
 * progress in an atomic status. Before a load the status becomes PRELOADING, completion sets
 * PRELOAD_COMPLETE, and an error resets it to NO_PRELOAD. When the provider exists and is not
 * downgraded, history pages (non-null cursor) wait for the provider before completing. New
 * messages complete at once and are processed afterward. Otherwise results pass through unchanged.
 */
package com.taobao.message.chat.component.messageflow.newdp.extensions

import com.taobao.message.chat.component.messageflow.dp.IMessageResPreLoadCallBack
import com.taobao.message.chat.component.messageflow.dp.IMessageResPreLoadProvider
import com.taobao.message.chat.component.messageflow.newdp.AbsMessageDataProviderExtension
import com.taobao.message.chat.component.messageflow.newdp.LoadMessageMode
import com.taobao.message.chat.component.messageflow.newdp.LoadMessageParam
import com.taobao.message.chat.component.messageflow.newdp.LoadMessageResult
import com.taobao.message.kit.core.GlobalContainer
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import java.util.concurrent.atomic.AtomicInteger

class MessagePreloadExtension : AbsMessageDataProviderExtension() {

    companion object {
        const val NO_PRELOAD = 0
        const val PRELOADING = 1
        const val PRELOAD_COMPLETE = 2
    }

    /**
     * Starts at 0, which equals NO_PRELOAD; being atomic, reads and writes from different threads
     * see one consistent value.
     */
    private val preloadStatus = AtomicInteger(0)

    fun getPreloadStatus(): Int = preloadStatus.get()

    override fun onLoadMessageAfter(loadMessageParam: LoadMessageParam, mode: LoadMessageMode, result: LoadMessageResult, onComplete: (LoadMessageResult) -> Unit) {
        val preLoadProvider: IMessageResPreLoadProvider? = GlobalContainer.getInstance().get(IMessageResPreLoadProvider::class.java)
        if (preLoadProvider != null && !preLoadProvider.isDowngrade()) {
            // Records the identifier type as dataSource in the extInfo map that the provider
            // receives below.
            loadMessageParam.extInfo["dataSource"] = runtimeContext.getIdentifierType()
            //历史消息需要同步处理
            if (loadMessageParam.cursor != null) {
                preLoadProvider.syncDealMessageRes(runtimeContext.conversation,
                        loadMessageParam.extInfo,
                        result.messages,
                        object : IMessageResPreLoadCallBack {
                            override fun onMessageResLoadComplete(loadMessages: List<Message>) {
                                // The result is rebuilt from the provider's message list, keeping
                                // the original hasMore and dataInfo.
                                onComplete(LoadMessageResult(loadMessages, result.hasMore, result.dataInfo))
                            }
                        })
            } else {
                //新消息需要异步处理
                onComplete(result)
                // onComplete has already run, so the caller gets the unprocessed result without
                // waiting for the provider.
                preLoadProvider.dealMessageRes(runtimeContext.conversation,
                        loadMessageParam.extInfo,
                        result.messages)
            }
            // Returning here keeps the pass-through call below from completing the load a second
            // time.
            return
        }
        // With no provider, or a downgraded one, the result passes through unchanged.
        onComplete(result)
    }

    override fun onLoadMessageBefore(loadMessageParam: LoadMessageParam, mode: LoadMessageMode) {
        super.onLoadMessageBefore(loadMessageParam, mode)
        preloadStatus.set(PRELOADING)
    }

    override fun onLoadMessageComplete(loadMessageParam: LoadMessageParam, mode: LoadMessageMode, result: LoadMessageResult) {
        preloadStatus.set(PRELOAD_COMPLETE)
    }

    override fun onLoadMessageError(loadMessageParam: LoadMessageParam, mode: LoadMessageMode, errorCode: String?, msg: String?, error: Any?) {
        super.onLoadMessageError(loadMessageParam, mode, errorCode, msg, error)
        preloadStatus.set(NO_PRELOAD)
    }
}
