/*
 * Per-card view factory for the message list. It builds a holder for a view type, fills that
 * holder from a MessageVO at a list position, and supplies the EventProcessor for the card's
 * events.
 */
package com.taobao.message.chat.component.messageflow.base;

import android.content.Context;
import android.view.ViewGroup;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.EventProcessor;

/**
 * 消息卡片VH
 */
public interface IMessageViewHolder<VH extends BaseMessageViewHolder> {
    VH onCreateViewHolder(Context context, ViewGroup parent, int viewType);

    void onBindViewHolder(MessageVO messageVO, VH viewHolder, int position);

    /**
     * 事件处理分发器
     */
    EventProcessor getEventProcessor();
}
