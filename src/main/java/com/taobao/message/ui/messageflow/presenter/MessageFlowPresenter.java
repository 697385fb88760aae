/*
 * Connects a message view-model list to a list view. It relays list-change callbacks to the view
 * on the main thread, turns pull and scroll events into load calls, and decides when to scroll to
 * the bottom. When props enable the load-more animation, it adds a data hook that moves the
 * loading placeholder to the top of the list. It also adds a load hook that pages from a real
 * message instead of that placeholder. The placeholder is sent on the first upward scroll and
 * removed once all messages have loaded, or in end(). A second mode handles arrival events when
 * opening at a given message.
 */
package com.taobao.message.ui.messageflow.presenter;

import android.annotation.SuppressLint;
import android.databinding.ObservableList;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.message.constant.MessageConstant;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.mp_data_provider_ext.IMessageLoadHook;
import com.taobao.message.mp_data_provider_ext.IMessageResPreLoadCallBack;
import com.taobao.message.platform.dataprovider.list_data_provider.CallContext;
import com.taobao.message.platform.dataprovider.list_data_provider.IDataProviderHook;
import com.taobao.message.platform.dataprovider.list_data_provider.ListDataProvider;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.ui.messageflow.base.AbMessageFlowPresenter;
import com.taobao.message.ui.messageflow.base.AbMessageFlowView;
import com.taobao.message.ui.messageflow.base.IMessageVOModel;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.ui.messageflow.data.LoadingMessageHelper;
import com.taobao.message.ui.messageflow.data.MessageVO;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MessageFlowPresenter extends AbMessageFlowPresenter {
    private static final String TAG = "MessageFlowPresenter";
    /**
     * This must equal LoadingMessageHelper's prefix, because placeholders are recognised here only
     * by this id prefix.
     */
    private static final String LOADING_ID_PRE = "loading";
    /**
     * The first insertion callback clears this flag. Only that first insertion sets the list's
     * initial scroll position.
     */
    private boolean mFirstLoadFlag = true;
    /**
     * Makes sure the placeholder is sent into the list at most once, on the first qualifying
     * scroll event.
     */
    private boolean mFirstScrollFlag = true;
    private boolean isReversed = false;
    private LoadingMessageHelper mLoadingHelper = new LoadingMessageHelper();
    /**
     * Becomes true when the model reports that all messages are loaded. After that, the
     * placeholder is neither reinserted nor sent again.
     */
    private boolean loadingFinish = false;
    private MessageFlowViewContract.Props messageFlowProps;
    private MsgCode mInitMsgCode;
    private boolean mInitFullFlag;
    private IMessageVOModel mMessageVOModel;
    private IDataProviderHook mHook;
    private AbMessageFlowView mView;

    public MessageFlowPresenter(final AbMessageFlowView mView, final IMessageVOModel mMessageVOModel, MessageFlowViewContract.Props props) {
        this.messageFlowProps = props;
        this.mInitMsgCode = messageFlowProps.getInitMsgCode();
        mInitFullFlag = messageFlowProps.isInitFullFlag();
        this.mMessageVOModel = mMessageVOModel;
        // Registers this presenter for the onChanged and onItemRange* callbacks below.
        this.mMessageVOModel.addOnListChangedCallback(this);
        if (props.isShowLoadMoreAnimation()) {
            mHook = new IDataProviderHook<Message>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onStop() {

                }

                @Override
                public List<Message> hookAfterDataHandle(ListDataProvider listDataProvider) {
                    // The loop works on the provider's live list, so the removal and insertion
                    // below change datas while it runs. That is why the loop breaks right after
                    // them.
                    ObservableList<Message> datas = listDataProvider.getObservableList();
                    if (datas != null && datas.size() > 0) {
                        Message firstMessage = new Message();
                        for (int i = 0; i < datas.size(); i++) {
                            Message msg = datas.get(i);
                            // Index 0 is kept as the template, so a rebuilt placeholder copies the
                            // fields of the current top message.
                            if (i == 0) {
                                firstMessage = msg;
                            }
                            // Only the latest placeholder id matches, and index 0 is skipped.
                            // Example: for [A, B, loading2, C], loading2 is removed and, unless
                            // loading has finished, a new loading3 built from A is inserted at
                            // index 0, giving [loading3, A, B, C].
                            if (i!=0 && msg != null && msg.getMsgCode() != null && mLoadingHelper.getLoadingId(false).equals(msg.getMsgCode().getMessageId())) {
                                listDataProvider.removeDataList(Collections.singletonList(msg));
                                if (!loadingFinish) {
                                    // createLoadingMessage advances the id counter and replaces
                                    // the stored placeholder, so later passes look for the new id.
                                    listDataProvider.addDataByIndex((Message)mLoadingHelper.createLoadingMessage(firstMessage).originMessage, 0);
                                }
                                break;
                            }
                        }
                    }
                    // Returns the same list object that was changed in place.
                    return datas;
                }

                @Override
                public List<Message> hookBeforeDataHandle(List<Message> list, CallContext callContext) {
                    return list;
                }
            };
            mMessageVOModel.addMessageHook(mHook);

            // The earlier hook is kept so the wrapper can pass loadMessageAfter on to it.
            // customCursor does not pass anything on.
            IMessageLoadHook messageLoadHook =mMessageVOModel.getMessageLoadHook();
            mMessageVOModel.setMessageLoadHook(new IMessageLoadHook() {
                @Override
                public Message customCursor(ConversationIdentifier identifier, Message cursor, List<Message> cacheMessageList) {
                    // If the cursor is a placeholder, paging restarts from a real neighbour. When
                    // the cache starts with a placeholder, the second entry is used. When it ends
                    // with one, the second-to-last is used. Example: cache [loading3, A, B] with
                    // cursor loading3 returns A.
                    if (cacheMessageList != null && cacheMessageList.size() > 0 && cursor != null) {
                        try {
                            if (cursor.getMsgCode().getMessageId().startsWith(LOADING_ID_PRE)) {
                                if (cacheMessageList.get(0).getMsgCode().getMessageId().startsWith(LOADING_ID_PRE)) {
                                    return cacheMessageList.get(1);
                                } else if (cacheMessageList.get(cacheMessageList.size() - 1).getMsgCode().getMessageId().startsWith(LOADING_ID_PRE)) {
                                    return cacheMessageList.get(cacheMessageList.size() - 2);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure, such as a missing message code or a one-entry cache,
                            // falls back to the given cursor.
                            return cursor;
                        }

                    }
                    return cursor;
                }

                @Override
                public void loadMessageAfter(ConversationIdentifier identifier, Map<String, Object> ext, Message message, List<Message> messages, IMessageResPreLoadCallBack callBack) {
                    if (messageLoadHook != null) {
                        messageLoadHook.loadMessageAfter(identifier, ext, message, messages, callBack);
                    }
                 }
            });
        }
        mMessageVOModel.addEventListener(event -> {
            if ("event_type_message_load_all_finish".equals(event.type)) {
                // Blocks further reinsertion by the data hook and drops the placeholder from
                // memory.
                loadingFinish =true;
                mMessageVOModel.removeMemoryMessage(mLoadingHelper.getLoadingMessage());
            } else if ("event_type_message_add_loading".equals(event.type)) {
                // arg1 is expected to hold the ListDataProvider. If it is null, handling stops
                // here.
                ListDataProvider dataProvider = (ListDataProvider) event.arg1;
                if (dataProvider == null) {
                    return;
                }
                MessageLog.e("messageUILoad", "-EVENT_TYPE_MESSAGE_ADD_LOADING- ");
                if (mHook != null) {
                    // Runs the same placeholder repositioning as after a data handle. mHook is
                    // null when the load-more animation prop is off.
                    mHook.hookAfterDataHandle(dataProvider);
                }
            }
        });

        if (useNewVersion()) {
            mMessageVOModel.addEventListener(event -> {
                if (MessageConstant.Event.MESSAGE_ARRIVE_EVENT_TYPE.equals(event.type)) {
                    // A null payload still dispatches an arrive bubble, with boolArg0 false
                    // because no scroll took place.
                    if (event.content == null) {
                        // 空消息
                        BubbleEvent bubbleEvent = new BubbleEvent("event.message.msgflow.arrive", null);
                        bubbleEvent.strArg0 = event.name;
                        bubbleEvent.boolArg0 = false;
                        dispatch(bubbleEvent);
                        return;
                    }

                    // An event named "1" always scrolls to the bottom before dispatching.
                    if ("1".equals(event.name)) {
                        mView.scrollToBottom();
                        BubbleEvent bubbleEvent = new BubbleEvent("event.message.msgflow.arrive", (List<MessageVO>) event.content);
                        bubbleEvent.strArg0 = event.name;
                        bubbleEvent.boolArg0 = true;
                        dispatch(bubbleEvent);
                        return;
                    }

                    List<MessageVO> content = (List<MessageVO>) event.content;
                    List<MessageVO> datas = mMessageVOModel.getMessageVOList();
                    // datas must be non-empty here, otherwise get(size - 1) throws. The whole
                    // model list's last row and the count of arrived messages decide the scroll.
                    boolean needScroll = needToScrollToBottomNew(datas, datas.get(datas.size() - 1), content.size());
                    if (needScroll) {
                        mView.scrollToBottom();
                    }
                    BubbleEvent bubbleEvent = new BubbleEvent("event.message.msgflow.arrive", (List<MessageVO>) event.content);
                    bubbleEvent.strArg0 = event.name;
                    bubbleEvent.boolArg0 = needScroll;
                    dispatch(bubbleEvent);
                } else if ("event_type_message_load".equals(event.type)) {
                    // Only a Boolean true in arg1 asks for a scroll after a load.
                    if (event.arg1 instanceof Boolean && (((Boolean) event.arg1))) {
                        mView.scrollToBottom();
                    }
                }
            });
        }

        this.mView = mView;
    }

    private boolean useNewVersion() {
        // This mode applies only when the flow opens at a given message code without a full
        // initial load.
        return mInitMsgCode != null && !mInitFullFlag;
    }

    @Override
    public void clearData() {
        mMessageVOModel.clearData();
    }

    @Override
    public void setReversed(boolean isReversed) {
        this.isReversed = isReversed;
    }

    @Override
    public boolean smartReload() {
        return mMessageVOModel.smartReloadMessage();
    }

    @Override
    public void start() {
        // Binds the current list before loading. Rows already present are replayed as one
        // insertion, so first-load positioning and placeholder creation also happen for cached
        // messages.
        mView.setData(mMessageVOModel.getMessageVOList());
        int size = mMessageVOModel.getMessageVOList().size();
        if (size > 0) {
            onItemRangeInserted(mMessageVOModel.getMessageVOList(),0,size);
        }
        MessageLog.e("messageUILoad", " present start ui get size is " + size);
        mMessageVOModel.onStart();
        // onStart runs before loadMessage so the model is started before the first load request.
        mMessageVOModel.loadMessage();
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> eve) {
        if (eve == null) {
            return false;
        }

        // Consumed here with no action.
        if (TextUtils.equals("EVENT_SEND_STATUS_CLICK", eve.name)) {
            return true;
        }

        if (TextUtils.equals("MPMMLEventListDidScroll", eve.name)) {
            // Only the first scroll event with a negative intArg1, before all messages have
            // loaded, sends the placeholder. Later scroll events are consumed without effect.
            if (mFirstScrollFlag && eve.intArg1 < 0 && !loadingFinish) {
                mFirstScrollFlag = false;
                mMessageVOModel.sendOldMemoryMessage(mLoadingHelper.getLoadingMessage());
            }
            return true;
        }

        // A reversed list swaps the pull directions: pull-up calls loadMoreMessage and pull-down
        // calls loadLastMessage.
        if (isReversed) {
            if (TextUtils.equals(eve.name, "list_pull_up_to_load")) {
                mMessageVOModel.loadMoreMessage(null);
                return true;
            } else if (TextUtils.equals(eve.name, "list_pull_down_to_load")) {
                mMessageVOModel.loadLastMessage(null);
                return true;
            }
        } else {
            if (TextUtils.equals(eve.name, "list_pull_down_to_load")) {
                mMessageVOModel.loadMoreMessage(null);
                return true;
            } else if (TextUtils.equals(eve.name, "list_pull_up_to_load") && useNewVersion()) {
                mMessageVOModel.loadLastMessage(null);
                return true;
            }
        }

        // Events not handled above return false.
        return false;
    }

    @Override
    public void onItemLoad(int newItemCount) {
    }

    @SuppressLint("NewApi")
    @Override
    public void onChanged(List<MessageVO> sender) {
        // View updates run on the main thread. Callbacks from other threads are posted through
        // UIHandler with the same arguments.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            onInnerChanged(sender);
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    onInnerChanged(sender);
                }
            });
        }

    }

    private void onInnerChanged(List<MessageVO> sender) {
        // A null list keeps the view's current data but still triggers a full refresh.
        if (sender != null) {
            mView.setData(sender);
        }
        mView.notifyDataSetChanged();
    }

    @SuppressLint("NewApi")
    @Override
    public void onItemRangeRemoved(List<MessageVO> sender, final int positionStart, final int itemCount) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            mView.notifyRemoveMessage(positionStart, itemCount);
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.notifyRemoveMessage(positionStart, itemCount);
                }
            });
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onItemRangeInserted(final List<MessageVO> sender, final int positionStart, final int itemCount) {
        if (sender != null && sender.size() > 0) {
            // The first non-empty insertion builds the placeholder once, using the first row as
            // its template. It is not added to the list here.
            if (mLoadingHelper.getLoadingMessage() == null && messageFlowProps.isShowLoadMoreAnimation()) {
                mLoadingHelper.createLoadingMessage((Message)sender.get(0).originMessage );
            }

        }

        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            onInnerItemRangeInserted(sender, positionStart, itemCount);
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    onInnerItemRangeInserted(sender, positionStart, itemCount);
                }
            });
        }
    }

    private void onInnerItemRangeInserted(List<MessageVO> sender, int positionStart, int itemCount) {
        MessageLog.e("messageUILoad", " ui onInnerItemRangeInserted");
        mView.setData(sender);
        mView.notifyAddMessageNew(positionStart, itemCount);
        // Only the first insertion positions the list. With no initial code it goes to the bottom.
        // Otherwise it goes to the matching row, or stays put when that row is not found.
        if (mFirstLoadFlag) {
            mFirstLoadFlag = false;

            if (mInitMsgCode == null) {
                mView.scrollToBottom();
            } else {
                int pos = findMessagePositon(mInitMsgCode);
                if (pos >= 0) {
                    // Header views come before the rows, so their count is added. Example: a row
                    // at index 5 with one header scrolls to position 6.
                    mView.scrollToPositionWithOffset(pos + mView.getHeaderViewsCount(), 0);
                }
            }
            MessageLog.e("messageUILoad", "onInnerItemRangeInserted end--"+ itemCount);
        } else {
            if (sender.size() == 0) {
                return;
            }
            // An insertion that ends exactly at the list's size means new messages arrived at the
            // bottom.
            if (positionStart + itemCount == sender.size()) {  //本地有列表，最底部有新消息

                // In the opened-at-message mode, scrolling on arrival is decided by the arrival
                // event listener instead.
                if (useNewVersion()) return;

                boolean needScroll = needToScrollToBottom(sender, sender.get(sender.size() - 1), positionStart, itemCount);
                if (needScroll) {
                    mView.scrollToBottom();
                }
            }
        }
    }

    private int findMessagePositon(MsgCode initMsgCode) {
        if (initMsgCode == null) {
            return -1;
        }

        List<MessageVO> datas = mMessageVOModel.getMessageVOList();
        for (int i = 0; i < datas.size(); i++) {
            // The first row whose original is a Message with an equal MsgCode wins.
            if (datas.get(i) != null && datas.get(i).originMessage instanceof Message && initMsgCode.equals(((Message)datas.get(i).originMessage).getMsgCode())) {
                return i;
            }
        }
        return -1;
    }

    @SuppressLint("NewApi")
    @Override
    public void onItemRangeChanged(List<MessageVO> sender, final int startPosition, final int itemCount) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            mView.notifyItemRangeChanged(startPosition, itemCount, null);
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.notifyItemRangeChanged(startPosition, itemCount, null);
                }
            });
        }
    }

    @Override
    public void onItemRangeMoved(List<MessageVO> sender, int fromPosition, int toPosition) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            mView.notifyItemRangeMoved(fromPosition, toPosition);
        } else {
            UIHandler.post(() -> mView.notifyItemRangeMoved(fromPosition, toPosition));
        }
    }

    /**
     * 有新消息进来后，列表的自动滚动到底部的条件:
     * 1.列表最后一条消息是自己发出的则滚到底部
     * 2.不满足1.列表中最后一个被展现的item紧挨着新增消息
     * 3.不满足2.列表中有3个及3个以内由于新消息增加导致不可见(刚好滑动到最底部)
     *
     * @param sender        列表
     * @param endShowItem   列表最后一个item
     * @param lastIndex     新增消息的起始index
     * @param newItemNumber 新增消息数
     */
    private boolean needToScrollToBottom(List<MessageVO> sender, MessageVO endShowItem, int lastIndex, int newItemNumber) {
        // A last row on the right head side always scrolls.
        if (endShowItem.headType == MessageVO.HEAD_TYPE_RIGHT) {
            return true;
        }
        // Scrolls when the last visible row sits directly before the inserted block and that block
        // ends the list.
        if (mView.getLastVisiblePosition() + 1 == lastIndex && lastIndex + newItemNumber == sender.size()) {
            return true;
        }

        // Otherwise it scrolls only when the last visible position is within the final four rows.
        // Example: with 20 rows, position 16 scrolls and position 15 does not.
        if (mView.getLastVisiblePosition() < sender.size() - 4) {
            return false;
        }
        return true;
    }


    private boolean needToScrollToBottomNew(List<MessageVO> sender, MessageVO endShowItem, int newItemNumber) {
        // Unlike the older rule, a right-side last row never triggers auto-scroll here.
        if (endShowItem.headType == MessageVO.HEAD_TYPE_RIGHT) {
            return false;
        }

        // Example: 20 rows with 2 new gives a threshold of 15, so last visible position 15 scrolls
        // and 14 does not.
        return mView.getLastVisiblePosition() >= sender.size() - 3 - newItemNumber; //倒数三条消息之中有正在展现的item则自动滚到底部。
    }

    @Override
    public void end() {
        super.end();
        // The placeholder is removed only if one was ever built, that is, after a non-empty
        // insertion with the animation prop on.
        if (mLoadingHelper.getLoadingMessage() != null) {
            mMessageVOModel.removeMemoryMessage(mLoadingHelper.getLoadingMessage());
        }
        // Unregisters the data hook that the constructor added.
        mMessageVOModel.removeMessageHook(mHook);
    }
}
