/*
 * Fetches an order by id, builds a card payload from it (item icon, title, quantity and total,
 * button text), lets the scene's interact template override those fields, and publishes the result
 * as state 113001. Bubble events from the shown card then record exposure or click tracking, send
 * a text message summarising the order, replace the card state with code 1, or open the order's
 * detail page. The fetched OrderInfo sits in a volatile field shared by the fetch callback and
 * event handling, so sending and navigating depend on start() having stored a non-null order
 * first.
 */
package com.taobao.message.x.decoration.resource.order

import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.android.nav.Nav
import com.taobao.message.chat.track.UTWrapper
import com.taobao.message.container.common.component.RuntimeContext
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.datasdk.ext.order.OrderInfo
import com.taobao.message.datasdk.ext.order.OrderService
import com.taobao.message.datasdk.facade.message.SendMessageBuilder
import com.taobao.message.datasdk.facade.message.param.TextParam
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.launcher.api.MsgSdkAPI
import com.taobao.message.x.decoration.dinamicx.DinamicXEvent
import com.taobao.message.x.decoration.resource.ResourceAllocationBasePresenter
import com.taobao.message.x.decoration.resource.ResourceAllocationState
import com.taobao.message.x.decoration.resource.scene.CustomSceneHelper
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation
import com.taobao.statistic.CT

import java.util.LinkedHashMap

class ResourceAllocationOrderPresenter(private val orderId :String, private val conversation: Conversation, runtimeContext: RuntimeContext) : ResourceAllocationBasePresenter(runtimeContext){

    @Volatile
    private var orderInfo :OrderInfo? = null

    override fun start() {
        // A non-numeric orderId makes toLong() throw here; the catch below only logs it, so no
        // state is ever set.
        try {
            OrderService.getOrderInfo(orderId.toLong()
            ){
                orderInfo ->
                if(orderInfo != null){
                   this.orderInfo = orderInfo
                    var data = JSONObject().apply {
                        put("iconUrl",orderInfo.firstItemUrl)
                        put("title","你可能想咨询该订单")
                        put("content","共${orderInfo.totalQuantity}件商品: 合计${orderInfo.totalPrice}")
                        put("btnText","发送订单")
                    }
                    // The order is serialised to JSON and back into a map so template placeholders
                    // such as ${totalPrice} can be filled by property name; every key of data that
                    // the scene's interact templateData also has gets the bound template string,
                    // and a null or unknown sceneParam keeps the defaults above.
                    data = CustomSceneHelper.mergeWithInteract(runtimeContext.param.getString("sceneParam"),data, JSON.parseObject(JSON.toJSONString(this.orderInfo)).innerMap)
                    // 113001 is the same value as the interact templateId in CustomSceneHelper's
                    // default scene config.
                    setState(ResourceAllocationState(113001, data))
                }
            }
        }catch (e : Exception){
            MessageLog.e(TAG,Log.getStackTraceString(e))
        }
    }

    /**
     * Detail-page URL for the fetched order, keyed by its orderId.
     */
    private fun generateOrderUrl(orderInfo :OrderInfo) : String{
        return "https://tm.m.taobao.com/order/order_detail.htm?bizOrderId=${orderInfo.orderId}"
    }

    /**
     * 上报信息
     */
    private fun getUTExt(): Map<String, String> {
        // Tracking parameters keep their insertion order; a missing page spm is reported as an
        // empty string.
        return LinkedHashMap<String, String>().apply {
            put("spm", runtimeContext.param.getString("mpm_page_spm") ?: "")
            put("bizType", conversation.conversationIdentifier.bizType)
            put("conversationId", conversation.conversationCode)
            put("targetId", conversation.conversationIdentifier.target.targetId)
            put("type", "order")
        }
    }

