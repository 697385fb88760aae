/*
 * Process-wide singleton, created lazily by its holder class, that holds a ChatInputProvider; the
 * provider stays null until setChatInputProvider is called.
 */
package com.taobao.message.ui.biz.config;

public class ConfigManager {

    private ChatInputProvider chatInputProvider;

    private ConfigManager() {}

    public static ConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static ConfigManager instance = new ConfigManager();
    }

    public ChatInputProvider getChatInputProvider() {
        return chatInputProvider;
    }

    public void setChatInputProvider(ChatInputProvider chatInputProvider) {
        this.chatInputProvider = chatInputProvider;
    }

}
