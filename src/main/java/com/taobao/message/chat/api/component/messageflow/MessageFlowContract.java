/*
 * Declares the contract of the chat message-flow list component as nested types. Props is a
 * mutable bean of settings such as conversation, target, paging size and time-merge rules, plus a
 * view holder kept out of JSON output. State adds nothing to BaseState. Interface lists what
 * callers can do to the list: header, footer and mask views, multi-choice selection, paged
 * loading, scrolling, in-memory messages and data hooks. Event holds the event name strings, and
 * IMessageFlow joins Interface with IComponentParent<Props> under a fixed component NAME.
 */
package com.taobao.message.chat.api.component.messageflow;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.base.IMessageViewHolder;
import com.taobao.message.chat.component.messageflow.base.OnComponentCreatedListener;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.base.OnListChangedEvent;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.pluginpanel.MPMessageMoreOptionsItem;
import com.taobao.message.container.common.component.IComponentParent;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.List;
import java.util.Map;

/**
 * Has no members of its own and serves only as a namespace for the nested contract types.
 */
public class MessageFlowContract {

    /**
     * Declares no fields or methods, so the component's state is whatever BaseState carries.
     */
    public static class State extends BaseState {

    }

    /**
     * Setters store values as given with no checks, so a caller must fill the required fields such
     * as conversation and target before handing Props to the component.
     */
    public static class Props {


        /**
         *  Conversation
         */
        private Conversation conversation;
        /**
         * Stored as is; toString prints it as fastjson JSON rather than through Target.toString.
         */
        private Target target;
        private int bizType;
        private String channelType;
        private String entityType;

        /**
         * serialize = false keeps fastjson from writing this field when Props is turned into JSON,
         * so a serialized Props carries no view holder.
         */
        @JSONField(serialize = false)
        private IMessageViewHolder<BaseMessageViewHolder> messageViewHolder;
        /**
         * Printed by toString through MsgCode's own string form.
         */
        private MsgCode initMsgCode;

        private boolean isReversed;
        private boolean skipMerge;
        private boolean showLoadMoreAnimation;  //顶部加载是否展示loading样式
        /**
         * Merging by time interval is on by default; it is changed through
         * enableMergeTimeInterval(boolean), which has no set prefix.
         */
        private boolean enableMergeTimeInterval = true;
        private boolean enableImmersiveSendTime;

        /**
         * The default is 5 * 60 * 1000 = 300000 ms, which is five minutes; the L suffix makes the
         * product a long.
         */
        private long mergeTimeInterval = 5 * 60 * 1000L;

        private List<MPMessageMoreOptionsItem> moreOptionsItems;
        /**
         * The default is 20 per page; setPageSize accepts any int, including zero or negative
         * values, without checking.
         */
        private int pageSize = 20;
        /**
         * Leaves every field at its declared default: null references, false flags, merge on,
         * 300000 ms and 20.
         */
        public Props(){

        }



        public Conversation getConversation() {
            return conversation;
        }

        public void setConversation(Conversation conversation) {
            this.conversation = conversation;
        }


        public Target getTarget() {
            return target;
        }

        public void setTarget(Target target) {
            this.target = target;
        }

        public int getBizType() {
            return bizType;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
        }

        public String getChannelType() {
            return channelType;
        }

        public void setChannelType(String channelType) {
            this.channelType = channelType;
        }

        public String getEntityType() {
            return entityType;
        }

        public void setEntityType(String entityType) {
            this.entityType = entityType;
        }

        public IMessageViewHolder<BaseMessageViewHolder> getMessageViewHolder() {
            return messageViewHolder;
        }

        public void setMessageViewHolder(IMessageViewHolder<BaseMessageViewHolder> messageViewHolder) {
            this.messageViewHolder = messageViewHolder;
        }

        public boolean isReversed() {
            return isReversed;
        }

        /**
         * The parameter is named reversed but writes the isReversed field, which isReversed()
         * returns.
         */
        public void setReversed(boolean reversed) {
            isReversed = reversed;
        }

        public MsgCode getInitMsgCode() {
            return initMsgCode;
        }

        public void setInitMsgCode(MsgCode initMsgCode) {
            this.initMsgCode = initMsgCode;
        }

        public boolean isSkipMerge() {
            return this.skipMerge;
        }

        public void setSkipMerge(boolean skipMerge) {
            this.skipMerge = skipMerge;
        }

        public boolean isShowLoadMoreAnimation() {
            return showLoadMoreAnimation;
        }

        public void setShowLoadMoreAnimation(boolean showLoadMoreAnimation) {
            this.showLoadMoreAnimation = showLoadMoreAnimation;
        }

        public boolean isEnableMergeTimeInterval() {
            return enableMergeTimeInterval;
        }

