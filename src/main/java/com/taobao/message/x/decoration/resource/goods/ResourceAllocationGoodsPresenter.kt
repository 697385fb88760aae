/*
 * Drives a bottom goods card for the chat window. start loads the account, target nick and data
 * source on a background thread, fetches the goods for itemId and pushes a render state holding
 * merged card JSON. DinamicX taps are then routed by their first argument: close, send the item
 * link to the target as text, or open the item page. A send also dispatches GOODS_SEND_EVENT,
 * which the companion feature turns into a one-time tip. The lateinit fields are filled only by
 * start and a successful fetch, so the tap handlers that read them depend on that having happened
 * first.
 */
package com.taobao.message.x.decoration.resource.goods

import android.net.Uri
import android.os.Bundle
import android.util.Base64
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.android.nav.Nav
import com.taobao.message.account.AccountContainer
import com.taobao.message.account.IAccount
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils
import com.taobao.message.chat.track.UTWrapper
import com.taobao.message.container.common.component.RuntimeContext
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.datasdk.ext.model.Goods
import com.taobao.message.datasdk.ext.wx.goods.IGoodService
import com.taobao.message.kit.core.GlobalContainer
import com.taobao.message.kit.threadpool.BaseRunnable
import com.taobao.message.kit.threadpool.Coordinator
import com.taobao.message.kit.tools.callback.RequestCallback
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.message.x.decoration.dinamicx.DinamicXEvent
import com.taobao.message.x.decoration.resource.ResourceAllocationBasePresenter
import com.taobao.message.x.decoration.resource.ResourceAllocationState
import com.taobao.message.x.decoration.resource.scene.CustomSceneHelper
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation
import com.taobao.statistic.CT

