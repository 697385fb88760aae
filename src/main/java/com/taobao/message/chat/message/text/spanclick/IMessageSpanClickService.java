package com.taobao.message.chat.message.text.spanclick;

import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;

import java.util.List;

/**
 * Desc: the menu of a clicked phone number or mail address in a message text (textType 0 phone,
 * 2 mail), and the choice of one of its items.
 */
public interface IMessageSpanClickService {

    List<MessageMenuItem> getSpanMenuList(String clickContent, int textType);

    void onMenuItemSpanClick(MessageMenuItem menuItem, String clickContent);
}
