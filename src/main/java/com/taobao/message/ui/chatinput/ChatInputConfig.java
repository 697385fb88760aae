package com.taobao.message.ui.chatinput;

import com.taobao.message.ui.chatinput.model.ChatInputItemVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The tools of the chat input panel, in order; pushed to the input's parts by updateConfig.
 */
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
