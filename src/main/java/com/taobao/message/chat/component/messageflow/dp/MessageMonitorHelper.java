/*
 * Builds the string-keyed info map that records one message load for monitoring.
 */
package com.taobao.message.chat.component.messageflow.dp;

import java.util.HashMap;
import java.util.Map;

public class MessageMonitorHelper {
    public static Map<String,Object> getMonitorInfoMap(String targetId,String bizType,String conversationCode,int loadSize){
        Map<String,Object> infoMap = new HashMap<>();
        infoMap.put("targetId",targetId);
        infoMap.put("bizType",bizType);
        infoMap.put("conversationCode",conversationCode);
        // loadSize is stored as a String, so 20 becomes "20". The other three values are put in as
        // given, including null.
        infoMap.put("loadSize",loadSize+"");
        return infoMap;
    }
}
