/*
 * Contract for the toolbar item store: items are keyed by actionName, read back as input-area and
 * panel lists, and refreshed from a ChatInputConfig through the inherited updater.
 */
package com.taobao.message.chat.component.chatinput.model;

import com.taobao.message.chat.component.chatinput.ChatInputConfig;

import java.util.List;

public interface IChatInputModel extends ChatInputConfig.IConfigUpdater {

    /**
     * 添加一个工具栏的项目
     */
    void addChatInputItem(ChatInputItemVO chatInputTool);

    boolean containsChatInputItem(String actionName);

    List<ChatInputItemVO> loadInputData();

    List<ChatInputItemVO> loadPanelData();

    /**
     * 移除某一个项目
     */
    void removeChatInputItem(String actionName);
}
