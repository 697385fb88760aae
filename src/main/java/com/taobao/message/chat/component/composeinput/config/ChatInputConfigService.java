package com.taobao.message.chat.component.composeinput.config;

import com.taobao.message.chat.component.chatinput.ChatInputConfig;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;

import java.util.List;

/**
 * The chat input's tool configuration, by business type and channel (from the config center).
 */
public interface ChatInputConfigService {

    List<ChatInputItemVO> get(ChatInputConfig.IConfigUpdater iConfigUpdater, int bizType, String channel);

    List<ChatInputItemVO> get(ChatInputConfig.IConfigUpdater iConfigUpdater, int bizType);

    /**
     * The item that takes the send button's place again once the text is cleared.
     */
    ChatInputItemVO getSendButtonRecoverItem();

    void preload();
}
