/*
 * Builds a chat-layer component whose view and presenter both read the "conversation" serializable
 * from the runtime parameters. The presenter is chosen from the first non-empty id found among the
 * item and order keys. An item id yields the goods presenter, an order id yields the order
 * presenter, and no id leaves the component without a presenter. The model slot is unused and
 * returns null.
 */
package com.taobao.message.x.decoration.resource

import android.text.TextUtils
import com.taobao.message.container.common.component.BaseComponent
import com.taobao.message.x.decoration.resource.goods.ResourceAllocationGoodsPresenter
import com.taobao.message.x.decoration.resource.order.ResourceAllocationOrderPresenter
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation

class ResourceAllocationComponent : BaseComponent<ResourceAllocationProps,
        ResourceAllocationState,
        ResourceAllocationViewImpl,
        ResourceAllocationBasePresenter,
        Any>() {
    override fun getName(): String {
        return Companion.NAME
    }

    override fun getVersion(): Int {
        return Companion.VERSION
    }

    override fun getModelImpl(): Any? {
        return null
    }

    override fun getViewImpl(): ResourceAllocationViewImpl {
        // Casts without a null check, so a missing or non-Conversation "conversation" parameter
        // throws here.
        val conversation = runtimeContext.param.getSerializable("conversation") as Conversation
        return ResourceAllocationViewImpl(this, conversation)
    }

    override fun getPresenterImpl(): ResourceAllocationBasePresenter? {
        val conversation = runtimeContext.param.getSerializable("conversation") as Conversation
        val bizInfo = getBizInfo()
        if (bizInfo != null) {
            // An unknown bizType falls through to null, though getBizInfo only produces the two
            // known types.
            return when (bizInfo.bizType) {
                BIZ_TYPE_GOODS -> ResourceAllocationGoodsPresenter(conversation, bizInfo.bizId, runtimeContext)
                BIZ_TYPE_ORDER -> ResourceAllocationOrderPresenter(bizInfo.bizId, conversation, runtimeContext)
                else -> null
            }
        }
        return null
    }

    /**
     * 根据参数params中的不同key获取biz
     */
    private fun getBizInfo(): BizInfo? {
        // Keys are checked in a fixed order: lowercase before camel case, and item before order.
        // For example, params holding both "itemId"="5" and "orderid"="9" give
        // BizInfo(BIZ_TYPE_GOODS, "5").
        val itemId = runtimeContext.param.getString("itemid")
        if (!TextUtils.isEmpty(itemId)){
            // TextUtils.isEmpty is true for null, so the !! here cannot fail.
            return BizInfo(BIZ_TYPE_GOODS, itemId!!)
        }

        val itemId2 = runtimeContext.param.getString("itemId")
        if (!TextUtils.isEmpty(itemId2)){
            return BizInfo(BIZ_TYPE_GOODS, itemId2!!)
        }

        val orderId = runtimeContext.param.getString("orderid")
        if (!TextUtils.isEmpty(orderId)){
            return BizInfo(BIZ_TYPE_ORDER, orderId!!)
        }

        val orderId2 = runtimeContext.param.getString("orderId")
        if (!TextUtils.isEmpty(orderId2)){
            return BizInfo(BIZ_TYPE_ORDER, orderId2!!)
        }

        return null
    }

    companion object {
        const val NAME : String = "layer.message.chat.resource.allocation"
        const val VERSION = 1
        const val TAG = "ResourceAllocation"
        const val BIZ_TYPE_GOODS = "biz_goods"
        const val BIZ_TYPE_ORDER ="biz_order"
    }

    private data class BizInfo(val bizType: String, val bizId: String)

}
