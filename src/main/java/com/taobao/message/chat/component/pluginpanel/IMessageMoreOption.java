/*
 * Contract for a component that exposes its more-options panel items and accepts a replacement
 * list.
 */
package com.taobao.message.chat.component.pluginpanel;

import java.util.List;

public interface IMessageMoreOption {
    List<MPMessageMoreOptionsItem> getMessageMoreOptionsItem();
    void refresh(List<MPMessageMoreOptionsItem> items);
}
