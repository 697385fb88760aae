/*
 * Presents a chat message list: it listens to an IMessageVOModel for list changes and events,
 * forwards each change to an AbMessageFlowView on the main thread, and turns the view's bubble
 * events into load calls on the model. When the props ask for a load-more animation, it keeps a
 * placeholder loading message at the top of the data, moves it back to index 0 after each load,
 * steers paging cursors past it, and removes it once the model reports that all history is loaded.
 * useNewVersion is set by an initial message code or by the model's specific-range flag, and it
 * picks which scroll-to-bottom rules apply to arriving and inserted messages. Callers run start
 * after construction so the view gets data before loading begins, and they run end to remove the
 * placeholder and the hook.
 */
package com.taobao.message.chat.component.messageflow.presenter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.base.AbMessageFlowPresenter;
import com.taobao.message.chat.component.messageflow.base.AbMessageFlowView;
import com.taobao.message.chat.component.messageflow.base.IMessageVOModel;
import com.taobao.message.chat.component.messageflow.data.LoadingMessageHelper;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.dp.IMessageLoadHook;
import com.taobao.message.chat.component.messageflow.dp.IMessageResPreLoadCallBack;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.constant.MessageConstant;
import com.taobao.message.kit.dataprovider.CallContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MessageFlowPresenter extends AbMessageFlowPresenter {

    private static final String TAG = "MessageFlowPresenter";
    /**
     * Prefix of placeholder message ids; customCursor uses it to tell the loading placeholder
     * apart from real messages.
     */
    private static final String LOADING_ID_PRE = "loading";

    IMessageVOModel mMessageVOModel;

    /**
     * True until the first insert reaches the view; only that insert runs the initial scroll,
     * either to the bottom or to mInitMsgCode.
     */
    private boolean mFirstLoadFlag = true;
    /**
     * Stays true until an upward scroll (negative intArg1) is seen while history is still loading,
     * so the placeholder is sent to the model at most once.
     */
    private boolean mFirstScrollFlag = true;

    /**
     * Swaps which pull gesture loads older messages and which loads newer ones in handleEvent.
     */
    private boolean isReversed = false;

    AbMessageFlowView mView;

    /**
     * Message to position on at first load; when it is non-null, useNewVersion is also true.
     */
    private MsgCode mInitMsgCode;
    /**
     * Creates and holds the placeholder and its id; the hook, the load-finish event, handleEvent
     * and end all read it.
     */
    private LoadingMessageHelper mLoadingHelper = new LoadingMessageHelper();
    /**
     * Set once the model reports that everything is loaded; after that the placeholder is neither
     * added again nor sent to the model.
     */
    private boolean loadingFinish = false;
    private MessageFlowContract.Props messageFlowProps;
    /**
     * Built only when the load-more animation is on; the add-loading event also runs it directly.
     */
    private IDataProviderHook mHook;

    /**
     * Registers this presenter and its listeners on the model; the listeners read mView when an
     * event is handled, not when they are registered.
     */
    public MessageFlowPresenter(AbMessageFlowView view, IMessageVOModel model, MessageFlowContract.Props messageFlowProps) {
        this.messageFlowProps = messageFlowProps;
        mInitMsgCode = this.messageFlowProps.getInitMsgCode();
        this.mMessageVOModel = model;
        mMessageVOModel.addOnListChangedCallback(this);

        // All placeholder handling, both the data hook and the cursor hook, is installed only
        // under this prop.
        if (messageFlowProps.isShowLoadMoreAnimation()) {
            mHook = new IDataProviderHook<Message>() {

                @Override
                public void onStart() {

                }

                @Override
                public List<Message> hookBeforeDataHandle(List<Message> messages, CallContext context) {
                    return messages;
                }

                // After each load, finds the first placeholder at index 1 or later by the helper's
                // loading id and removes it, then, unless loading has finished, inserts a fresh
                // placeholder built from the current first message at index 0. Example: for [A, B,
                // L, C], L is removed and a new placeholder based on A is added at index 0.
                @Override
                public List<Message> hookAfterDataHandle(ListDataProvider dataProvider) {
                    List<Message> dataList = dataProvider.getObservableList();
                    if (dataList != null && dataList.size() > 0) {
                        // loadingSelf ends up as the element at index 0; a placeholder already at
                        // index 0 is passed over by the i != 0 check.
                        Message loadingSelf = new Message();
                        for (int i = 0; i < dataList.size(); i++) {
                            Message msg = dataList.get(i);
                            if (i == 0) {
                                loadingSelf = msg;
                            }
                            if (i != 0 && msg != null && msg.getCode() != null && mLoadingHelper.getLoadingId(false).equals(msg.getCode().getMessageId())) {
                                dataProvider.removeDataList(Collections.singletonList(msg));
                                if (!loadingFinish) {
                                    dataProvider.addDataByIndex(mLoadingHelper.createLoadingMessage(loadingSelf).originMessage, 0);
                                }
                                // Returns right after the first match, so at most one placeholder
                                // is moved per call.
                                return dataList;
                            }
                        }

                    }
                    return dataList;
                }

                @Override
                public void onStop() {
                }
            };
            model.addMessageHook(mHook);

            final IMessageLoadHook messageLoadHook = mMessageVOModel.getMessageLoadHook();
            // Wraps the previous load hook: this wrapper adjusts the paging cursor, and
            // loadMessageAfter is handed on to the hook that was set before.
            mMessageVOModel.setMessageLoadHook(new IMessageLoadHook() {
                @Override
                public Message customCursor(Conversation conversation, Message base, List<Message> sourceMessages) {
                    // Any exception, such as a one-element list or a message without a code, falls
                    // through to returning base unchanged.
                    try {
                        if (sourceMessages != null && sourceMessages.size() > 0 && base != null) {
                            // When the paging base is the placeholder, the cursor moves to the
                            // real message next to it: with sourceMessages [L, M1, M2] it becomes
                            // M1, and with [M1, M2, L] it becomes M2.
                            if (base.getCode().getMessageId().startsWith(LOADING_ID_PRE)) {
                                Message first = sourceMessages.get(0);
                                if (first.getCode().getMessageId().startsWith(LOADING_ID_PRE)) {
                                    return sourceMessages.get(1);
                                } else {
                                    Message last = sourceMessages.get(sourceMessages.size() - 1);
                                    if (last.getCode().getMessageId().startsWith(LOADING_ID_PRE)) {
                                        return sourceMessages.get(sourceMessages.size() - 2);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        //do nothing
                    }
                    return base;

                }

                @Override
                public void loadMessageAfter(Conversation conversation, Map<String, Object> extMap, Message base, List<Message> messages, IMessageResPreLoadCallBack callback) {
                    // With no earlier hook, the after-load step does nothing.
                    if (messageLoadHook != null) {
                        messageLoadHook.loadMessageAfter(conversation, extMap, base, messages, callback);
                    }
                }
            });
        }

        // Tracks the placeholder's lifecycle and reports when the first page has loaded.
        model.addEventListener(new EventListener() {
            @Override
            public void onEvent(Event event) {
                // Once all history is loaded, the placeholder is removed from memory, and
                // loadingFinish stops the hook from adding it again.
                if ("event_type_message_load_all_finish".equals(event.type)) {
                    loadingFinish = true;
                    mMessageVOModel.removeMemoryMessage(mLoadingHelper.getLoadingMessage());
                } else if ("event_type_message_add_loading".equals(event.type)) {
                    ListDataProvider provider = (ListDataProvider) event.arg1;
                    if (provider == null) {
                        return;
                    }

                    MessageLog.e("messageUILoad", "-EVENT_TYPE_MESSAGE_ADD_LOADING- ");

                    IDataProviderHook hook = mHook;
                    if (hook != null) {
                        hook.hookAfterDataHandle(provider);
                    }
                } else if ("event_type_message_load".equals(event.type)) {

                    // For this event, arg2 flags the first page; only Boolean true dispatches the
                    // first-page bubble event, with the event name in strArg0.
                    Object load = event.arg2;
                    if (load == null) {
                        return;
                    }
                    if (load instanceof Boolean) {
                        boolean isFirst = ((Boolean) load).booleanValue();
                        if (isFirst) {
                            MessageLog.e(TAG, " first page event dispatch ");
                            BubbleEvent bubbleEvent = new BubbleEvent<>("event.message.first.page", event.content);
                            bubbleEvent.strArg0 = event.name;
                            bubbleEvent.boolArg0 = true;
                            MessageFlowPresenter.this.dispatch(bubbleEvent);
                        }
                    }
                }

            }
        });

        // useNewVersion is checked once here, so these listeners exist only if an initial message
        // code was given or the model's specific-range flag was set at construction.
        if (useNewVersion()) {
            model.addEventListener(new EventListener() {

                @Override
                public void onEvent(Event event) {
                    if (MessageConstant.Event.MESSAGE_ARRIVE_EVENT_TYPE.equals(event.type)) {
                        List<Message> messageList;
                        // Even without content the arrival is still dispatched, and boolArg0 false
                        // tells receivers that no scroll to the bottom happened.
                        if (event.content == null) {
                            BubbleEvent bubbleEvent = new BubbleEvent<>("event.message.msgflow.arrive", null);
                            bubbleEvent.strArg0 = event.name;
                            bubbleEvent.boolArg0 = false;
                            MessageFlowPresenter.this.dispatch(bubbleEvent);
                        } else {
                            // An event named "1" always scrolls to the bottom before dispatching,
                            // whatever the current scroll position.
                            if ("1".equals(event.name)) {
                                mView.scrollToBottom();
                                messageList = (List<Message>) event.content;
                                BubbleEvent bubbleEvent = new BubbleEvent<>("event.message.msgflow.arrive", messageList);
                                bubbleEvent.strArg0 = event.name;
                                bubbleEvent.boolArg0 = true;
                                MessageFlowPresenter.this.dispatch(bubbleEvent);
                            } else {
                                messageList = (List<Message>) event.content;
                                List<MessageVO> messageVOList = mMessageVOModel.getMessageVOList();
                                boolean toBottom = false;
                                // On an empty list, lastMessage is null and toBottom stays false,
                                // so no scroll happens.
                                MessageVO lastMessage = messageVOList.size() - 1 >= 0 ? messageVOList.get(messageVOList.size() - 1) : null;

                                if (lastMessage != null) {
                                    // The number of arriving messages widens how far from the end
                                    // the user may be and still be scrolled down.
                                    toBottom = needToScrollToBottomNew(messageVOList, lastMessage, messageList.size());
                                }
                                if (toBottom) {
                                    mView.scrollToBottom();
                                }
                                // boolArg0 tells receivers whether the list was scrolled to the
                                // bottom.
                                BubbleEvent bubbleEvent = new BubbleEvent<>("event.message.msgflow.arrive", messageList);
                                bubbleEvent.strArg0 = event.name;
                                bubbleEvent.boolArg0 = toBottom;
                                MessageFlowPresenter.this.dispatch(bubbleEvent);
                            }
                        }
                    } else if ("event_type_message_load".equals(event.type)) {
                        // In this listener, arg1 flags the load; Boolean true scrolls to the
                        // bottom.
                        Object load = event.arg1;
                        if (load instanceof Boolean) {
                            boolean isNew = ((Boolean) load).booleanValue();
                            if (isNew) {
                                mView.scrollToBottom();
                            }
                        }
                    }
                }
            });
            // Handles the same load event as the listener above, so a true arg1 reaches
            // scrollToBottom from both.
            model.addEventListener(new EventListener() {

                @Override
                public void onEvent(Event event) {
                    if ("event_type_message_load".equals(event.type)) {
                        Object load = event.arg1;
                        if (load instanceof Boolean) {
                            boolean isNew = ((Boolean) load).booleanValue();
                            if (isNew) {
                                mView.scrollToBottom();
                            }
                        }
                    }
                }
            });

        }

        mView = view;

    }

    /**
     * Linear scan comparing codes with targetMessageCode.equals; each originMessage is cast to
     * Message, and an empty list returns false.
     */
    final boolean containsMsg4VO(List<MessageVO> source, MsgCode targetMessageCode) {
        for (MessageVO item : source) {
            Message message = (Message) item.originMessage;

            if (targetMessageCode.equals(message.getCode())) {
                return true;
            }
        }
        return false;

    }

    @Override
    public void clearData() {
        mMessageVOModel.clearData();
    }

    @Override
    public boolean smartReload() {
        return mMessageVOModel.smartReloadMessage();
    }

    /**
     * Hands the model's list to the view first, then replays any items already present as one
     * insert so the first-load scroll and placeholder setup run, and only then starts the model
     * and asks it to load.
     */
    @Override
    public void start() {
        mView.setData(mMessageVOModel.getMessageVOList());
        int size = mMessageVOModel.getMessageVOList().size();
        if (size > 0) {
            // Going through onItemRangeInserted rather than notifying the view directly is what
            // creates the placeholder from the first item.
            onItemRangeInserted(mMessageVOModel.getMessageVOList(), 0, size);
        }
        MessageLog.e("messageUILoad", " present start ui get size is " + size);
        mMessageVOModel.onStart();

        // Loading comes after onStart, so results flow into callbacks already bound to the view.
        mMessageVOModel.loadMessage();

    }

    /**
     * Removes the placeholder from the model's memory if one was ever created, then unregisters
     * the hook.
     */
    @Override
    public void end() {
        super.end();
        // The placeholder exists only after some insert with the animation on, so it may be null
        // here.
        if (null != mLoadingHelper.getLoadingMessage()) {
            mMessageVOModel.removeMemoryMessage(mLoadingHelper.getLoadingMessage());
        }
        mMessageVOModel.removeMessageHook(mHook);

    }

    /**
     * Returns true when the event is consumed; unknown names, and a pull-up in the non-reversed
     * list without new mode, return false.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (event == null) {
            return false;
        }
        if (TextUtils.equals("event.message.msgflow.sendStatusClick", event.name)) {
            return true;
        } else if (TextUtils.equals("event.message.msgflow.listScrolled", event.name)) {
            // The one-time step runs only on a negative intArg1 before loading has finished; other
            // scrolls leave the flag set for later.
            if (mFirstScrollFlag) {
                if (event.intArg1 < 0 && !loadingFinish) {
                    mFirstScrollFlag = false;
                    mMessageVOModel.sendOldMemoryMessage(mLoadingHelper.getLoadingMessage());
                }
            }
            return true;
        } else if (isReversed) {
            if (TextUtils.equals(event.name, "event.message.msgflow.listPullUpToLoad")) {
                mMessageVOModel.loadMoreMessage(null);
                return true;
            } else if (TextUtils.equals(event.name, "event.message.msgflow.listPullDownToLoad")) {
                mMessageVOModel.loadLastMessage(null);
                return true;
            }
        } else if (TextUtils.equals(event.name, "event.message.msgflow.listPullDownToLoad")) {
            mMessageVOModel.loadMoreMessage(null);
            return true;
        } else if (TextUtils.equals(event.name, "event.message.msgflow.listPullUpToLoad")) {
            // Pull-up to load newer messages is handled only when useNewVersion is true.
            if (useNewVersion()) {
                mMessageVOModel.loadLastMessage(null);
                return true;
            }
        }
        return false;
    }

    /**
     * Scrolls to a message already in the list; otherwise it asks the model for messages around it
     * and scrolls once they arrive. A null code or an empty list does nothing.
     */
    @Override
    public void scrollToMessage(MsgCode message) {
        if (message == null) {
            return;
        }
        List<MessageVO> messageVOList = mMessageVOModel.getMessageVOList();
        if (messageVOList.size() > 0) {
            // The code is first mapped to its merged message, so lookup and scrolling use the code
            // that actually appears in the list.
            message = getMergeMessage(message);
            final MsgCode mergeMessage = message;

            if (containsMsg4VO(messageVOList, message)) {
                int position = 0;
                for (; position < messageVOList.size(); position++) {
                    Message item = (Message) messageVOList.get(position).originMessage;
                    if (item.getCode().equals(message)) {
                        break;
                    }
                }

                // The position is the raw list index; no header count is added here.
                mView.scrollToPositionWithOffset(position, 0);
            } else {

                // Fetches 15 messages of FetchTypeNew from the target; the callback may run off
                // the main thread, so the check and scroll are posted to UIHandler.
                mMessageVOModel.loadSpecificRangeMessage(FetchType.FetchTypeNew, 15, null, message, new DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> data) {

                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The merge is resolved again because the list has changed since
                                // the request; when the message is found, the list scrolls to
                                // position 0 without searching for its index.
                                MsgCode mergeMsg =  getMergeMessage(mergeMessage);
                                if (containsMsg4VO(mMessageVOModel.getMessageVOList(),mergeMsg)){
                                    mView.scrollToPositionWithOffset(0, 0);
                                }

                            }
                        });
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object o) {
                        // Errors are only logged; no scroll takes place.
                        MessageLog.e(TAG, "errorCode:" + errorCode + ", errorMsg:" + errorMsg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

        }

    }

    /**
     * Returns the merged message's code only if it has a non-empty id that differs, ignoring case,
     * from the given id; otherwise, and also when the model throws, the given code is returned.
     * Example: A merged into B gives B, while A merged into itself gives A.
     */
    final MsgCode getMergeMessage(MsgCode message) {
        try {
            Message mergeMsg = mMessageVOModel.getMergeMessage(message);
            if (mergeMsg != null) {
                if (mergeMsg.getCode() != null && !TextUtils.isEmpty(mergeMsg.getCode().getMessageId()) && !mergeMsg.getCode().getMessageId().equalsIgnoreCase(message.getMessageId())) {
                    message = mergeMsg.getCode();
                }
            }
        } catch (Exception e) {
            if (Env.isDebug()) {
                MessageLog.d(TAG, "MessageFlowComponent getMergeMessage error");
                e.printStackTrace();
            }
        }
        return message;
    }

    @Override
    public void setReversed(boolean isReversed) {
        this.isReversed = isReversed;
    }

    /**
     * List callbacks can arrive on any thread; each runs the view update directly when on the main
     * thread and otherwise posts it to UIHandler, so the view is only touched on the main thread.
     */
    @SuppressLint("NewApi")
    @Override
    public void onChanged(final List<MessageVO> sender) {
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

    @SuppressLint("NewApi")
    @Override
    public void onItemRangeInserted(final List<MessageVO> sender, final int positionStart, final int itemCount) {
        // Creates the placeholder once, from the first item and on the calling thread before any
        // posting, so mLoadingHelper holds it by the time the hook or handleEvent use it.
        if (sender != null && sender.size() > 0 && mLoadingHelper.getLoadingMessage() == null && messageFlowProps.isShowLoadMoreAnimation()) {
            mLoadingHelper.createLoadingMessage((Message) sender.get(0).originMessage);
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

    /**
     * Both positions are passed to the view unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    @Override
    public void onItemRangeMoved(List<MessageVO> sender, final int fromPosition, final int toPosition) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            mView.notifyItemRangeMoved(fromPosition, toPosition);
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.notifyItemRangeMoved(fromPosition, toPosition);
                }
            });
        }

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

    @Override
    public void onItemLoad(int position) {
    }

    /**
     * A null sender keeps the view's current data but still refreshes it.
     */
    private void onInnerChanged(List<MessageVO> sender) {
        if (sender != null) {
            mView.setData(sender);
        }
        mView.notifyDataSetChanged();
    }

    /**
     * setData comes before the notify so the view's list matches the range being reported.
     */
    private void onInnerItemRangeInserted(List<MessageVO> sender, int positionStart, int itemCount) {
        MessageLog.e("messageUILoad", " ui onInnerItemRangeInserted");
        mView.setData(sender);
        mView.notifyAddMessageNew(positionStart, itemCount);

        // First insert only: with no initial code the list jumps to the bottom; otherwise it jumps
        // to that message if found and stays put if not.
        if (mFirstLoadFlag) {
            mFirstLoadFlag = false;
            if (mInitMsgCode == null) {
                mView.scrollToBottom();
            } else {
                final int findMessagePositon = findMessagePositon(mInitMsgCode);
                if (findMessagePositon >= 0) {
                    // The view's header count is added because findMessagePositon gives an index
                    // in the data list: index 7 with one header scrolls to row 8.
                    mView.scrollToPositionWithOffset(findMessagePositon + mView.getHeaderViewsCount(), 0);
                    ConfigurableInfoProvider configurableInfoProvider = ConfigManager.getInstance().getConfigurableInfoProvider();
                    // The highlight runs unless the config returns something other than "1"; when
                    // there is no config provider it is skipped.
                    if (configurableInfoProvider != null && "1".equals(configurableInfoProvider.getConfig("mpm_business_switch", "shimmerItem", "1"))) {
                        // 延时 100ms 后高亮定位到的消息
                        UIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The highlight uses the data index without the header count.
                                mView.shimmerItemByPosition(findMessagePositon, Color.parseColor("#27FFC300"));
                            }
                        }, 100);
                    }

                }

            }
            MessageLog.e("messageUILoad", "onInnerItemRangeInserted end--" + itemCount);
        } else {
            // Later inserts into an empty list need no scroll check.
            if (sender.size() == 0) {
                return;
            }
            // 插入到列表末尾时判断是否需要滚动到底部
            if ((positionStart + itemCount) == sender.size()) {
                // In new mode the arrival listener decides scrolling, so the older rules below are
                // skipped.
                if (useNewVersion()) {
                    return;
                }
                MessageVO lastMessage = sender.get(sender.size() - 1);// 最新一条消息
                if (needToScrollToBottom(sender, lastMessage, positionStart, itemCount)) {
                    mView.scrollToBottom();
                }
            }
        }

    }

    /**
     * Scrolls when the newest item has headType 2, when the insert starts right after the last
     * visible row and reaches the end, or when the last visible row is within four of the end.
     * Example: with 10 items, last visible 6 scrolls, while last visible 5 scrolls only if another
     * rule matches.
     */
    private boolean needToScrollToBottom(List<MessageVO> mMessageListItems, MessageVO lastMessage, int positionStart, int itemCount) {
        boolean needToBottom = false;
        if (lastMessage.headType == 2) {
            needToBottom = true;
        } else if (mView.getLastVisiblePosition() + 1 == positionStart && (positionStart + itemCount) == mMessageListItems.size()) {
            needToBottom = true;
        } else if(mView.getLastVisiblePosition() >= mMessageListItems.size() - 4){
            needToBottom = true;
        }

        return needToBottom;
    }

    /**
     * Allows three rows of slack plus the number of new messages: with 20 items and 2 new ones, it
     * scrolls when the last visible position is 15 or more.
     */
    private boolean needToScrollToBottomNew(List<MessageVO> mMessageListItems, MessageVO lastMessage, int messageCount) {
        boolean needToBottom = mView.getLastVisiblePosition() >= mMessageListItems.size() - 3 - messageCount;
        return needToBottom;
    }

    /**
     * New mode holds when an initial message was given or the model was set up for a specific
     * range.
     */
    private boolean useNewVersion() {
        return mInitMsgCode != null || mMessageVOModel.getSpecificRangeMessageFlag();
    }

    /**
     * Returns the data-list index of the first item whose Message code equals msgCode, skipping
     * null items and non-Message originals; returns -1 for a null code or when nothing matches.
     */
    private int findMessagePositon(MsgCode msgCode) {
        if (msgCode == null) {
            return -1;
        }
        List<MessageVO> messageVOList = mMessageVOModel.getMessageVOList();
        for (int i = 0; i < messageVOList.size(); i++) {
            if (messageVOList.get(i) != null && messageVOList.get(i).originMessage instanceof Message && msgCode.equals(((Message) messageVOList.get(i).originMessage).getCode())) {
                return i;
            }
        }
        return -1;
    }

}
