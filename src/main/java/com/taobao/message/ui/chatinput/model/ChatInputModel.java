/*
 * Holds the chat input tools in two ordered lists, one for PANEL items and one for all other
 * positions, with a map keyed by actionName for lookup. addChatInputItem uses the map to reject
 * names already present. removeChatInputItem uses the map's entry to find which list holds the
 * item. updateConfig replaces all three from a config, and the two loaders return read-only views
 * of the lists.
 */
package com.taobao.message.ui.chatinput.model;

import android.support.annotation.UiThread;

import com.taobao.message.ui.chatinput.ChatInputConfig;
import com.taobao.message.ui.chatinput.view.IChatInputView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatInputModel implements IChatInputModel {
    public List<ChatInputItemVO> inputToolArray = new ArrayList<ChatInputItemVO>();
    public List<ChatInputItemVO> panelToolArray = new ArrayList<ChatInputItemVO>();
    private Map<String,ChatInputItemVO> chatInputItemMap = new HashMap<String, ChatInputItemVO>();

    @Override
    public List<ChatInputItemVO> loadInputData() {
        // The unmodifiable view wraps the live list, so later adds and removes show through it.
        return Collections.unmodifiableList(inputToolArray);
    }

    @Override
    public List<ChatInputItemVO> loadPanelData() {
        return Collections.unmodifiableList(panelToolArray);
    }

    @UiThread
    @Override
    public boolean containsChatInputItem(String id) {
        return chatInputItemMap.containsKey(id);
    }

    @Override
    public void addChatInputItem(ChatInputItemVO chatInputItemVO) {
        if(chatInputItemVO == null) return;

        // The first item with a given name wins, and a later add with that name is silently
        // ignored.
        if(containsChatInputItem(chatInputItemVO.actionName)) return;

        chatInputItemMap.put(chatInputItemVO.actionName,chatInputItemVO);

        if(chatInputItemVO.position == IChatInputView.ChatInputPosition.PANEL){
            panelToolArray.add(chatInputItemVO);
        }else{
            inputToolArray.add(chatInputItemVO);
        }

    }

    @Override
    public void removeChatInputItem(String id) {
        // An unknown id finds no map entry and returns without touching either list.
        ChatInputItemVO chatInputItemVO = chatInputItemMap.remove(id);
        if(chatInputItemVO == null) return;
        if(chatInputItemVO.position == IChatInputView.ChatInputPosition.PANEL){
            // List.remove matches with equals, which compares actionName, so it removes the first
            // item with that name.
            panelToolArray.remove(chatInputItemVO);
        }else{
            inputToolArray.remove(chatInputItemVO);
        }
    }

    @Override
    public void updateConfig(ChatInputConfig chatInputConfig) {
        // The map is cleared with the lists, so earlier names no longer block addChatInputItem.
        chatInputItemMap.clear();
        inputToolArray.clear();
        panelToolArray.clear();
        // A null list from the config leaves the model empty.
        List<ChatInputItemVO> orginArray = chatInputConfig.getInputToolArray();
        if (orginArray != null) {
            // There is no duplicate check here, so a repeated name makes the later item the map's
            // entry.
            for (int i = 0; i < orginArray.size(); i++) {
                ChatInputItemVO chatInputItemVO = orginArray.get(i);
                if(chatInputItemVO == null) continue;

                // Panel items are registered as well, so removeChatInputItem finds them and a
                // later add with the same name is rejected.
                chatInputItemMap.put(chatInputItemVO.actionName,chatInputItemVO);
                if(chatInputItemVO.position == IChatInputView.ChatInputPosition.PANEL){
                    panelToolArray.add(chatInputItemVO);
                }else{
                    inputToolArray.add(chatInputItemVO);
                }
            }
        }
    }
}
