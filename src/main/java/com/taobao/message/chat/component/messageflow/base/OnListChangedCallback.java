/*
 * Receives change notifications for a list of type T: whole-list changes, ranges given by position
 * and count that were changed, inserted or removed, a moved item, and a load signal for one
 * position.
 */
package com.taobao.message.chat.component.messageflow.base;

/**
 * 消息列表变化监听器
 */
public interface OnListChangedCallback<T> {
    void onChanged(T sender);

    void onItemRangeChanged(T sender, int position, int itemCount);

    void onItemRangeInserted(T sender, int position, int itemCount);

    void onItemRangeRemoved(T sender, int position, int itemCount);

    void onItemRangeMoved(T sender, int fromPosition, int toPosition);

    void onItemLoad(int position);
}
