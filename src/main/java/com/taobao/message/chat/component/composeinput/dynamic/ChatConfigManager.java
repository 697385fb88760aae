/*
 * Singleton facade that forwards the audio media provider to the uikit ConfigManager and the chat
 * input provider to ChatInputConfigManager. It also keeps its own flag for whether a schema is
 * appended to URLs.
 */
package com.taobao.message.chat.component.composeinput.dynamic;

import com.taobao.message.chat.component.composeinput.config.ChatInputConfigManager;
import com.taobao.message.chat.component.composeinput.config.ChatInputProvider;
import com.taobao.message.uikit.ConfigManager;
import com.taobao.message.uikit.provider.AudioMediaProvider;

public class ChatConfigManager {

    public static ChatConfigManager getInstance() {
        return ChatConfigManagerHolder.instance;
    }

    private static class ChatConfigManagerHolder {
        static ChatConfigManager instance = new ChatConfigManager();
    }

    private ChatConfigManager() {
    }

    public void setAudioMediaProvider(AudioMediaProvider audioMediaProvider) {
        ConfigManager.getInstance().setAudioMediaProvider(audioMediaProvider);
    }

    /**
     * This replaces whatever provider ChatInputConfigManager held, and DynamicInputFeature relies
     * on that when it swaps providers.
     */
    public void setChatInputProvider(ChatInputProvider chatInputProvider) {
        ChatInputConfigManager.getInstance().setChatInputProvider(chatInputProvider);
    }



    /**
     * Stays true until setShouldAppendSchemaForUrl(false) is called.
     */
    private boolean appendSchemaForUrl = true;

    public void setShouldAppendSchemaForUrl(boolean appendSchemaForUrl) {
        this.appendSchemaForUrl = appendSchemaForUrl;
    }
    public boolean shouldAppendSchemaForUrl() {
        return appendSchemaForUrl;
    }
}
