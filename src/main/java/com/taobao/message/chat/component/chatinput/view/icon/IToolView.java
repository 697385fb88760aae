package com.taobao.message.chat.component.chatinput.view.icon;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;

/**
 * A tool on the input bar, drawn from its item; a click toggles its selected look.
 */
public interface IToolView {
    String getActionName();

    ChatInputItemVO getChatInputItem();

    boolean getSelect();

    void setSelect(boolean select);

    /**
     * Draws the item again (after its icon or title changed).
     */
    void refresh();
}
