/*
 * Converts numeric message ids into the composite form messageId#conversationTargetId#senderId.
 * The original numeric id is kept in extInfo under extMessageId, so that getWxMessageId can return
 * it later.
 */
package com.taobao.message.biz.util;

import android.text.TextUtils;

import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;

public class MessageConvertUtil {


    /**
     * 消息ID的内部转化
     * @param message
     */
    public static  void convertMessageId(Message message){
        MsgCode _msgCode = message.getMsgCode();
        // Only digit-only ids are converted, so an already converted id, which contains #, is left
        // alone and a second call is a no-op.
        if(!TextUtils.isDigitsOnly(_msgCode.getMessageId())){
            return;
        }
        message.setExtInfo("extMessageId", _msgCode.getMessageId());
        StringBuilder stringBuilder = new StringBuilder();
        // Example: id 42 in conversation target c from sender s becomes 42#c#s.
        stringBuilder.append(_msgCode.getMessageId()).append("#").append(message.getConversationIdentifier().getTarget().getTargetId()).append("#").append(message.getSender().getTargetId());
        _msgCode.setMessageId(stringBuilder.toString());
    }

    /**
     * 拼接成"消息ID#会话ID#发送者ID"格式的消息ID
     * @param messageId 消息ID
     * @param convID 会话ID
     * @param senderId 发送者id
     * @return 拼接后的消息ID
     */
   public static String convertToRippleMsgId(String messageId,String convID,String senderId){
       StringBuilder stringBuilder = new StringBuilder();
       stringBuilder.append(messageId).append("#").append(convID).append("#").append(senderId);
       return stringBuilder.toString();
   }


    /**
     * 获取Wx消息ID
     * @param message
     * @return
     */
   public static String getWxMessageId(Message message){
       // Returns null when convertMessageId never stored an id for this message.
       return (String) message.getExtInfo().get("extMessageId");
   }

}
