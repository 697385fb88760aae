/*
 * Keeps one process-wide map from a channel type plus biz type to a view-config service, filled by
 * registerConfig and read by getConfig.
 */
package com.taobao.message.chat.component.messageflow;

import java.util.HashMap;
import java.util.Map;

public class MessageViewConfigManager {
     private Map<String, IMessageViewConfigService> configMap;
     private static final String TAG = "MessageViewConfigManage";
     private MessageViewConfigManager() {
          configMap = new HashMap<>(2);
     }

     public static MessageViewConfigManager getInstance() {
          return MessageViewConfigManagerHolder.instance;
     }

     /**
      * The holder class is loaded, and the single instance built, on the first getInstance call.
      */
     private static class MessageViewConfigManagerHolder {
          static MessageViewConfigManager instance = new MessageViewConfigManager();
     }

     public IMessageViewConfigService getConfig(String channelType, String bizType) {
          // The key is the two strings joined with no separator, so a null part becomes the text
          // null, and "ab"+"c" and "a"+"bc" name the same entry; the result is null when nothing
          // is registered for the key.
          String key = channelType + bizType;
          return configMap.get(key);
     }

     public void registerConfig(String channelType, String bizType,IMessageViewConfigService adapter) {
          // Registering the same pair again replaces the earlier service.
          String key = channelType + bizType;
          configMap.put(key, adapter);
     }
}
