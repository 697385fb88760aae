/*
 * Turns a received message into a VideoChatPushParam, taking envelope fields from the Message and
 * call fields from the JSON text of its custom body.
 */
package com.alibaba.mobileim.vchat.utils;

import com.alibaba.mobileim.vchat.model.VideoChatPushParam;
import com.taobao.message.extmodel.message.msgbody.CustomMsgBody;
import com.taobao.message.service.inter.message.model.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelConverter {
    /**
     * Always returns a new param. If the content is not a CustomMsgBody every field keeps its
     * default, and if the JSON fails to parse, the envelope fields set before parsing stay while
     * the call fields stay unset.
     */
    public static VideoChatPushParam getVideoChatPushParam(Message message) {
        VideoChatPushParam param = new VideoChatPushParam();
        if (message.getMsgContent() instanceof CustomMsgBody) {
            CustomMsgBody customMsgBody = (CustomMsgBody) message.getMsgContent();
            param.setSendTime(message.getSendTime());
            param.setSenderTargetId(message.getSender().getTargetId());
            param.setConvTargetId(message.getConversationIdentifier().getTarget().getTargetId());
            param.setOriginalMessage(message);
            String data = customMsgBody.getContent();
            try {
                // optInt and optString give 0 and an empty string for missing keys, so a payload
                // with only some keys still fills every call field.
                JSONObject contentJson = new JSONObject(data);
                param.setCustomType(contentJson.optInt("customType"));
                param.setSenderId(contentJson.optString("senderId"));
                param.setRoomId(contentJson.optString("roomId"));
                param.setAvatarUrl(contentJson.optString("avatarUrl"));
                param.setNick(contentJson.optString("nick"));
                param.setIntroduction(contentJson.optString("introduction"));
                param.setTitle(contentJson.optString("title"));
                param.setToast(contentJson.optString("toast"));
                param.setMessage(contentJson.optString("message"));
                param.setReceiverId(contentJson.optString("receiverId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return param;
    }
}
