/*
 * Groups the types that the message flow pieces share: the Props given at mount, an empty State,
 * event name strings, and the Interface that MessageFlowOpenComponent implements for callers.
 * Props is handed by reference both to the model's componentWillMount and to the presenter's
 * constructor. The Interface methods cover scrolling, attached views, display flags, list
 * notifications, paging and loading.
 */
package com.taobao.message.ui.messageflow.base;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;

public class MessageFlowViewContract {
    /**
     * A plain mutable holder with no validation: fields that are never set stay null, 0 or false,
     * and the numeric type codes are stored as given.
     */
    public static class Props extends BaseProps {

        private Target target;
        private int cvsType;
        private int bizType;
        private String entityType;
        private MsgCode initMsgCode;
        //是否在fullflag的初始化
        private boolean initFullFlag;
        //是否展示loadMore的动画
        private boolean showLoadMoreAnimation;


        /**
         * Both arguments go to the base class, and the flow-specific fields are filled in
         * afterwards through the setters.
         */
        public Props(@NonNull OpenContext openContext, @NonNull ViewGroup rootView) {
            super(openContext, rootView);
        }

        public Target getTarget() {
            return target;
        }

        public void setTarget(Target target) {
            this.target = target;
        }

        public int getCvsType() {
            return cvsType;
        }

        public void setCvsType(int cvsType) {
            this.cvsType = cvsType;
        }

        public int getBizType() {
            return bizType;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
        }

        public String getEntityType() {
            return entityType;
        }

        public void setEntityType(String entityType) {
            this.entityType = entityType;
        }

        public MsgCode getInitMsgCode() {
            return initMsgCode;
        }

        public void setInitMsgCode(MsgCode initMsgCode) {
            this.initMsgCode = initMsgCode;
        }

        public boolean isInitFullFlag() {
            return initFullFlag;
        }

        public void setInitFullFlag(boolean initFullFlag) {
            this.initFullFlag = initFullFlag;
        }

        public boolean isShowLoadMoreAnimation() {
            return showLoadMoreAnimation;
        }

        public void setShowLoadMoreAnimation(boolean showLoadMoreAnimation) {
            this.showLoadMoreAnimation = showLoadMoreAnimation;
        }
    }
    /**
     * Has no fields of its own, and the presenter and view are typed on it only to satisfy the
     * BaseState bound.
     */
    public static class State extends BaseState {

    }

    /**
     * Event ids as string constants; the header click ids share one prefix and differ only in
     * their last segment.
     */
    public static class Event{
        public static final String BUBBLE_EXPOSE = "event.message.msgflow.item.expose";  //气泡曝光
        public static final String MESSAGE_ARRIVE = "event.message.msgflow.arrive";      //消息到达
        public static final String CLICK_LEFT = "com.taobao.msg.header.click.left";
        public static final String CLICK_RIGHT = "com.taobao.msg.header.click.right";
        public static final String CLICK_TITLE = "com.taobao.msg.header.click.title";
        public static final String CLICK_MORE = "com.taobao.msg.header.click.more";
        public static final String CLICK_EXTEND = "com.taobao.msg.header.click.extend";
    }

    /**
     * MessageFlowOpenComponent implements every method here by forwarding to its widget, model or
     * presenter, so adding a method here means adding a forward there.
     */
    public interface Interface {

        void scrollToPositionWithOffset(int index, int offset);

        void scrollToBottom();

        void smoothScrollToPosition(int index);

        int getFirstVisiblePosition();

        int getLastVisiblePosition();

        void addFixedHeaderView(View headerView);

        void removeFixedHeaderView(View headerView);

        void addHeaderView(View headerView);

        void removeHeaderView(View headerView);

        void addFooterView(View footerView);

        void removeFooterView(View footerView);

        void addBottomMaskView(View footerView , int trancelucentColor);

        void removeBottomMaskView(View footerView);

        void showMessageTime();

        void hideMessageTime();

        void showOrHideForward(boolean isShow);

        boolean getForwardFlag();

        boolean getShowTimeFlag();

        void setMergeTimeInterval(long mergeTimeInterval);

        void enableMergeTimeInterval(boolean enableMergeTimeInterval);

        long getMergeTimeInterval();

        boolean isEnableMergeTimeInterval();

        /**
         * Uses the raw OnListChangedCallback type, which the component passes unchecked to the
         * model's typed addOnListChangedCallback.
         */
        void addOnListChangedCallback(OnListChangedCallback callback);

        void notifyItemRangeChanged(int positionStart, int itemCount, List payloads);

        void notifyAllRangeChanged();

        /**
         * The component implements this by calling the view's notifyRemoveMessage with the same
         * two values.
         */
        void notifyItemRangeRemoved(int positionStart, int itemCount);

        void setPageSize(int pageSize);

        int  getPageSize();

        void setEnableLoadMore(boolean enableLoadMore);

        boolean isEnableLoadMore();

        List<MessageVO> getMessageVOList();

        void showGotoChatBottomView(int newMessageCount);

        void hideGotoChatBottomView();

        /**
         * One overload takes a count and the other a nickname text, matching the view's pair.
         */
        void showGotoNewMsgTopView(int size);

        void showGotoNewMsgTopView(String nickText);

        void hideGotoNewMsgTopView();

        /**
         * The component's implementation sets the ordering on both the widget and the presenter.
         */
        void setReversed(boolean isReversed);

        void setGetItemNameLisenter(IGetItemNameListener getItemNameLisenter);

        void showMessageFlowTopDivider(boolean isShow);

        void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled);

        boolean isReversed();

        /**
         * Results come back through the callback as Message objects, not as MessageVO.
         */
        void loadMoreMessage(int pageSize, DataCallback<List<Message>> dataCallback);

        void loadRangeMessage(Message fromMessage,Message toMessaeg,DataCallback<List<Message>> dataCallback);

        int getHeaderViewsCount();

        int getFooterViewsCount();

        /**
         * In the component this reads the presenter field directly, so call it only after
         * mounting.
         */
        boolean smartReload();

        void setOnComponentCreatedListener(OnComponentCreatedListener onComponentCreatedListener);
    }

}
