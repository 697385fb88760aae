/*
 * Maps each MessageVO to the name of the item component that draws it, using a name listener that
 * the widget sets, and falls back to the degrade view name when no listener is set. It also
 * derives item ids from the VO and its position, and on every bind it reports UI load time and
 * dispatches a bubble-expose event to the component group. The component-created callback is
 * forwarded to a listener that can be set or replaced at any time.
 */
package com.taobao.message.chat.component.messageflow.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.base.IGetItemNameListener;
import com.taobao.message.chat.component.messageflow.base.OnComponentCreatedListener;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.degrade.DegradeMessageView;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.componentizedlist.ComponentizedListAdapter;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.apmmonitor.chatpage.ChatPageLoad;
import com.taobao.message.kit.util.MessageLog;

/**
 * The message flow's list adapter: each message is drawn by the item component its name maps to
 * (the newer generation of msg-ui's MessageFlowAdapter).
 */
public class MessageFlowAdapter extends ComponentizedListAdapter<MessageVO> {

    private static final String TAG = "MessageFlowAdapter";
    private DegradeMessageView degradeMessageView;
    private IGetItemNameListener getItemNameListener;
    private OnComponentCreatedListener componentCreatedListener;

    public MessageFlowAdapter(OpenContext openContext, AbsComponentGroup componentGroup) {
        super(openContext, componentGroup);
    }

    @Override
    protected String getItemName(MessageVO messageVO) {
        // Without a listener every message gets DegradeMessageView.NAME and an error is logged, so
        // the listener must be set before rows bind for messages to draw normally.
        if (getItemNameListener != null) {
            return getItemNameListener.getItemName(messageVO);
        }
        MessageLog.e(TAG, "消息被降级 getItemName() called with: messageVO = [" + messageVO + "]");
        return DegradeMessageView.NAME;
    }

    @NonNull
    @Override
    protected IComponentizedListItem degradeItem(String name, MessageVO messageVO) {
        // One DegradeMessageView is created on first use and returned for every name and message;
        // both arguments are ignored.
        if (degradeMessageView == null) {
            degradeMessageView = new DegradeMessageView();
        }
        return degradeMessageView;
    }

    @Override
    public long getItemId(int position) {
        if (mData != null) {
            MessageVO vo = mData.get(position);
            if (vo != null) {
                // The id is the VO's hashCode plus its position, so the same VO at another index
                // gets another id; e.g. hashCode 1000 at position 3 gives 1003. With no data or a
                // null entry the position itself is the id.
                return vo.hashCode() + position;
            }
        }
        return position;
    }

    public void setGetItemNameListener(IGetItemNameListener getItemNameListener) {
        this.getItemNameListener = getItemNameListener;
    }

    public void setOnComponentCreatedListener(OnComponentCreatedListener componentCreatedListener) {
        this.componentCreatedListener = componentCreatedListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Called on every bind with the current data size, not only on the first screen.
        ChatPageLoad.getInstance().endUiLoadTime(mData.size());
        // The expose event carries the VO and its position in intArg0, so a row bound again after
        // scrolling is reported again.
        BubbleEvent event = new BubbleEvent(MessageFlowContract.Event.EVENT_BUBBLE_EXPOSE, mData.get(position));
        event.intArg0 = position;
        mComponentGroup.dispatch(event);
    }

    @Override
    protected void onComponentCreated(IComponentizedListItem componentizedListItem) {
        // Nothing is forwarded while no listener is set; the widget sets it in createView and
        // again whenever its own listener changes.
        if (componentCreatedListener != null) {
            componentCreatedListener.onComponentCreated(componentizedListItem);
        }
    }
}
