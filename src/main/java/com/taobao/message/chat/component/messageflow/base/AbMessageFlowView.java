/*
 * Declares the abstract contract for a message list view whose state type is
 * MessageFlowContract.State. An implementation receives converted MessageVO rows through setData
 * and then gets notify calls that refresh the whole set, a range, inserted rows at either end,
 * removals or moves. Around that list it exposes headers, footers and fixed headers, top and
 * bottom mask views, jump-to-bottom and jump-to-new-message indicators, and multi-choice
 * forwarding. It also controls send-time display, the merge interval between timestamps, and
 * scrolling by position, including a reversed layout. Scroll and recycle callbacks use
 * RecyclerView listener types, so callers add and remove them as RecyclerView listeners.
 */
package com.taobao.message.chat.component.messageflow.base;

import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.mvp.BaseReactView;

import java.util.List;

/**
 * abstract expose the message list interface
 */
public abstract class AbMessageFlowView extends BaseReactView<MessageFlowContract.State>{

    /**
     * Takes the row objects that MessageViewConverter.convert(List) produces; the positions passed
     * to the notify methods below refer to rows of the list view.
     */
    public abstract void setData(List<MessageVO> messageVOs);

    //-----------------数据相关--------------------

    public abstract void setVerticalScrollBarEnabled(boolean enabled);

    public abstract boolean canScrollVertically(int direction);

    public abstract void showMessageFlowTopDivider(boolean value);

    /**
     * Paired with isImmersiveSendTime, which reports the value last set here.
     */
    public abstract void enableImmersiveSendTime(boolean value);

    public abstract boolean isImmersiveSendTime();

    /**
     * Turns the merge-interval setting on or off; the interval value itself is set separately by
     * setMergeTimeInterval and read back by getMergeTimeInterval.
     */
    public abstract void enableMergeTimeInterval(boolean value);

    public abstract boolean isEnableMergeTimeInterval();

    /**
     * Takes an IGetItemNameListener; the method name keeps its spelling, so overriding subclasses
     * must match it exactly.
     */
    public abstract void setGetItemNameLisenter(IGetItemNameListener getItemNameLisenter);

    public abstract void setMergeTimeInterval(long mergeTimeInterval);

    public abstract long getMergeTimeInterval();

    public abstract void setOnComponentCreatedListener(OnComponentCreatedListener onComponentCreatedListener);

    //-----------------交互相关-------------------

    public abstract int getHeaderViewsCount();

    public abstract int getFooterViewsCount();

    public abstract void addHeaderView(View headerView);

    public abstract void removeHeaderView(View headerView);

    public abstract void addFooterView(View footerView);

    /**
     * Fixed headers have their own add and remove pair; they are separate from the headers counted
     * by getHeaderViewsCount.
     */
    public abstract void addFixedHeaderView(View headerView);

    public abstract void removeFooterView(View footerView);

    public abstract void removeFixedHeaderView(View headerView);

    public abstract void addScrollListener(RecyclerView.OnScrollListener onScrollListener);

    public abstract void removeScrollListener(RecyclerView.OnScrollListener onScrollListener);

    public abstract void addRecycleListener(RecyclerView.RecyclerListener recycleListener);

    public abstract void removeRecycleListener(RecyclerView.RecyclerListener recycleListener);

    /**
     * Paired with hideMessageTime; getShowTimeFlag reports which of the two was applied last.
     */
    public abstract void showMessageTime();

    public abstract boolean getShowTimeFlag();

    public abstract void hideMessageTime();

    public abstract boolean getForwardFlag();

    //多选操作相关
    public abstract void showOrHideForward(boolean hasReceiverMsg);

    public abstract void enterMultiChoiceMode(boolean longTouchItemToForward);

    public abstract boolean isMultiChoiceMode();

    //跳转到底部
    public abstract void showGotoChatBottomView(int count);

    public abstract void hideGotoChatBottomView();

    /**
     * There are two overloads: one shows the jump-to-new-message indicator with a name, the other
     * with a message count.
     */
    public abstract void showGotoNewMsgTopView(String name);

    public abstract void showGotoNewMsgTopView(int count);

    //添加顶部半透明mask
    public abstract void addTopMaskView(View topMaskView);

    public abstract void removeTopMaskView(View topMaskView);

    /**
     * Unlike addTopMaskView, the bottom mask takes an initial View visibility value.
     */
    public abstract void addBottomMaskView(View bottomMaskView, int visibility);

    public abstract void removeBottomMaskView(View bottomMaskView);

    public abstract void hideGotoNewMsgTopView();

    public abstract void clearFocus();

    public abstract void setTag(int key,Object value);

    public abstract Object getTag(int key);

    //recyclerView相关接口
    //数据集整个刷新
    public abstract void notifyDataSetChanged();

    //插入数据至顶部
    public abstract void notifyAddMessageOld(int position, boolean needSetSelectionFromTop);

    //插入数据至底部
    public abstract void notifyAddMessageNew(int position, int oldPosition);

    //局部数据刷新，量少
    public abstract void notifyItemRangeChanged(int positionStart, int itemCount, List payload) ;

    //数据刷新，量大
    public abstract void notifyAllRangeChanged();

    public abstract void notifyRemoveMessage(int position, int itemCount);

    public abstract void notifyItemRangeMoved(int fromPosition, int toPosition);

    /**
     * Takes the position of the row to highlight and a colour resource id, not a colour int.
     */
    public abstract void shimmerItemByPosition(int itemViewPosition, int colorResId);

    public abstract void scrollToBottom();

    public abstract int getFirstVisiblePosition();

    public abstract View getFirstVisibleView();

    public abstract int getLastVisiblePosition();

    public abstract View getLastVisibleView();

    public abstract void smoothScrollToPosition(int st);

    /**
     * Scrolls so the row at toPosition sits at the given top offset.
     */
    public abstract void scrollToPositionWithOffset(int toPosition, int top);

    public abstract boolean isReversed();

    public abstract void setReversed(boolean reversed);

    public abstract void loadMoreAnimation(boolean load);

    public abstract void setBackgroundColor(@ColorInt int color);

}
