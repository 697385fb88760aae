/*
 * Adapts a list of MessageVO to RecyclerView rows built from components. Each item's component is
 * chosen by a name from an injected listener, and one shared InnerDegradeMessageView stands in
 * when no component fits. Each bind reports UI load timing and then dispatches an exposure event
 * through the component group. Both listeners are read on every call, so items named or created
 * before they are set take the degrade path or miss the creation callback.
 */
package com.taobao.message.ui.messageflow.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.componentizedlist.ComponentizedListAdapter;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.apmmonitor.chatpage.ChatPageLoad;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.messageflow.base.IGetItemNameListener;
import com.taobao.message.ui.messageflow.base.OnComponentCreatedListener;
import com.taobao.message.ui.messageflow.data.MessageVO;

public class MessageFlowAdapter
    extends ComponentizedListAdapter<MessageVO> {

  private static String TAG = "MessageFlowAdapter";
  private InnerDegradeMessageView innerDegradeMessageView;
  private IGetItemNameListener getItemNameListener;
  private OnComponentCreatedListener componentCreatedListener;

  public MessageFlowAdapter(OpenContext openContext, AbsComponentGroup componentGroup) {
    super(openContext, componentGroup);
  }

  @Override
  protected String getItemName(MessageVO messageVO) {
    // With no listener, every message is named as the degrade view and an error is logged for each
    // one.
    if(getItemNameListener != null){
      return getItemNameListener.getItemName(messageVO);
    }
    MessageLog.e(TAG, "消息被降级 getItemName() called with: messageVO = [" + messageVO + "]");
    return InnerDegradeMessageView.NAME;
  }

  @NonNull
  @Override
  protected IComponentizedListItem degradeItem(String name, MessageVO messageVO) {
    // The degrade view is created lazily once and returned for every degraded item; the name
    // argument is not used.
    if(innerDegradeMessageView == null){
      innerDegradeMessageView = new InnerDegradeMessageView();
    }
    return innerDegradeMessageView;
  }

  @Override
  public long getItemId(int position) {
    if(mData != null) {
      MessageVO vo = mData.get(position);
      if(vo != null) {
        // The sum is int arithmetic and is widened to long afterwards; for example, hash 100 at
        // position 3 gives id 103.
        return vo.hashCode() + position;
      }
    }
    // With no data or a null element, the id falls back to the bare position.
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
    /**
     * 结束采集从打开到闪现的时间戳
     */
    ChatPageLoad.getInstance().endUiLoadTime(mData.size());

    // The event carries the bound item and its position in intArg0, and it is dispatched after the
    // superclass has bound the row.
    BubbleEvent event = new BubbleEvent("event.message.msgflow.item.expose", mData.get(position));
    event.intArg0 = position;
    mComponentGroup.dispatch(event);
  }

  @Override
  protected void onComponentCreated(IComponentizedListItem componentizedListItem) {
    if(componentCreatedListener != null){
      componentCreatedListener.onComponentCreated(componentizedListItem);
    }
  }
}
