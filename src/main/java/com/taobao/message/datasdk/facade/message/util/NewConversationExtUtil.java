/*
 * Reads the snick value from the target object in a conversation's ext map. It returns an empty
 * string when the conversation, its ext map or the target entry is missing.
 */
package com.taobao.message.datasdk.facade.message.util;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

public class NewConversationExtUtil {

    public static String getUserNick(Conversation conversation){
        String displayName = "";
        if(conversation != null && conversation.getExt()!= null){
            try {
                // The cast throws if target is not a fastjson JSONObject, and the catch then
                // leaves the empty string in place. If target lacks snick, getString yields null,
                // so the method can return null.
                JSONObject targetJson = (JSONObject)conversation.getExt().get("target");
                if(targetJson != null){
                    displayName = targetJson.getString("snick");
                }
            }catch (Exception e){e.printStackTrace();
                MessageLog.e("NewConversationExtUtil"," getUserNick is null ");
            }
        }
        return displayName;
    }
}
