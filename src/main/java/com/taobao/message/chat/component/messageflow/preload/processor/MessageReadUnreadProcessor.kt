/*
 * Forwards a batch of messages unchanged to the callback, and for conversations on the "im_cc"
 * channel it first asks that channel's message service to refresh receiver briefs from the server.
 * A message is included in the request only when it still has unread receivers and its ext flag
 * "rc" is "Y". The config switch "close_showunreadnum_biz" set to "1" turns the request off. The
 * remote call only logs its outcome, and the callback is invoked without waiting for it.
 */
package com.taobao.message.chat.component.messageflow.preload.processor

import android.text.TextUtils
import com.taobao.message.chat.component.messageflow.preload.IMessageResCallBack
import com.taobao.message.chat.component.messageflow.preload.IMessageResProcessor
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.ValueUtil
import com.taobao.message.launcher.api.MsgSdkAPI
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverBrief
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode

/**
 * <pre>
 * <b>Description:</b> 已读人数业务处理器
 * </pre>
 */
class MessageReadUnreadProcessor(identifier: String) : IMessageResProcessor {
    /**
     * Used with "im_cc" to pick which data service instance receives the request.
     */
    private val identifier: String
    override fun dealMessageRes(param: Map<String?, Any?>?, conversation: Conversation?, list: List<Message?>?, back: IMessageResCallBack?) {
        // With no conversation or list there is nothing to check, so the input is passed through
        // as is.
        if (conversation == null || list == null) {
            back?.onMessageResResult(param, conversation, list)
            return
        }
        if (!TextUtils.equals(conversation.channelType, "im_cc")) {
            back?.onMessageResResult(param, conversation, list)
            return
        }
        // The default "0" keeps the request enabled; only the exact value "1" disables it.
        val configKey = ConfigManager.getInstance().configurableInfoProvider.getConfig("cpm_data_switch", "close_showunreadnum_biz", "0") as String
        if (configKey == "1") {
            back?.onMessageResResult(param, conversation, list)
            return
        }
        val readCountNeedMsgList = ArrayList<Message?>()
        for (message in list) {
            val receiverState = message!!.receiverState
            // Both conditions must hold: a message whose unread count is 0, or whose "rc" is
            // missing or not "Y", is skipped.
            if (receiverState.unread.count > 0 && TextUtils.equals(ValueUtil.getString(message.ext, "rc"), "Y")) {
                readCountNeedMsgList.add(message)
            }
        }
        // Codes keep the order of the qualifying messages in the input list.
        val codeList: MutableList<MsgCode?> = ArrayList(readCountNeedMsgList.size)
        for (msg in readCountNeedMsgList) {
            codeList.add(msg!!.code)
        }
        if (!codeList.isEmpty()) {
            val msgCCDataService = MsgSdkAPI.getInstance().getDataService(identifier, "im_cc")
            val messageService = msgCCDataService.messageService
            if (messageService != null) {
                // The returned brief is not applied here; onData, onError and onComplete only
                // write to the log.
                messageService.listMessageReceiverBrief(conversation.conversationCode, codeList, FetchStrategy.FORCE_REMOTE, null, object : DataCallback<MessageReceiverBrief?> {
                    override fun onData(data: MessageReceiverBrief?) {
                        MessageLog.e(TAG, "listMessageReceiveBrief.onData($data)")
                    }

                    override fun onError(s: String?, s1: String?, o: Any?) {
                        MessageLog.e(TAG, "listMessageReceiveBrief.onError(" + s + ", " + s1 + ", " + o)
                    }

                    override fun onComplete() {
                        MessageLog.e(TAG, "listMessageReceiveBrief.onComplete")
                    }
                })
            }
        }
        // The same list is reported whether or not a request was sent, and before any remote
        // answer arrives.
        back?.onMessageResResult(param, conversation, list)
    }

    companion object {
        const val TAG = "MessageReadUnreadProcessor"
    }

    init {
        this.identifier = identifier
    }
}
