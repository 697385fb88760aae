package com.taobao.message.ui.chatinput.model;

import com.taobao.message.ui.chatinput.ChatInputConfig;

import java.util.List;

/**
 * The older chat input's tools: those on the input bar and those in the extend panel, each kept
 * once by its action name, and updated from the input configuration.
 */
public interface IChatInputModel extends ChatInputConfig.IConfigUpdater {

    List<ChatInputItemVO> loadInputData();

    List<ChatInputItemVO> loadPanelData();

    boolean containsChatInputItem(String actionName);

    void addChatInputItem(ChatInputItemVO chatInputItemVO);

    void removeChatInputItem(String actionName);
}
