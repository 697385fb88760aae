/*
 * Turns a message whose localExt carries an "order" subType and an "orderInfo" entry into an order
 * card view. convert checks isOrderMessage and then builds the card. The card sets msgType to
 * ORDER_MSG_TYPE, drops the bubble and stores a JSON item under the view map key
 * "dinamicxConvertData". Order fields come from orderInfo, and matching keys may be overridden by
 * the optional "changeLayoutInfo" template. A successful conversion also tags localExt with
 * "convertFrom".
 */
package com.taobao.message.chat.component.messageflow.view.extend.order

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.chat.component.messageflow.convert.ConvertContext
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter
import com.taobao.message.chat.component.messageflow.data.MessageVO
import com.taobao.message.chat.component.messageflow.view.extend.mergeJSONObject
import com.taobao.message.datasdk.ext.order.OrderInfo
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.ValueUtil
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

class OrderMessageConverter : ITypeMessageConverter {


    companion object {
        private var ORDER_MSG_TYPE = 114001
    }

    /**
     * Returns false for non-order messages so the caller can try another converter; true only when
     * the view object has been filled.
     */
    override fun convert(messageDO: Message, convertContext: ConvertContext, messageVO: MessageVO<*>): Boolean {
        return if (isOrderMessage(messageDO)) {
            convertToOrderMessageVO(messageDO, convertContext, messageVO)
        } else false
    }

    fun isOrderMessage(message: Message): Boolean {
        // The null check on localExt comes first, so the later lookups never run on a missing map.
        return message.localExt != null && TextUtils.equals(ValueUtil.getString(message.localExt, "subType"), "order") && message.localExt.containsKey("orderInfo")
    }

    override fun isSupport(type: Int): Boolean {
        return type == 101
    }

    private fun convertToOrderMessageVO(message: Message, context: ConvertContext?, vo: MessageVO<*>): Boolean {

        val orderInfoObj: Any? = message.localExt.get("orderInfo");

        var orderInfo: OrderInfo? = null;

        // orderInfo may be stored as an OrderInfo, as a JSONObject (re-serialised and parsed) or
        // as a JSON string (parsed directly).
        if (orderInfoObj is OrderInfo) {
            orderInfo = orderInfoObj;
        }else if (orderInfoObj is JSONObject) {
            orderInfo = JSON.parseObject(orderInfoObj.toJSONString(), OrderInfo::class.java);
        } else if (orderInfoObj is String) {
            orderInfo = JSON.parseObject(orderInfoObj, OrderInfo::class.java);
        }else {
            // Any other stored type throws in debug builds; otherwise the converter declines and
            // leaves vo untouched.
            if (Env.isDebug()) {
                throw java.lang.RuntimeException("orderInfoObj class error, = " + orderInfoObj!!.javaClass.name);
            }
            return false;
        }


        // A parse that yields no object also declines the conversion.
        if (orderInfo == null) {
            return false;
        }

        vo.msgType = ORDER_MSG_TYPE
        vo.needBubble = false;
        val orderItem = JSONObject()
        orderItem["orderTitle"] = "你正在咨询的订单"
        //产品
        orderItem["itemUrl"] = orderInfo!!.firstItemUrl;
        orderItem["itemTitle"] = orderInfo.firstItemName;
        orderItem["itemQuantity"] = orderInfo.totalQuantity;
        orderItem["totalPrice"] = orderInfo.totalPrice;
        orderItem["btnText"] = "查看"
        orderItem["orderId"] = "${orderInfo.orderId}";
        orderItem["orderCreateTime"] = orderInfo.createTime;

        //合并 chagelayout 内容
        var layoutDataObj = message.getLocalExt().get("changeLayoutInfo");
        if (layoutDataObj is  JSONObject) {
            // Only keys already present in orderItem are replaced: each matching template string
            // is bound through URLUtil.bindParamWith$ with orderInfo's fields as context.
            orderItem.mergeJSONObject(layoutDataObj, JSON.parseObject(JSON.toJSONString(orderInfo)));
        }
        message.setViewMapValue("dinamicxConvertData", orderItem)

        //添加一个标签，如果发生了convert，就会添加一个，不然为一个tag位
        var ext = message.getLocalExt();
        // localExt is changed in place, so the tag stays on the message itself.
        ext.put("convertFrom", "bc");
        return true

    }

}
