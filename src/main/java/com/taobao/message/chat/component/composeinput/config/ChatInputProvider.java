package com.taobao.message.chat.component.composeinput.config;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;

import java.util.List;

/**
 * Hands the chat input its tools: those on the input bar and those in the extend panel.
 */
public interface ChatInputProvider {

    List<ChatInputItemVO> getChatInputItemList();

    List<ChatInputItemVO> getChatExtendPanelItemList();

    /**
     * Loads both lists (perhaps after a lookup) and hands them to the listener.
     */
    void getChatInputItemList(IChatInputProviderListener listener);

    interface IChatInputProviderListener {
        void onLoad(List<ChatInputItemVO> inputItemVOList, List<ChatInputItemVO> extendPanelItemVOList);
    }
}
