/*
 * Callback that receives a componentized list item when it is created, registered through the
 * view's setOnComponentCreatedListener.
 */
package com.taobao.message.ui.messageflow.base;

import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;

public interface OnComponentCreatedListener {

    void onComponentCreated(IComponentizedListItem componentizedListItem);
}
