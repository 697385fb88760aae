/*
 * Chooses the view holder delegate for the message flow once, at construction. It uses the one
 * supplied by props when present, otherwise a new WrapMessageViewHolder for the given bizType.
 * Either way the delegate's event processor gets this helper as its dispatch parent, so bubble
 * events raised during binding reach handleEvent here. onCreateViewHolder and onBindViewHolder
 * forward to the chosen delegate.
 */
package com.taobao.message.chat.component.messageflow.view.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.base.IMessageViewHolder;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.MessageViewHolder;
import com.taobao.message.chat.component.messageflow.view.WrapMessageViewHolder;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;

public class WrapViewHolderHelper<VH extends RecyclerView.ViewHolder> extends EventProcessor {

    /**
     * Set only when props supplies no custom delegate, and null otherwise.
     */
    private IMessageViewHolder<MessageViewHolder<VH>> messageViewHolder;
    private IMessageViewHolder<BaseMessageViewHolder> customMessageVH;

    public WrapViewHolderHelper(MessageFlowContract.Props propsInterface, MessageFlowContract.Interface viewInterface, String bizType){

        customMessageVH = propsInterface.getMessageViewHolder();
        if (customMessageVH == null) {
            messageViewHolder = new WrapMessageViewHolder<>(viewInterface, bizType);
            ((WrapMessageViewHolder) messageViewHolder).setDispatchParent(this);
        } else {
            customMessageVH.getEventProcessor().setDispatchParent(this);
        }

    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Adds nothing to the superclass handling; events pass straight up.
        return super.handleEvent(event);
    }

    public void onBindViewHolder(MessageVO messageVO, BaseMessageViewHolder<VH> viewHolder, int position) {
        // 自定义处理
        if(customMessageVH != null) {
            customMessageVH.onBindViewHolder(messageVO, viewHolder, position);
        } else {
            // The cast needs the holder to come from the default onCreateViewHolder path.
            messageViewHolder.onBindViewHolder(messageVO, (MessageViewHolder)viewHolder, position);
        }

    }

    public BaseMessageViewHolder<VH> onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        if(customMessageVH != null) {
            return customMessageVH.onCreateViewHolder(context, parent, viewType);
        }
        return messageViewHolder.onCreateViewHolder(context, parent, viewType);
    }



}
