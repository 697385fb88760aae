/*
 * Supplies the long-press menu for a message: the items for a given MessageVO and the separate
 * more-options list. It also handles an item that was chosen, given a component, and takes
 * listeners of type T for the time and forward items.
 */
package com.taobao.message.chat.component.messageflow.menuitem;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.pluginpanel.MPMessageMoreOptionsItem;
import com.taobao.message.container.common.component.AbsComponent;

import java.util.List;

public interface IMessageMenuItemService<T> {
    void setMessageTimeMenuItemListener(T listener);

    void setMessageForwardMenuItemListener(T listener);

    List<MessageMenuItem> getMenuList(MessageVO viewObject);


    /**
     * 获取更多菜单列表
     * @return 更多菜单列表
     */
    List<MPMessageMoreOptionsItem> getMoreOptionsMenuList();

    void onMenuItemLongClick(MessageMenuItem menuItem, MessageVO viewObject, AbsComponent component);
}
