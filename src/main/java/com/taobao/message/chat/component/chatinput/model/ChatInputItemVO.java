/*
 * Describes one chat input toolbar item, filled from JSON by fastjson through the annotated names
 * or set by the constructor and setters. Its actionName is its identity for equality and hashing,
 * and its position tells which area it belongs to.
 */
package com.taobao.message.chat.component.chatinput.model;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;

public class ChatInputItemVO {
    public static final int TYPE_ICON = 0;
    public static final int TYPE_BTN = 1;
    public static final int TYPE_ICONFONT = 2;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "selectTitle")
    public String selectTitle;
    /**
     * Holds one of the TYPE_ constants above; the JSON key is iconType.
     */
    @JSONField(name = "iconType")
    public int type = TYPE_ICON;
    @JSONField(name = "iconURL")
    public String iconURL;
    @JSONField(name = "selectIconURL")
    public String selectIconURL;
    @JSONField(name = "actionName")
    public String actionName = "";
    @JSONField(name = "showRedPoint")
    public boolean showNewTip = false;
    public boolean showNewTipGif;
    @JSONField(name = "newTipUrl")
    public String newTipUrl = "";
    /**
     * Width and height start as WRAP_CONTENT and carry no JSON annotation; the constructor
     * replaces both.
     */
    public int width = LinearLayout.LayoutParams.WRAP_CONTENT;
    public int height = LinearLayout.LayoutParams.WRAP_CONTENT;

    @JSONField(name = "position")
    public IChatInputView.ChatInputPosition position = IChatInputView.ChatInputPosition.LEFT;

    public String actionUrl = "";
    public String contentDescription = "";
    public String selectContentDescription = "";

    public ChatInputItemVO(int type, String actionName, IChatInputView.ChatInputPosition position) {
        this.type = type;
        this.actionName = actionName;
        this.position = position;
        // The constructor gives a square item: height is set to 30 and width is copied from it, so
        // the item is 30 by 30 until setSize changes it.
        height = 30;
        width = height;
    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal when their actionName strings match, with TextUtils.equals treating
        // two null names as equal. Other fields such as title or position are ignored.
        if (o != null && ChatInputItemVO.class.isInstance(o)) {
            return TextUtils.equals(actionName, ((ChatInputItemVO) o).actionName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, so equal items hash alike; actionName must
        // be non-null here.
        return actionName.hashCode();
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setContentDescription(String contentDescription, String selectContentDescription) {
        this.contentDescription = contentDescription;
        this.selectContentDescription = selectContentDescription;
    }

    public void setIconUrl(String normalUrl, String selectUrl) {
        this.iconURL = normalUrl;
        this.selectIconURL = selectUrl;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setTitle(String title, String selectTitle) {
        this.title = title;
        this.selectTitle = selectTitle;
    }
}
