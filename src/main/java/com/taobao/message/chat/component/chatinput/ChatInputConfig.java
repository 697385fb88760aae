/*
 * Holds an ordered, mutable list of chat input items: add appends, remove drops the first equal
 * entry, and the getter returns the live list. IConfigUpdater receives a built config.
 */
package com.taobao.message.chat.component.chatinput;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;

import java.util.ArrayList;
import java.util.List;

public class ChatInputConfig {
    public List<ChatInputItemVO> inputToolArray = new ArrayList<>();

    public void addChatInputTool(ChatInputItemVO item) {
        inputToolArray.add(item);
    }

    public List<ChatInputItemVO> getInputToolArray() {
        return inputToolArray;
    }

    public void removeChatInputTool(ChatInputItemVO chatInputItemVO) {
        inputToolArray.remove(chatInputItemVO);
    }

    public interface IConfigUpdater {
        void updateConfig(ChatInputConfig config);
    }
}
