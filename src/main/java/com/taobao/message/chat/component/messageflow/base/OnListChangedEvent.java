/*
 * Listener that receives each list change as one ListChangedEvent object instead of separate
 * per-range calls.
 */
package com.taobao.message.chat.component.messageflow.base;

import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;

public interface OnListChangedEvent<T> {
    int LOADED = 4;

    void onChanged(ListChangedEvent<T> changeEvent);
}
