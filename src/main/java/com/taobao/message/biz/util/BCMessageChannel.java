/*
 * Builds outgoing control messages. createWithdrawMessage turns an existing message into a
 * type-108 recall request. Its text body is a JSON object naming the sender, receiver, message id
 * and send time of the message being recalled. createTradeFocusMessage wraps caller text in a
 * type-118 message addressed with target type "3". Both stamp a fresh UUID message code and the
 * current time from the configured time provider.
 */
package com.taobao.message.biz.util;

import com.alibaba.mobileim.common.utils.AccountUtils;
import com.alibaba.mobileim.common.utils.WXUtil;
import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.msgbody.TextMsgBody;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.message.model.UnReadInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BCMessageChannel {

    public static Message createWithdrawMessage(Message message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject
                    .put("fromid", AccountUtils.hupanIdToTbId(message.getSender().getTargetId()));
            // Group chats carry the tribe prefix on the receiver id. It is stripped before id
            // conversion so that toid holds the bare group id, while convCode below keeps the full
            // prefixed id.
            String receiverId=message.getReceiver().getTargetId();
            if(receiverId.startsWith(ConversationConstPrefix.TRIBE_CHATTING_ID)){
                receiverId=receiverId.substring(ConversationConstPrefix.TRIBE_CHATTING_ID.length());
            }
            jsonObject
                    .put("toid", AccountUtils.hupanIdToTbId(receiverId));
            // The id is taken first from extInfo realMsgId when that is a Long. Otherwise the
            // original numeric id saved by MessageConvertUtil.convertMessageId is parsed. If both
            // fail, msgid stays 0 in release builds. Debug builds throw a RuntimeException
            // instead, which escapes this method because only JSONException is caught.
            long msgId = 0L;
            Object msgOrignId = message.getExtInfo().get("realMsgId");
            if(msgOrignId != null && msgOrignId instanceof Long){
                msgId = (Long) msgOrignId;
            }
            if(msgId == 0L){
                try{
                    msgId = Long.parseLong(MessageConvertUtil.getWxMessageId(message));

                }catch (Exception e){
                    e.printStackTrace();
                    if(Env.isDebug()){
                        throw new RuntimeException("createWithdrawMessage messageID is error "+MessageConvertUtil.getWxMessageId(message));
                    }
                }

            }
            jsonObject.put("msgid", msgId);
            // second is whole seconds from the millisecond send time, e.g. 12345 ms gives 12;
            // millisecond is only added when a send time is set.
            jsonObject.put("second", message.getSendTime() / 1000L);
            if (message.getSendTime() != 0L) {
                jsonObject.put("millisecond", message.getSendTime());
            }
        } catch (JSONException e) {
            // A JSON failure is only printed, so the withdraw message is still built with whatever
            // fields were put before the failure.
            e.printStackTrace();
        }
        Message messageWithdraw = MessageBuilder.createBaseMessage(message.getConversationIdentifier());
        messageWithdraw.setMsgCode(new MsgCode(WXUtil.getUUID() + ""));
        messageWithdraw.setConversationIdentifier(message.getConversationIdentifier());
        messageWithdraw.setConvCode(new ConversationCode(message.getReceiver().getTargetId()));
        messageWithdraw.setMsgType(108);
        TextMsgBody textMsgBody = new TextMsgBody();
        textMsgBody.setText(jsonObject.toString());
        messageWithdraw.setMsgContent(textMsgBody);
        messageWithdraw.setSendTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
        messageWithdraw.setSender(message.getSender());
        messageWithdraw.setReceiver(message.getReceiver());
        // The recalled message's type is kept in extInfo, since this message's own type has been
        // set to 108.
        messageWithdraw.getExtInfo().put("originalMsgType", message.getMsgType());
        return messageWithdraw;
    }

    /**
     * 创建交易焦点消息
     * @param content
     * @param senderId
     * @param receiverId
     * @param businessType
     * @param bizCategory
     * @param customData
     * @return
     */
    public static Message createTradeFocusMessage(String content, String senderId, String receiverId, int businessType, int bizCategory, String customData) {
        Message tradeFocusMessage = MessageBuilder.createBaseMessage(ConversationIdentifier.obtain(Target.obtain("3", receiverId), businessType, bizCategory, customData));
        MsgCode msgCode = new MsgCode(WXUtil.getUUID() + "");
        tradeFocusMessage.setMsgCode(msgCode);
        tradeFocusMessage.setMsgType(118);
        Target sender = Target.obtain("3", senderId);
        TextMsgBody textMsgBody = new TextMsgBody();
        textMsgBody.setText(content);
        tradeFocusMessage.setSendTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
        // sortedTime is the timestamp multiplied by 1000, e.g. 5 becomes 5000. The provider is
        // read twice, so send and sorted time may come from slightly different instants.
        tradeFocusMessage.setSortedTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp() * 1000L);
        tradeFocusMessage.setSender(sender);
        tradeFocusMessage.setUnReadInfo(new UnReadInfo());
        tradeFocusMessage.setMsgContent(textMsgBody);
        return tradeFocusMessage;
    }

}
