/*
 * Helpers for message identifiers. A message is peer-to-peer when its entity type is "U", and
 * message ids are split on '#', with the real id first and the conversation id second.
 */
package com.alibaba.mobileim.wxadpter.util;

import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;

public class MessageUtil {

    public static boolean isP2PMessage(Message message) {
        if("U".equals(message.getConversationIdentifier().getEntityType())) {
            return true;
        }
        return false;
    }
    public static String getConversationIdFromMsgCode(MsgCode msgCode) {
        String[] ids = msgCode.getMessageId().split("#");
        // This needs at least three parts. "12#conv#x" gives "conv" here and 12 below, while
        // "12#conv" gives "" and 0.
        if(ids.length > 2) {
            return ids[1];
        }
        return "";
    }
    public static long getRealMsgIdFromMsgCode(MsgCode msgCode) {
        String[] ids = msgCode.getMessageId().split("#");
        if(ids.length > 2) {
            // parseLong throws NumberFormatException if the first part is not numeric.
            return Long.parseLong(ids[0]);
        }
        return 0L;
    }


}
