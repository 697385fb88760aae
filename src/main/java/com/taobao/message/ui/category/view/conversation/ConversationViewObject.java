package com.taobao.message.ui.category.view.conversation;

import com.taobao.message.ui.category.view.ItemViewObject;

/**
 * A conversation row of the message center list: what it shows (title, tip, head picture,
 * content, icons, unread count, notice) and its state (pinned, which dialog actions it hides).
 */
public class ConversationViewObject extends ItemViewObject {

    public String title;
    public String titleTip;
    public String headPic;
    public String content;
    public String rightContent;
    public String leftIcon;
    public String rightIcon;
    public int unReadNum;
    public boolean isShowNum;
    public String speakerInfo;
    /**
     * Bits set here hide the matching long-press actions (pin, mark read, delete).
     */
    public int dialogFlags;
    public boolean isPinned;
}
