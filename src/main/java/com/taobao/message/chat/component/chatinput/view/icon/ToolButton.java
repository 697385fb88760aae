/*
 * Shows an input bar tool as a plain button whose text and content description follow the selected
 * flag. setSelect stores the flag and redraws through refresh. The constructor also calls refresh,
 * so the label is right from creation.
 */
package com.taobao.message.chat.component.chatinput.view.icon;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;

/**
 * An input bar tool drawn as a button with its title (the select title while selected).
 */
public class ToolButton extends Button implements IToolView {
    private final ChatInputItemVO item;
    private boolean select;

    public ToolButton(Context context, ChatInputItemVO item) {
        super(context);
        this.item = item;
        setPadding(0, 0, 0, 0);
        refresh();
    }

    @Override
    public String getActionName() {
        return item.actionName;
    }

    @Override
    public ChatInputItemVO getChatInputItem() {
        return item;
    }

    @Override
    public boolean getSelect() {
        return select;
    }

    @Override
    public void setSelect(boolean select) {
        this.select = select;
        refresh();
    }

    @Override
    public void refresh() {
        // The select title is used only when it is not empty, so a selected item with an empty
        // selectTitle still shows title. The content description, by contrast, switches on the
        // flag alone.
        boolean selected = select && !TextUtils.isEmpty(item.selectTitle);
        setText(selected ? item.selectTitle : item.title);
        setContentDescription(select ? item.selectContentDescription : item.contentDescription);
    }
}
