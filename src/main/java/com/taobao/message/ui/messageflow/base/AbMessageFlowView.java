/*
 * Declares the view side of the message flow: a set of event name constants and abstract
 * operations for scrolling, attached header and footer views, prompts, time and forward display,
 * and list change notifications. MessageFlowOpenComponent creates its widget as this type and
 * forwards most of its view calls here one to one, and it passes the widget into the presenter's
 * constructor. Implementations hold the reversed flag, the merge interval and the display flags,
 * which the component reads back through the getters.
 */
package com.taobao.message.ui.messageflow.base;

import android.support.annotation.ColorInt;
import android.view.View;

import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.ui.messageflow.data.MessageVO;

import java.util.List;

/**
 * Event ids are plain strings, so a listener has to match the exact value, and the values mix
 * several naming styles, so they should be copied rather than retyped.
 */
public abstract class AbMessageFlowView extends BaseReactView<MessageFlowViewContract.State> {

    //进入聊天时，滚动到第几个未读消息上
    public static final String EVENT_MESSAGE_UNREAD_CLICK = "MESSAGE_UNREAD_CLICK";

    //显示消息卡片
    public static final String EVENT_SHOW_MESSAGE_CARD = "EVENT_SHOW_MESSAGE_CARD";
    //标签点击
    public static final String EVENT_TAG_CLICK = "EVENT_TAG_CLICK";
    //重新发送点击
    public static final String EVENT_SEND_STATUS_CLICK = "EVENT_SEND_STATUS_CLICK";
    //信息flow上预加载
    public static final String EVENT_LIST_PRELOAD_MORE = "event.messageflow.preloadMore";
    //滚动到顶部事件
    public static final String EVENT_LIST_PULL_DOWN_TO_LOAD = "list_pull_down_to_load";
    //滚动到底部事件
    public static final String EVENT_LIST_PULL_UP_TO_LOAD = "list_pull_up_to_load";
    //点击左右头
    public static final String EVENT_HEAD_CLICK = "EVENT_HEAD_CLICK";
    //长按左右头
    public static final String EVENT_HEAD_LONGCLICK = "EVENT_HEAD_LONGCLICK";
    //如果listflow是逆序则此事件为滚动到顶部，如果是正序则为滚动到底部事件
    public static final String EVENT_LIST_GO_TO_BOTTOM = "list_go_to_bottom";
    //滚动到未读消息位置
    public static final String EVENT_LIST_SCROLL_TO_TOP_UNREAD_MSG = "MPEventMsgFlowScrollToTopUnreadMsg";
    //滚动事件
    public static final String EVENT_LIST_SCROLLED = "MPMMLEventListDidScroll";
    //滚动到最后一行
    public static final String EVENT_LIST_SCROLL_TO_BOTTOM = "list_scroll_to_bottom";
    //消息列表滚动停止
    public static final String EVENT_LIST_SCROLL_IDLE = "MPEventMsgFlowScrollIdle";
    //msg list点击任意位置
    public static final String EVENT_MESSAGE_FLOW_TOUCH = "EVENT_MESSAGE_FLOW_TOUCH";
    //点击遮罩层底部
    public static final String EVENT_MASK_BOTTOM_CLICK = "EVENT_MASK_BOTTOM_CLICK";
    //点击消息flow中消息卡片
    public static final String EVENT_MESSAGE_CARD_CLCIK = "EVENT_MESSAGE_CARD_CLCIK";

    /**
     * The component calls this together with the presenter's setReversed so the two share one
     * ordering.
     */
    public abstract void setReversed(boolean isReversed);

    public abstract boolean isReversed();

    public abstract void scrollToBottom();

    public abstract void scrollToPositionWithOffset(int index, int offset);

    public abstract void smoothScrollToPosition(int index);

    public abstract void addFixedHeaderView(View headerView);

    public abstract void removeFixedHeaderView(View headerView);

    public abstract void loadMoreAnimation(boolean animate);

    public abstract void addHeaderView(View headerView);

    public abstract void removeHeaderView(View headerView);

    public abstract void addFooterView(View footerView);

    public abstract void removeFooterView(View footerView);

    public abstract void addBottomMaskView(View footerView , int trancelucentColor);

    public abstract void removeBottomMaskView(View footerView);

    public abstract void showGotoNewMsgTopView(int count);

    public abstract void showGotoNewMsgTopView(String nickText);

    public abstract void hideGotoNewMsgTopView();

    public abstract void showGotoChatBottomView(int NewMessageCount);

    public abstract void hideGotoChatBottomView();

    public abstract void showMessageTime();

    public abstract void hideMessageTime();

    public abstract void showOrHideForward(boolean isShow);

    public abstract boolean getForwardFlag();

    public abstract boolean getShowTimeFlag();

    /**
     * The interval value and its enable switch are set by separate calls and are each read back
     * through the getters below.
     */
    public abstract void setMergeTimeInterval(long mergeTimeInterval);

    public abstract void enableMergeTimeInterval(boolean enableMergeTimeInterval);

    public abstract long getMergeTimeInterval();

    public abstract boolean isEnableMergeTimeInterval();

    /**
     * The component returns these positions unchanged to its own callers.
     */
    public abstract int getFirstVisiblePosition();

    public abstract int getLastVisiblePosition();

    public abstract void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled);

    public abstract void clearFocus();

    /**
     * setData supplies a whole list, while the notify methods below report ranges that changed,
     * moved, were removed or were added.
     */
    public abstract void setData(List<MessageVO> list);

    public abstract void notifyItemRangeChanged(int positionStart, int itemCount, List playload);

    public abstract void notifyAllRangeChanged();

    public abstract void notifyItemRangeMoved(int fromPosition, int toPosition);

    /**
     * The component passes positionStart and itemCount here, so the second argument is a count of
     * items, not a position.
     */
    public abstract void notifyRemoveMessage(int position, int removeMessage);

    public abstract void notifyDataSetChanged();

    public abstract void notifyAddMessageNew(int startPosition, int insertLength);

    public abstract void notifyAddMessageOld(int insertLength, boolean startPosition);

    public abstract void setBackgroundColor(@ColorInt int color);

    public abstract void setGetItemNameLisenter(IGetItemNameListener getItemNameLisenter);

    /**
     * Stores the load-more switch that isEnableLoadMore reports, and the component forwards both
     * calls.
     */
    public abstract void setEnableLoadMore(boolean enableLoadMore);

    public abstract boolean isEnableLoadMore();

    public abstract void showMessageFlowTopDivider(boolean isShow);

    /**
     * 获取本窗体头部header数量
     */
    public abstract int getHeaderViewsCount();

    /**
     * 获取本窗体footer数量
     */
    public abstract int getFooterViewsCount();


    /**
     * Receives the listener that the component forwards from its own setter of the same name.
     */
    public abstract void setOnComponentCreatedListener(OnComponentCreatedListener onComponentCreatedListener);
}
