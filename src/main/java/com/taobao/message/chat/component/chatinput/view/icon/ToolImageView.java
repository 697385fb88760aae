/*
 * Shows an input bar tool as an image loaded from a URL in the item's icon fields. The view keeps
 * the selected flag itself, and both the constructor and setSelect call refresh, so the image and
 * content description always match the flag.
 */
package com.taobao.message.chat.component.chatinput.view.icon;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * An input bar tool drawn as its icon (the select icon while selected).
 */
public class ToolImageView extends TUrlImageView implements IToolView {
    private final ChatInputItemVO item;
    private boolean select;

    public ToolImageView(Context context, ChatInputItemVO item) {
        super(context);
        this.item = item;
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
        // A selected tool with no select icon keeps its normal icon: an empty selectIconURL gives
        // iconURL.
        boolean selected = select && !TextUtils.isEmpty(item.selectIconURL);
        setImageUrl(selected ? item.selectIconURL : item.iconURL);
        setContentDescription(select ? item.selectContentDescription : item.contentDescription);
    }
}
