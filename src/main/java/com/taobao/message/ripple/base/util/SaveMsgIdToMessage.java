/*
 * Writes server-assigned message ids, and send times where given, onto local messages, matching
 * them by client id. The messages in msgList are changed in place and the same list is returned.
 */
package com.taobao.message.ripple.base.util;

import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.message.model.MsgCodeHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : SaveMsgIdToMessage 用于将发送网络消息返回的数据设置到本地消息上
 */

public class SaveMsgIdToMessage {
    /**
     * If either list is null or empty, msgList is returned untouched.
     */
    public static List<Message> saveMsgId(List<Message> msgList, List<ClientIdToMsgId> idMappings) {
        if (msgList == null || msgList.size() == 0) {
            return msgList;
        }
        if (idMappings == null || idMappings.size() == 0) {
            return msgList;
        }
        //Save to a converted map
        Map<String, ClientIdToMsgId> clientId2MsgIdMap = new HashMap<>();
        int i = 0;
        for (ClientIdToMsgId map : idMappings) {
            clientId2MsgIdMap.put(map.getBizUnique(), map);
        }
        //Enum message and add messageId
        for (i = 0; i < msgList.size(); i++) {
            Message message = msgList.get(i);
            String clientId = MsgCodeHelper.getClientId(message.getMsgCode());
            // Messages whose client id has no mapping keep their current code and send time.
            ClientIdToMsgId idMapping = clientId2MsgIdMap.get(clientId);
            //Avoid NPE situations
            if (idMapping == null) {
                continue;
            }
            // The new code pairs the server message id with the existing client id, so the client
            // id still matches afterward.
            message.setMsgCode(new MsgCode(idMapping.getMessageId(), clientId));
            // A send time of -1 means none was returned, and the local send time is kept.
            if(-1 != idMapping.getSendTime()){
                message.setSendTime(idMapping.getSendTime());
            }
        }
        return msgList;
    }
}