        /**
         * Serves as the setter for enableMergeTimeInterval even though it has no set prefix.
         */
        public void enableMergeTimeInterval(boolean enableMergeTimeInterval) {
            this.enableMergeTimeInterval = enableMergeTimeInterval;
        }

        public boolean isEnableImmersiveSendTime() {
            return enableImmersiveSendTime;
        }

        /**
         * Like enableMergeTimeInterval, this has no set prefix and only stores the flag.
         */
        public void enableImmersiveSendTime(boolean enableImmersiveSendTime) {
            this.enableImmersiveSendTime = enableImmersiveSendTime;
        }

        public long getMergeTimeInterval() {
            return mergeTimeInterval;
        }

        public void setMergeTimeInterval(long mergeTimeInterval) {
            this.mergeTimeInterval = mergeTimeInterval;
        }

        public List<MPMessageMoreOptionsItem> getMoreOptionsItems() {
            return moreOptionsItems;
        }

        public void setMoreOptionsItems(List<MPMessageMoreOptionsItem> moreOptionsItems) {
            this.moreOptionsItems = moreOptionsItems;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /**
         * Leaves out conversation, channelType, messageViewHolder and moreOptionsItems.
         */
        @Override
        public String toString() {
            // entityType is wrapped in single quotes, and a null value prints as null. With a
            // fresh Props, the output ends with enableMergeTimeInterval=true,
            // mergeTimeInterval=300000, pageSize=20}.
            return "Props{" +
                    "target=" + JSON.toJSONString(target) +
                    ", bizType=" + bizType +
                    ", entityType='" + entityType + '\'' +
                    ", initMsgCode=" + initMsgCode +
                    ", isReversed=" + isReversed +
                    ", skipMerge=" + skipMerge +
                    ", showLoadMoreAnimation=" + showLoadMoreAnimation +
                    ", enableMergeTimeInterval=" + enableMergeTimeInterval +
                    ", enableImmersiveSendTime=" + enableImmersiveSendTime +
                    ", mergeTimeInterval=" + mergeTimeInterval +
                    ", pageSize=" + pageSize +
                    '}';
        }
    }


    /**
     * Lists the operations a host calls on a live message list; it holds no state itself.
     */
    public static interface Interface{
        /**
         * getForwardFlag
         * @return
         */
        boolean getForwardFlag();

        /**
         * get headerViewCount
         * @return
         */
        int getHeaderViewsCount();

        /**
         * add headerView
         * @param view
         */
        void addHeaderView(View view);

        /**
         * add fixed headerview above the common headerview
         */
        void addFixedHeaderView(View view);

        /**
         * remove fixed headerview
         */
        void removeFixedHeaderView(View view);

        /**
         * remove headerView
         * @param view
         */
        void removeHeaderView(View view);

        /**
         * Footer counterparts of addHeaderView and removeHeaderView; getFooterViewsCount reports
         * how many footers are attached.
         */
        void addFooterView(View view);
        void removeFooterView(View view);
        int getFooterViewsCount();

        /**
         * 添加mask view,盖在列表顶部
         * @param maskView
         */
        void addTopMaskView(View maskView);
        /**
         * Takes the same View instance that was passed to addTopMaskView.
         */
        void removeTopMaskView(View maskView);

        /**
         * 添加mask view,盖在列表底部
         * @param maskView
         * @param paddingTop
         */
        void addBottomMaskView(View maskView,int paddingTop);
        /**
         * Takes the same View instance that was passed to addBottomMaskView; no padding argument
         * is needed here.
         */
        void removeBottomMaskView(View maskView);

        /**
         * 进入多选模式
         */
        void enterMultiChoiceMode(boolean selectAll);
        /**
         * Reports the mode entered through enterMultiChoiceMode, which getSelectedMessages and
         * selectedMessage depend on.
         */
        boolean isMultiChoiceMode();

        /**
         * getMessageVOList
         * @return
         */
        List<MessageVO> getMessageVOList();

        /**
         * 获取已选择的消息
         * @return
         */
        List<MessageVO> getSelectedMessages();

        /**
         * Paired with showMessageTime and hideMessageTime, which set this flag.
         */
        boolean getShowTimeFlag();

        /**
         * show message send time
         */
        void showMessageTime();

        /**
         * hide message send time
         */
        void hideMessageTime();



        /**
         * 是否支持对消息按时间间隔进行合并展示
         */
        boolean isEnableMergeTimeInterval();

        /**
         * time interval used when merging messages
         */
        long getMergeTimeInterval();

        /**
         * Exposes the enableImmersiveSendTime setting in the same way the merge getters below
         * mirror their Props fields.
         */
        boolean isEnableImmersiveSendTime();

        /**
         * notifyAllRangeChanged
         */
        void notifyAllRangeChanged();

        /**
         * @param start start index
         * @param itemCount item count
         */
        void notifyItemRangeChanged(int start, int itemCount, List payloads);

