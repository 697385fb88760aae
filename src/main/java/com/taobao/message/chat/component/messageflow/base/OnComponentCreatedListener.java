/*
 * Callback that receives each componentized list item after the item has been created.
 */
package com.taobao.message.chat.component.messageflow.base;

import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;

public interface OnComponentCreatedListener {
    void onComponentCreated(IComponentizedListItem component);
}
