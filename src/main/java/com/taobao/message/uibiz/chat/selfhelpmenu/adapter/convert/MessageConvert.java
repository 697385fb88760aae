/*
 * Turns a template message item into a model for sending to a target, or returns null when the
 * conversion does not apply.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.adapter.convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.taobao.message.datasdk.ext.wx.model.base.ITemplateMsg;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

public class MessageConvert {

    public final static String TAG = "MessageConvert";

    public static SendMessageModel convertTemplateMessageItemToSendMessageModel(String target, MessageItem item) {
        if(item != null && target != null) {
            // Only subtype 65 items that implement ITemplateMsg convert, with the content parsed
            // as JSON, type 503 and the item's title; null inputs and other items give null.
            if(item.getSubType() == 65 && item instanceof ITemplateMsg) {
                ITemplateMsg tMessageItem = (ITemplateMsg) item;
                JSONObject jsonObject = JSON.parseObject(item.getContent());
                return new SendMessageModel(target, 503, jsonObject, tMessageItem.getTitle(), null, null, null);
            }
        }
        return null;
    }
}
