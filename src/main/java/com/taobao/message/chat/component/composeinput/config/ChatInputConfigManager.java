/*
 * Lazily created singleton that holds one replaceable ChatInputProvider reference, which stays
 * null until setChatInputProvider is called.
 */
package com.taobao.message.chat.component.composeinput.config;

public class ChatInputConfigManager {

    public static ChatInputConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder class: the instance is created when getInstance first touches this class.
     */
    private static class SingletonHolder {
        private static ChatInputConfigManager instance = new ChatInputConfigManager();
    }

    private ChatInputConfigManager() {
    }

    private ChatInputProvider chatInputProvider;

    public ChatInputProvider getChatInputProvider() {
        return chatInputProvider;
    }

    public void setChatInputProvider(ChatInputProvider chatInputProvider) {
        this.chatInputProvider = chatInputProvider;
    }
}