        /**
         * @param sectionId
         * @param count
         * @param loadObject
         * @param httpDirection
         * @param dataCallback
         */
        void loadSpecificRangeMessage(FetchType httpDirection, int count, Map<String, Object> loadObject, MsgCode sectionId, DataCallback<List<Message>> dataCallback);

        /**
         * @param count
         * @param dataCallback
         */
        void loadMoreMessage(int count, DataCallback<List<Message>> dataCallback);
        /**
         * Callbacks added here are not matched by any removal method in this contract.
         */
        void addOnListChangedCallback(OnListChangedCallback callback);
        /**
         * The sticky variant takes an OnListChangedEvent instead of an OnListChangedCallback.
         */
        void addOnListChangedStickyCallback(OnListChangedEvent callback);
        /**
         * Replaces any earlier listener, since it is a setter and not an add.
         */
        void setOnComponentCreatedListener(OnComponentCreatedListener callback);

        /**
         * canScrollVertically
         * @param direction
         * @return
         */
        boolean canScrollVertically(int direction);

        /**
         * @param messageVO
         */
        @Deprecated
        void sendMemoryMessage(MessageVO messageVO);

        /***
         * send a message
         * @param msg
         */
        void sendMemoryMessage(Message msg);

        /**
         * @param messageVO
         */
        @Deprecated
        void sendOldMemoryMessage(MessageVO messageVO);

        /**
         * send a old message
         * @param msg
         */
        void sendOldMemoryMessage(Message msg);

        /**
         * remove message from list
         * @param messageVO
         */
        void removeMemoryMessage(MessageVO messageVO);

        /**
         * Scroll bar, new-message and bottom-jump controls; the top view has one overload taking
         * ready-made text and one taking an unread count.
         */
        void setVerticalScrollBarEnabled (boolean enabled);
        void showGotoNewMsgTopView(String maxReadUnreadText);
        void showGotoNewMsgTopView(int unreadCount);
        void hideGotoNewMsgTopView();
        void showGotoChatBottomView(int count);
        void hideGotoChatBottomView();

        /**
         * show or hide forward
         * @param show
         */
        void showOrHideForward(boolean show);

        /**
         * Removes a listener added through addRecycleListener; pass the same instance.
         */
        void removeRecycleListener(RecyclerView.RecyclerListener listener);

        void addRecycleListener(RecyclerView.RecyclerListener listener);

        /**
         * 滚动到某一坐标
         *
         * @param postion
         * @param offset
         */
        void scrollToPositionWithOffset(int postion, int offset);

        /**
         * The visible view and position getters describe the list's current scroll window.
         */
        View getFirstVisibleView();

        View getLastVisibleView();

        int getFirstVisiblePosition();

        int getLastVisiblePosition();

        /**
         * select or deselect a message in multi choice mode
         */
        void selectedMessage(MessageVO messageVO, boolean selected);
        /**
         * Animates the scroll, unlike scrollToPositionWithOffset, which takes an extra pixel
         * offset.
         */
        void smoothScrollToPosition(int postion);
        /**
         * Tags are stored per int key, so different callers need distinct keys to avoid
         * overwriting each other.
         */
        Object getTag(int key);
        void setTag(int key, Object value);
        void showMessageFlowTopDivider(boolean show);

        /**
         * add message hook
         */
        void addMessageHook(IDataProviderHook hook);

        /**
         * remove message hook
         * @param hook
         */
        void removeMessageHook(IDataProviderHook hook);

        /**
         * smart reload
         * @return
         */
        boolean smartReload();

        /**
         * Range form of removal notification; notifyItemRangeChanged above covers in-place
         * changes.
         */
        void notifyItemRangeRemoved(int positionStart, int itemCount);

        /**
         * scroll to bottom
         */
        void scrollToBottom();

        /**
         * Locates the target by its MsgCode rather than by adapter position.
         */
        void scrollToMessage(MsgCode msgCode);

        /**
         * 添加ScrollListener
         *
         * @param listener
         */
        void addScrollListener(RecyclerView.OnScrollListener listener);

