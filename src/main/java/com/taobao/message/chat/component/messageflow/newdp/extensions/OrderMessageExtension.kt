/*
 * Fills in order details for order-type messages that lack them, both in loaded pages and in newly
 * arriving messages. The private helper selects messages of type 101 whose ext subType is order,
 * with a nonzero subValue and no cached orderInfo. It fetches order info by those subValues,
 * writes it into each message's localExt in place and persists it through the message service.
 * History pages complete only after this lookup; new pages complete first and are enriched
 * afterward.
 */
package com.taobao.message.chat.component.messageflow.newdp.extensions

import android.text.TextUtils
import com.taobao.message.chat.component.messageflow.newdp.AbsMessageDataProviderExtension
import com.taobao.message.chat.component.messageflow.newdp.LoadMessageMode
import com.taobao.message.chat.component.messageflow.newdp.LoadMessageParam
import com.taobao.message.chat.component.messageflow.newdp.LoadMessageResult
import com.taobao.message.datasdk.ext.order.OrderService
import com.taobao.message.kit.util.ValueUtil
import com.taobao.message.launcher.api.MsgSdkAPI
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData

class OrderMessageExtension : AbsMessageDataProviderExtension() {

    private fun compensateOrderInfo(messages: List<Message>, onComplete: (List<Message>) -> Unit) {

        val orderMsgs = mutableListOf<Message>()


        messages.forEach {
            //根据ext中的 subType 分辨出是否需要补全订单信息
            if (it.msgType == 101 && TextUtils.equals(ValueUtil.getString(it.ext, "subType"), "order")) {
                // Messages that already carry orderInfo are skipped, so repeated loads don't fetch
                // them again.
                if (ValueUtil.getLong(it.ext, "subValue", 0) != 0L && !it.localExt.containsKey("orderInfo")) {
                    orderMsgs.add(it)
                }
            }
        }

        val needRemoteMsgMap = mutableMapOf<Long, Message>()

        orderMsgs.forEach {
            // The map is keyed by subValue, so when two messages share one, only the later message
            // in the list is kept and updated.
            needRemoteMsgMap[ValueUtil.getLong(it.ext, "subValue")] = it
        }

        if (needRemoteMsgMap.isEmpty()) {
            // With nothing to fetch, it completes with the same list and never calls OrderService.
            onComplete(messages)
            return
        }

        OrderService.getOrderInfos(needRemoteMsgMap.keys.toList()) { map ->
            val updates = arrayListOf<MessageUpdateData>()
            // A null map produces no updates, but onComplete below still runs.
            map?.forEach {
                needRemoteMsgMap[it.key]?.let { msg ->
                    msg.localExt["orderInfo"] = it.value
                    val update = MessageUpdateData()
                    update.code = msg.code
                    update.conversationCode = msg.conversationCode
                    update.setUpdateValue("localExt", mapOf(Pair("orderInfo", it.value)))
                    updates.add(update)
                }
            }
            // Persists only the orderInfo entry of localExt; if no data service is found, the
            // write is skipped.
            MsgSdkAPI.getInstance().getDataService(runtimeContext.identifier, runtimeContext.identifierType)?.messageService?.updateMessage(updates, null, null)
            onComplete(messages)
        }
    }

    override fun onLoadMessageAfter(loadMessageParam: LoadMessageParam, mode: LoadMessageMode, result: LoadMessageResult, onComplete: (LoadMessageResult) -> Unit) {
        super.onLoadMessageAfter(loadMessageParam, mode, result, onComplete)
        //历史需要同步
        if (loadMessageParam.cursor != null) {

            compensateOrderInfo(result.messages) {
                onComplete(LoadMessageResult(it, result.hasMore, result.dataInfo))
            }
        } else {
            onComplete(result)

            // The callback is empty because the result was delivered above; this call only
            // enriches the same message objects in place and persists them.
            compensateOrderInfo(result.messages) {

            }
        }
    }

    override fun onMessageArrive(messages: List<Message>, onComplete: (List<Message>) -> Unit) {
        // Arriving messages are forwarded after the order lookup, or at once when none need one.
        compensateOrderInfo(messages, onComplete)
    }
}