class ResourceAllocationGoodsPresenter(private val conversation: Conversation, val itemId: String, runtimeContext: RuntimeContext) :
    ResourceAllocationBasePresenter(runtimeContext) {
    /**
     * If goodsService is null, no fetch happens and the send path falls back to a fixed base URL.
     */
    private val goodsService = GlobalContainer.getInstance().get(IGoodService::class.java)
    /**
     * This is assigned only in onSuccess. The send and navigation paths both read it.
     */
    private lateinit var itemInfo : Goods
    private lateinit var targetNick : String
    private lateinit var account : IAccount
    private lateinit var dataSource:String
    /**
     * Builds the tracking extras shared by exposure and click records. spm becomes an empty string
     * when the page spm param is missing, and type is always "item".
     */
    private fun getUTExt(): Map<String, String?> {
        return mutableMapOf<String, String?>().apply {
            put("spm", runtimeContext.param.getString("mpm_page_spm") ?: "")
            put("bizType", conversation.conversationIdentifier.bizType)
            put("conversationId", conversation.conversationCode)
            put("targetId", conversation.conversationIdentifier.target.targetId)
            put("type", "item")
        }
    }

    private fun navToGoodsActivity() {
        val bundle = Bundle()
        bundle.putString("item_id", itemInfo.id)
        Nav.a(Env.getApplication()).b("http://a.m.taobao.com/i${itemInfo.id}.htm")
    }

    /**
     * Builds the card fields, for example price "9.90" becomes "￥9.90". It then merges them with
     * the sceneParam string and a map of the goods produced by a fastjson serialize-and-parse
     * round trip.
     */
    fun parseData(goods : Goods) : JSONObject {

        val json = JSONObject()
        json["iconUrl"] = goods.pic_url
        json["title"] = goods.title
        json["price"] = "￥"+ goods.price
        json["btnText"] = "发给客服"

        val newInviteData = CustomSceneHelper.mergeWithInteract(runtimeContext.param.getString("sceneParam"),json,JSON.parseObject(JSON.toJSONString(goods)).innerMap)
        return newInviteData
    }

    private fun sendMessageToTarget() {
        MessageLog.i("ResourceAllocationGoodsPresenter", "sendMessageToTarget")
        // The base URL comes from the service when it has one. The item id is appended with no
        // separator, so it must already end in a query or path slot.
        val url = goodsService?.baseUrl ?: "http://item.taobao.com/item.htm?id="
        val itemUrl = url+ itemInfo.id

        // Base64 without line wrapping, percent-encoded so '+', '/' and '=' survive in the action
        // URL query.
        val encodedUrl = Uri.encode(String(Base64.encode(itemUrl.toByteArray(charset("utf-8")),
            Base64.NO_WRAP)))

        // The nick is encoded the same way as the item URL, so both survive as query values.
        val encodedNick = Uri.encode(String(Base64.encode(targetNick.toByteArray(charset("utf-8")), Base64.NO_WRAP)))
        // The item URL fills %1$s (the text) and the nick fills %2$s (toLongId).
        val actionUrl = String.format(ACTION_URL,
            encodedUrl, encodedNick)

        // The sender id is the account's long nick when dataSource is "im_bc", and the numeric
        // userId as a string otherwise.
        ActionUtils.callSingleAction(Env.getApplication(), actionUrl, if("im_bc" == dataSource) account.longNick else account.userId.toString())
    }

    override fun handleEvent(event: BubbleEvent<*>?): Boolean {
        when(event?.name) {
            "resource_allocation_shown" -> {
                UTWrapper.recordExpose(
                    runtimeContext.param.getString("mpm_page_name"), "chatWindows_bottomInteract_show",
                    runtimeContext.param.getString("bizType"), getUTExt()
                )
            }
            "dinamicx_event" -> {
                // The object is cast without a check, so a dinamicx_event must carry a
                // DinamicXEvent.
                val inEvent = event?.`object`  as DinamicXEvent
                when(inEvent.eventType) {
                    "dinamicx_tap" -> {
                        val param = inEvent.args
                        // A tap with no args is consumed and does nothing.
                        if(param.isNullOrEmpty()) return true
                        // The first arg names the tapped button. Any name not matched below falls
                        // through to the base handler.
                        val type = param[0]
                        when(type) {
                            "closeBtn" -> {
                                // 2: closed by the user
                                setState(ResourceAllocationState(2))
                                UTWrapper.recordClick(
                                    runtimeContext.param.getString("mpm_page_name"), CT.Button,"chatWindows_bottomInteract_close",
                                    runtimeContext.param.getString("bizType"), getUTExt()
                                )
                                return true
                            }
                            "actionBtn" -> {
                                // The message is sent before the state changes and the click is
                                // tracked.
                                sendMessageToTarget()
                                // 1: action button clicked
                                setState(ResourceAllocationState(1))
                                UTWrapper.recordClick(
                                    runtimeContext.param.getString("mpm_page_name"), CT.Button,"chatWindows_bottomInteract_click",
                                    runtimeContext.param.getString("bizType"), getUTExt()
                                )
                                // The feature listens for this event to show its one-time tip.
                                dispatch(BubbleEvent.obtain(GOODS_SEND_EVENT))
                                return true
                            }
                            "contentBtn" -> {
                                // Opening the item page does not change the card state.
                                navToGoodsActivity()
                                return true
                            }
                        }
                    }
                }
            }
        }
        // Unmatched events go to the base presenter, as do handled exposure events and dinamicx
        // taps that do not return.
        return super.handleEvent(event)
    }

    override fun start() {
        // With an empty itemId, nothing is fetched and no state is set, so the card never gets
        // data.
        if(TextUtils.isEmpty(itemId)) {
            return
        }
        Coordinator.doBackGroundTask(object : BaseRunnable() {
            override fun execute() {
                // All three fields are set before the fetch starts. The cast and the !! both
                // require the targetNick and datasourceType params to be present.
                account = AccountContainer.getInstance().getAccount(runtimeContext.identifier)
                targetNick = runtimeContext.param.getString("targetNick") as String
                dataSource = runtimeContext.param.getString("datasourceType")!!
                MessageLog.i("ResourceAllocationGoodsPresenter","begin fetch goods, id = ${itemId}" )
                goodsService?.listGoods(itemId, object : RequestCallback {
                    // An error is only logged and no state is pushed, so the card stays without
                    // data.
                    override fun onError(code: Int, message: String?) {
                        MessageLog.e(
                            "ResourceAllocationGoodsPresenter",
                            "goodsService.listGoods onError($code, $message)"
                        )
                    }

                    override fun onProgress(progress: Int) {

                    }

                    override fun onSuccess(vararg result: Any?) {
                        MessageLog.i("ResourceAllocationGoodsPresenter", "list goods onSuccess: $result" )
                        // Only the first result is used, and it is cast to Goods without a check.
                        itemInfo = result[0] as Goods
                        val newData = parseData(itemInfo)
                        // 113001: goods data is ready to render
                        val state = ResourceAllocationState(113001, newData)
                        setState(state)
                    }
                })
            }

        })
    }

    companion object {
        /**
         * Both placeholders expect Base64-then-percent-encoded values. asLocal is fixed at 0.
         */
        const val ACTION_URL = "wangwang://p2pconversation/sendText?text=%1\$s&toLongId=%2\$s&asLocal=0"

        /**
         * The presenter dispatches this name and the feature matches on it.
         */
        const val GOODS_SEND_EVENT = "goods_send_event"

        const val TAG = "ResourceAllocationGoodsPresenter"
    }
}