        /**
         * 移除ScrollListener
         * @param listener
         */
        void removeScrollListener(RecyclerView.OnScrollListener listener);
    }
    /**
     * Most values share the prefix event.message.msgflow., but MESSAGE_FIRST_PAGE and
     * EVENT_HEAD_CLICK do not, so matching events by that prefix would miss these two.
     */
    public static class Event{
        /**
         * Each constant is compared only by its string value, so changing a value breaks any
         * sender or listener still using the old text.
         */
        public static final String EVENT_MESSAGE_MENUITEM_CLICK = "event.message.msgflow.menuitem.click";
        public static final String EVENT_MESSAGE_SELECTED = "event.message.msgflow.selected";
        public static final String EVENT_MESSAGE_UNREAD_CLICK = "event.message.msgflow.unreadClick";
        public static final String EVENT_READ_UNREAD_CLICK = "event.message.msgflow.readunread.click";
        public static final String EVENT_VIP_TIPS_CLICK = "event.message.msgflow.vipTips_click";
        public static final String EVENT_BUBBLE_EXPOSE = "event.message.msgflow.itemExpose";
        public static final String EVENT_TAG_CLICK = "event.message.msgflow.tagClick";
        public static final String EVENT_DX_CARD_CLICK = "event.message.msgflow.DXCardClick";
        public static final String EVENT_DX_CARD_LONG_CLICK = "event.message.msgflow.DXCardLongClick";
        public static final String EVENT_EXT_PLACE_SIDE_CLICK = "event.message.msgflow.ExtPlaceSideClick";
        public static final String EVENT_ENTER_MULTI_CHOICE_MODE = "event.message.msgflow.enterMultiChoiceMode";


        /**
         * The message arrival and first-page names have no EVENT_ prefix, and the first-page value
         * sits outside the msgflow namespace.
         */
        public static final String MESSAGE_ARRIVE = "event.message.msgflow.arrive";
        public static final String MESSAGE_FIRST_PAGE = "event.message.first.page";


        /**
         * The value repeats the constant's own name instead of using the dotted form that
         * EVENT_HEAD_LONG_CLICK uses.
         */
        public static final String EVENT_HEAD_CLICK = "EVENT_HEAD_CLICK";
        //头像长按
        public static final String EVENT_HEAD_LONG_CLICK = "event.message.msgflow.headLongClick";

        /**
         * Pull-up and pull-down load requests are separate names, so a listener handling both
         * directions must subscribe to each.
         */
        public static final String EVENT_LIST_PULL_UP_TO_LOAD = "event.message.msgflow.listPullUpToLoad";
        public static final String EVENT_LIST_PULL_DOWN_TO_LOAD = "event.message.msgflow.listPullDownToLoad";
        public static final String EVENT_LIST_SCROLLED = "event.message.msgflow.listScrolled";
        /**
         * The go-to-bottom and scroll-to-bottom events have distinct values and are not aliases of
         * each other.
         */
        public static final String EVENT_LIST_GO_TO_BOTTOM = "event.message.msgflow.goToBottom";
        public static final String EVENT_LIST_SCROLL_TO_BOTTOM = "event.message.msgflow.scrollToBottom";
        public static final String EVENT_LIST_SCROLL_TO_TOP_UNREAD_MSG = "event.message.msgflow.scrollToTopUnreadMsg";


        /**
         * Scroll-idle and preload-more are separate from EVENT_LIST_SCROLLED, so a listener that
         * wants all three must register each.
         */
        public static final String EVENT_LIST_SCROLL_IDLE = "event.message.msgflow.listScrollIdle";
        public static final String EVENT_LIST_PRELOAD_MORE = "event.message.msgflow.preloadMore";

        /**
         * Touch event for the list as a whole, separate from the per-card and mask click events.
         */
        public static final String EVENT_MESSAGE_FLOW_TOUCH = "event.message.msgflow.touch";
        
        /**
         * A separate name from the EVENT_DX_CARD_CLICK and EVENT_DX_CARD_LONG_CLICK pair.
         */
        public static final String EVENT_MESSAGE_CARD_CLICK = "event.message.msgflow.cardClick";

        /**
         * Show and click for tips come as a pair, like the expand-more pair below.
         */
        public static final String EVENT_TIPS_SHOW = "event.message.msgflow.tipsShow";
        public static final String EVENT_TIPS_CLICK = "event.message.msgflow.tipsClick";
        
        public static final String EVENT_EXPAND_MORE_SHOW = "event.message.msgflow.moreShow";
        public static final String EVENT_EXPAND_MORE_CLICK = "event.message.msgflow.moreClick";
    
        /**
         * Raised for the send status marker, apart from the bubble click events above.
         */
        public static final String EVENT_SEND_STATUS_CLICK = "event.message.msgflow.sendStatusClick";

        /**
         * Top and bottom mask clicks are told apart by these two names, matching addTopMaskView
         * and addBottomMaskView.
         */
        public static final String EVENT_MASK_TOP_CLICK = "event.message.msgflow.maskTopClick";
        public static final String EVENT_MASK_BOTTOM_CLICK = "event.message.msgflow.maskBottomClick";
    }

    /**
     * Takes Props as its type argument, so the parent side of the component is configured through
     * the Props bean above.
     */
    public interface IMessageFlow extends Interface,IComponentParent<Props>{
        /**
         * The key under which this component is registered and looked up.
         */
        String NAME = "component.message.chat.flow";

        /**
         * Returns the Message looked up by its MsgCode.
         */
        Message getMergeMessage(MsgCode msgCode);
    }
}