    private fun sendOrderMessage(){
        // Reading the volatile field once into a local gives a stable snapshot and allows the
        // smart cast.
        val orderInfo = this.orderInfo
        if(orderInfo != null) {
            // Message body: order id, item count with total in yuan, and creation time, separated
            // by blank lines.
            val content = StringBuilder().run {
                append("订单号: ${orderInfo.orderId}\n")
                append("\n")
                append("共${orderInfo.totalQuantity}件商品, 合计${orderInfo.totalPrice}元\n")
                append("\n")
                append("交易时间: ${orderInfo.createTime}\n")
                this
            }
            val textParam = TextParam(content.toString()).apply {
                // The order object, subtype and, when the scene has a notice template, its
                // templateData under changeLayoutInfo (the same key CustomSceneHelper.writeNotice
                // sets) travel in localExt.
                setLocalExt(mutableMapOf<String, Any?>().apply {
                    put("orderInfo", orderInfo)
                    put("subType", "order")
                    put("subValue", orderInfo.orderId)
                    runtimeContext.param.getString("sceneParam")?.let {
                        CustomSceneHelper.getNotice(it)?.templateData?.let { data ->
                            put("changeLayoutInfo", data)
                        }
                    }
                })
                setExt(mutableMapOf<String, Any?>().apply {

                })
            }
            val data = SendMessageBuilder.createSendTextMessage(
                textParam,
                conversation.conversationCode
            )
            // If the data service or its message service is null, the send is skipped silently; no
            // callbacks are passed.
            MsgSdkAPI.getInstance().getDataService(runtimeContext.identifier, "im_bc")?.messageService?.sendMessages(
                listOf(data),null,null)
        }
    }

    override fun handleEvent(bubbleEvent: BubbleEvent<*>?): Boolean {
        // Events that don't return early below fall through to the base presenter.
        when(bubbleEvent?.name){
            "resource_allocation_shown" ->{
                UTWrapper.recordExpose(
                    runtimeContext.param.getString("mpm_page_name"),
                    "chatWindows_bottomInteract_show",
                    runtimeContext.param.getString("bizType"),
                    getUTExt()
                )
            }
            "dinamicx_event" ->           (bubbleEvent?.`object` as DinamicXEvent)
                .apply {
                    // Only taps are handled, keyed by their first argument; a tap with null or
                    // empty args is consumed by returning true.
                    when(eventType){
                        "dinamicx_tap" ->{
                            if (args == null || args.isEmpty()) {
                                return true
                            }
                            when(args[0]){
                                "closeBtn" ->{
                                    // Closing replaces the card state with code 1 before recording
                                    // the close click.
                                    setState(
                                        ResourceAllocationState(
                                            1
                                        )
                                    )
                                    UTWrapper.recordClick(
                                        runtimeContext.param.getString("mpm_page_name"),
                                        CT.Button,
                                        "chatWindows_bottomInteract_close",
                                        runtimeContext.param.getString("bizType"),
                                        getUTExt()
                                    )
                                    return true
                                }
                                "actionBtn" -> {
                                    // Sending comes first; if no order has been stored yet nothing
                                    // is sent, but the state still changes and the click is
                                    // recorded.
                                    sendOrderMessage()
                                    setState(
                                        ResourceAllocationState(
                                            1
                                        )
                                    )
                                    UTWrapper.recordClick(
                                        runtimeContext.param.getString("mpm_page_name"),
                                        CT.Button,
                                        "chatWindows_bottomInteract_click",
                                        runtimeContext.param.getString("bizType"),
                                        getUTExt()
                                    )
                                    return true
                                }
                                "contentBtn" ->{
                                    // Uses the stored order, so it assumes start() has already
                                    // delivered one; this branch doesn't return, so the event also
                                    // reaches super.handleEvent.
                                    Nav.a(runtimeContext.context)
                                        .b(
                                            generateOrderUrl(orderInfo!!)
                                        )
                                }
                            }
                        }
                    }
                }
        }
        return super.handleEvent(bubbleEvent)

    }

    companion object {
        const val TAG: String = "ResourceAllocationOrderPresenter"
    }

}
