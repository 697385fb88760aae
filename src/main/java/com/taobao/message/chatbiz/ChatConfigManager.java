/*
 * Process-wide singleton, created lazily through a holder class. It forwards an audio media
 * provider and a chat input provider to two different ConfigManager singletons, and keeps a flag,
 * true by default, saying whether a schema should be appended to URLs.
 */
package com.taobao.message.chatbiz;

import com.taobao.message.ui.biz.config.ChatInputProvider;
import com.taobao.message.uikit.ConfigManager;
import com.taobao.message.uikit.provider.AudioMediaProvider;

public class ChatConfigManager {

    private boolean appendSchemaForUrl = true;

    private ChatConfigManager() {
    }

    public static ChatConfigManager getInstance() {
        return ChatConfigManagerHolder.instance;
    }

    public void setAudioMediaProvider(AudioMediaProvider audioMediaProvider) {
        ConfigManager.getInstance().setAudioMediaProvider(audioMediaProvider);
    }

    public void setChatInputProvider(ChatInputProvider chatInputProvider) {

        // This is the ui.biz ConfigManager, not the uikit one imported above.
        com.taobao.message.ui.biz.config.ConfigManager.getInstance().setChatInputProvider(chatInputProvider);
    }

    public boolean shouldAppendSchemaForUrl() {
        return appendSchemaForUrl;
    }

    public void setShouldAppendSchemaForUrl(boolean isAppendSchemaForUrl) {
        this.appendSchemaForUrl = isAppendSchemaForUrl;
    }

    private static class ChatConfigManagerHolder {
        static ChatConfigManager instance = new ChatConfigManager();
    }
}
