/*
 * Keeps the toolbar items in two ordered lists, one for the PANEL position and one for every other
 * position, plus a map from actionName to item that serves as the membership index. Adds, removals
 * and config updates change the map and lists together, and the list views handed out reflect
 * later changes.
 */
package com.taobao.message.chat.component.chatinput.model;

import android.support.annotation.UiThread;

import com.taobao.message.chat.component.chatinput.ChatInputConfig;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatInputModel implements IChatInputModel {

    private List<ChatInputItemVO> inputToolArray = new ArrayList<>();
    private List<ChatInputItemVO> panelToolArray = new ArrayList<>();
    private Map<String, ChatInputItemVO> chatInputItemMap = new HashMap<>();

    @Override
    public void addChatInputItem(ChatInputItemVO chatInputTool) {
        if (chatInputTool == null) {
            return;
        }
        // The first item registered under an actionName wins; a later add with the same name is
        // dropped without replacing it.
        if (containsChatInputItem(chatInputTool.actionName)) {
            return;
        }
        chatInputItemMap.put(chatInputTool.actionName, chatInputTool);
        if (chatInputTool.position == IChatInputView.ChatInputPosition.PANEL) {
            panelToolArray.add(chatInputTool);
        } else {
            inputToolArray.add(chatInputTool);
        }
    }

    @UiThread
    @Override
    public boolean containsChatInputItem(String actionName) {
        return chatInputItemMap.containsKey(actionName);
    }

    @Override
    public List<ChatInputItemVO> loadInputData() {
        // Returns a read-only view, not a copy, so callers see later adds and removals but cannot
        // change the list themselves.
        return Collections.unmodifiableList(inputToolArray);
    }

    @Override
    public List<ChatInputItemVO> loadPanelData() {
        return Collections.unmodifiableList(panelToolArray);
    }

    @Override
    public void removeChatInputItem(String actionName) {
        // Removing from the map first gives back the stored item, whose position selects the list.
        // List.remove then matches by actionName through ChatInputItemVO.equals.
        ChatInputItemVO vo = chatInputItemMap.remove(actionName);
        if (vo == null) {
            return;
        }
        if (vo.position == IChatInputView.ChatInputPosition.PANEL) {
            panelToolArray.remove(vo);
        } else {
            inputToolArray.remove(vo);
        }
    }

    @Override
    public void updateConfig(ChatInputConfig config) {
        // The map is cleared with the lists, so items added earlier no longer count as present for
        // containsChatInputItem and removeChatInputItem.
        chatInputItemMap.clear();
        this.inputToolArray.clear();
        panelToolArray.clear();
        // Config items are not checked against each other, so two with the same actionName both
        // enter the lists while the map keeps the later one.
        List<ChatInputItemVO> inputTools = config.getInputToolArray();
        if (inputTools != null) {
            for (int i = 0; i < inputTools.size(); i++) {
                ChatInputItemVO itemVO = inputTools.get(i);
                if (itemVO != null) {
                    // Panel items from the config are entered in the map as well, so they can be
                    // removed by actionName and a later add with the same name is rejected.
                    chatInputItemMap.put(itemVO.actionName, itemVO);
                    if (itemVO.position == IChatInputView.ChatInputPosition.PANEL) {
                        panelToolArray.add(itemVO);
                    } else {
                        inputToolArray.add(itemVO);
                    }
                }
            }
        }

    }


}
