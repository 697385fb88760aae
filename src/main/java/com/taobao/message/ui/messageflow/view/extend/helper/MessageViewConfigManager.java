/*
 * Process-wide registry that maps a business type, subtype and data source to an
 * `IMessageViewConfigService`. The lazy holder class creates the single instance on the first call
 * to `getInstance`.
 */
package com.taobao.message.ui.messageflow.view.extend.helper;

import java.util.HashMap;
import java.util.Map;

public class MessageViewConfigManager {
    private MessageViewConfigManager() {

    }

    private static final String TAG = "MessageViewConfigManage";

    private Map<String, IMessageViewConfigService> configMap = new HashMap<>(2);

    public static MessageViewConfigManager getInstance() {
        return MessageViewConfigManagerHolder.instance;
    }

    /**
     * The JVM initializes this nested class only when `getInstance` first reads it, which gives
     * one instance without explicit locking.
     */
    private static class MessageViewConfigManagerHolder {
        static MessageViewConfigManager instance = new MessageViewConfigManager();
    }

    /**
     * The key joins the three strings with no separator, and a null part adds the text "null";
     * registering the same key again replaces the earlier service.
     */
    public void registerConfig(String bizType, String subType, String dataSource, IMessageViewConfigService configService) {
        String key = bizType + subType + dataSource;
        configMap.put(key, configService);
    }

    /**
     * Builds the key exactly as `registerConfig` does and returns null when nothing is registered
     * under it.
     */
    public IMessageViewConfigService getConfig(String bizType, String subType, String dataSource) {
        String key = bizType + subType + dataSource;
        return configMap.get(key);
    }

}
