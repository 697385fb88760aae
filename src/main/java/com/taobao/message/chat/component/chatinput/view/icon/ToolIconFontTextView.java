/*
 * Shows an input bar tool as a centered icon-font glyph at text size 24, taking the glyph text
 * from the item's icon fields. The constructor styles the view and then calls refresh, and
 * setSelect redraws through the same method.
 */
package com.taobao.message.chat.component.chatinput.view.icon;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

/**
 * An input bar tool drawn as an icon-font glyph: for these items iconURL holds the glyph text.
 */
public class ToolIconFontTextView extends TIconFontTextView implements IToolView {
    private final ChatInputItemVO item;
    private boolean select;

    public ToolIconFontTextView(Context context, ChatInputItemVO item) {
        super(context);
        this.item = item;
        setGravity(Gravity.CENTER);
        setTextSize(24);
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
        // Falls back to iconURL when selectIconURL is empty, even while the tool is selected. The
        // content description instead follows the selected flag alone.
        boolean selected = select && !TextUtils.isEmpty(item.selectIconURL);
        setText(selected ? item.selectIconURL : item.iconURL);
        setContentDescription(select ? item.selectContentDescription : item.contentDescription);
    }
}
