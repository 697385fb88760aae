/*
 * Turns a data provider's observable list of Message objects into a list of MessageVO rows for a
 * chat message flow, and tells registered list callbacks and a sticky pipe which ranges were
 * inserted, removed, moved or changed. componentWillMount builds a provider unless one was
 * injected. The provider's scheduler runs its work on a handler thread that is started on first
 * use. A binder on the provider's list records changed messages by change type. When the provider
 * reports an event through onEvent, eventNotifyChanged converts the whole list on the calling
 * thread; then, on the main thread, it diffs against the preMessageList snapshot, swaps the
 * snapshot in and dispatches the ranges before forwarding the event.
 */
package com.taobao.message.chat.component.messageflow.data.source;

import android.annotation.SuppressLint;
import android.databinding.ObservableList;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v7.util.DiffUtil;
import android.support.v7.util.ListUpdateCallback;
import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.IMessageVOConverter;
import com.taobao.message.chat.component.messageflow.UiTraceMonitor;
import com.taobao.message.chat.component.messageflow.base.IMessageVOModel;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.base.OnListChangedEvent;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.dp.IMessageLoadHook;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProvider;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProviderBuilder;
import com.taobao.message.chat.component.messageflow.preload.PageSizeManager;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.StickyPipe;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.datasdk.facade.message.newmsgbody.DefaultDynamicCardMsgBody;
import com.taobao.message.kit.apmmonitor.business.base.thread.CMHandlerThread;
import com.taobao.message.kit.apmmonitor.chatpage.ChatPageLoad;
import com.taobao.message.kit.constant.MessageConstant;
import com.taobao.message.kit.core.TimeScheduler;
import com.taobao.message.kit.dataprovider.CallContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.kit.dataprovider.ObserverListBinder;
import com.taobao.message.kit.dataprovider.OnListChangedType;
import com.taobao.message.kit.link.MessageLinkGuardian;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.functions.Consumer;

/**
 * Acts both as the model behind the message flow and as the event listener of its own data
 * provider, relaying provider events to the listeners added through addEventListener.
 */
public class MessageVOModel implements IMessageVOModel, EventListener {
    public static final String KEY_CONVERSATION = "conversation";
    public static final String KEY_CONVERSATION_CODE = "conversation_code";
    private static final String TAG = "MessageVOModel.";
    /**
     * Taken from the OpenContext in componentWillMount and used to look up the account and to
     * build the provider.
     */
    private String identifier;
    /**
     * Channel type from the props; it also decides whether the diff detects moves.
     */
    private String dataSource;
    private Target target;
    private String entityType;
    private MsgCode initMessageCode;
    private MessageDataProvider messageDataProvider;
    private IMessageVOConverter messageVOConvert;
    /**
     * Default page size for initial loads, loadLastMessage and loadMoreMessage(MessageVO); the
     * count-taking and range-taking loads use their own sizes.
     */
    private int pageSize = PageSizeManager.getInstance().getChatPageSize();
    private List<EventListener> mEventListeners = new ArrayList<>();
    private List<MessageService.EventListener> mMessageEventListeners = new ArrayList<>();
    /**
     * True when the provider came from setMessageDataProvider, false when componentWillMount built
     * it.
     */
    private boolean isUseDpBuilder = false;
    /**
     * Set by loadSpecificRangeMessage and reported by getSpecificRangeMessageFlag.
     */
    private boolean hasSpecificRangeLoadFlag = false;//是否请求指定范围的消息标识位
    /**
     * Handler on handlerThread, created together with it on the scheduler's first run(runnable)
     * call; delayed posts made before that are dropped.
     */
    private Handler singleHandler;
    private HandlerThread handlerThread;
    /**
     * Guards lazy creation of the handler thread; onDestroy resets it after setting isDestory, so
     * no new thread is made after teardown.
     */
    private AtomicBoolean isThreadStart = new AtomicBoolean(false);
    private AtomicBoolean isDestory = new AtomicBoolean(false);
    /**
     * Snapshot last dispatched to callbacks; it is replaced only inside main-thread posts, and the
     * synchronized wrapper covers copies taken from other threads.
     */
    private List<MessageVO> preMessageList = Collections.synchronizedList(new ArrayList<MessageVO>());
    /**
     * Also serves as the lock around callback iteration and around reading listChangedTypeMap.
     */
    private final List<OnListChangedCallback<List<MessageVO>>> onListChangedCallbackList = new ArrayList<>();
    /**
     * Each dispatched change is also pushed here as a ListChangedEvent whose int kind in this file
     * is 0 insert, 1 move, 2 change, 3 remove and 4 load.
     */
    private StickyPipe<ListChangedEvent<MessageVO>> loadStickyPipe = new StickyPipe<>();
    private int bizType;
    /**
     * Filled by the binder's notify with messages per change type; eventNotifyChanged reads only
     * the onItemRangeChanged entry and then clears the whole map, so each batch is reported once.
     */
    private HashMap<OnListChangedType, Set<Message>> listChangedTypeMap = new HashMap<>();
    private ObservableList.OnListChangedCallback<ObservableList<Message>> observableListOnListChangedCallback;
    /**
     * Messages added locally through the send*MemoryMessage methods, kept so removeMemoryMessage()
     * can take them all out of the provider together.
     */
    private List<Message> memoryMessageList = new ArrayList<>();
    /**
     * Becomes true at the first "event_type_message_load"; after that, loadMessage replays the
     * snapshot instead of loading again.
     */
    private boolean isReceivedInitData = false;
    private ObservableList<Message> messageObservableList;
    /**
     * One-shot callback: the next load event's content is handed to it and it is cleared.
     */
    private DataCallback<List<Message>> tempLoadCallback;
    private IAccount account;//账户信息

    private List<MessageVO> selectedMessageList = new ArrayList<>();
    /**
     * Orders messages ascending by sort time in microseconds, e.g. 5 against 7 gives -1, so older
     * messages come first; comparing with explicit branches avoids the overflow that subtracting
     * two longs and narrowing to int could cause.
     */
    private Comparator<Message> messageDOComparator = new Comparator<Message>() {
        public int compare(Message message1, Message message2) {
            if (message1.getSortTimeMicrosecond() > message2.getSortTimeMicrosecond()) {
                return 1;
            } else if (message1.getSortTimeMicrosecond() < message2.getSortTimeMicrosecond()) {
                return -1;
            }
            return 0;
        }
    };
    /**
     * Delegates to the Message comparator through each VO's originMessage; a VO whose
     * originMessage is not a Message makes the cast throw ClassCastException.
     */
    private Comparator<MessageVO> messageVOComparator = new Comparator<MessageVO>() {
        @Override
        public int compare(MessageVO o1, MessageVO o2) {
            return messageDOComparator.compare((Message) o1.originMessage, (Message) o2.originMessage);
        }
    };

    /**
     * Hook that filters each incoming batch before the provider handles it; onStart, onStop and
     * the after-handle step do nothing.
     */
    IDataProviderHook dataProviderHook = new IDataProviderHook<Message>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public List<Message> hookBeforeDataHandle(List<Message> data, CallContext callContext) {
            // Null or empty batches pass through unchanged.
            if (data == null || data.isEmpty()) {
                return data;
            }
            List<Message> updateMsg = new ArrayList<>();
            for (Message m : data) {
                // Only messages of type 129 that carry original data are parsed as dynamic card
                // bodies; those whose op type is "update" are collected so that they never become
                // rows in this list.
                if (m != null && m.getMsgType() == 129 && m.getOriginalData() != null) {
                    DefaultDynamicCardMsgBody body = new DefaultDynamicCardMsgBody(m.getOriginalData());
                    try {
                        if (TextUtils.equals(body.getOpType(), "update")) {
                            updateMsg.add(m);
                        }
                    } catch (Throwable e) {
                        MessageLinkGuardian.msgConvertMonitor("msg_vo_model_exception",
                                account.getLongNick(), "ErrorTemplateContent");
                    }
                }
            }
            if (!updateMsg.isEmpty()) {
                // Removes from the caller's list in place, so the list passed in has to be
                // mutable; removeAll matches by equals, so equal duplicates are dropped as well.
                data.removeAll(updateMsg);
            }
            return data;
        }

        @Override
        public List<Message> hookAfterDataHandle(ListDataProvider listDataProvider) {
            return null;
        }
    };


    /**
     * Computes and dispatches the difference between the current snapshot and a fresh conversion
     * of the provider's list, then runs the given runnable on the main thread after all range
     * callbacks have fired.
     */
    private void eventNotifyChanged(final Runnable runnable) {
        final Set<MessageVO> updateMessageSet = new HashSet<>();
        // Without a converter nothing is dispatched and the runnable is not run either.
        if(messageVOConvert == null){
            MessageLog.e("messageUILoad","messageVOConvert is null ");
            return ;
        }
        // Converts the messages recorded as changed into VOs; DiffCallBack treats an old row as
        // changed in content only when it equals one of these VOs.
        synchronized (onListChangedCallbackList){
            if(listChangedTypeMap.keySet().contains(OnListChangedType.onItemRangeChanged)){
                Set messageList = listChangedTypeMap.get(OnListChangedType.onItemRangeChanged);
                updateMessageSet.addAll(messageVOConvert.convert(new ArrayList(messageList)));
            }
        }
        listChangedTypeMap.clear();
        MessageLog.e("messageUILoad"," start convert ");
        // The full list is converted here, before the post, so the main thread only has to diff.
        final List<MessageVO> newList = messageVOConvert.convert(messageDataProvider.getObservableList());
        MessageLog.e("messageUILoad"," end convert ");

        if(Env.isDebug()){
            MessageLog.e("messageUILoad",
                    "size: "+messageDataProvider.getObservableList().size()
                            +"\n" + "object: "+messageDataProvider.getObservableList().hashCode()
                            +"Thread: "+Thread.currentThread().getName());
        }

        // Diffing, swapping the snapshot and dispatching all happen in one main-thread post, so
        // callbacks always see the same list that produced the positions.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Move detection is on only when the data source equals "imba"; otherwise a
                // reordered row is reported as a removal plus an insertion.
                final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallBack(preMessageList, newList, updateMessageSet), "imba".equals(dataSource));
                // Removal callbacks are given this copy of the old list because preMessageList
                // already holds the new one when they fire.
                final List<MessageVO> oldMsgList = new ArrayList<>(preMessageList);
                // The snapshot is swapped before dispatch so that insert, change and move
                // callbacks read the new rows.
                preMessageList.clear();
                preMessageList.addAll(newList);
                diffResult.dispatchUpdatesTo(new ListUpdateCallback() {
                    @Override
                    public void onInserted(int startPostion, int itemCount) {
                        UiTraceMonitor.getInstance().trace("messageUILoad onInserted()  startPostion=" + startPostion + ",itemCount=" + itemCount);
                        // Each insertion batch closes the data-load timing and starts the UI-load
                        // timing.
                        ChatPageLoad.getInstance().endDataLoadTime(itemCount, "" + bizType);
                        ChatPageLoad.getInstance().startUiLoadTime();
                        synchronized (onListChangedCallbackList) {
                            final Iterator<OnListChangedCallback<List<MessageVO>>> it = onListChangedCallbackList.iterator();
                            while (it.hasNext()) {
                                final OnListChangedCallback<List<MessageVO>> callback = it.next();
                                callback.onItemRangeInserted(preMessageList, startPostion, itemCount);
                            }
                        }
                        // Kind 0 with the last field -1; only moves carry a target position there.
                        loadStickyPipe.onNext(new ListChangedEvent(preMessageList, 0, startPostion, itemCount, -1));
                    }

                    @Override
                    public void onRemoved(int startPostion, int itemCount) {
                        UiTraceMonitor.getInstance().trace("messageUILoad onRemoved()  startPostion=" + startPostion + ",itemCount=" + itemCount);
                        synchronized (onListChangedCallbackList) {
                            final Iterator<OnListChangedCallback<List<MessageVO>>> it = onListChangedCallbackList.iterator();
                            while (it.hasNext()) {
                                final OnListChangedCallback<List<MessageVO>> callback = it.next();
                                callback.onItemRangeRemoved(oldMsgList, startPostion, itemCount);
                            }
                        }
                        loadStickyPipe.onNext(new ListChangedEvent(oldMsgList, 3, startPostion, itemCount, -1));
                    }

                    @Override
                    public void onMoved(int fromPosition, int toPosition) {
                        UiTraceMonitor.getInstance().trace("messageUILoad onMoved()  fromPosition=" + fromPosition + ",toPosition=" + toPosition);
                        new HashMap<>();
                        synchronized (onListChangedCallbackList) {
                            final Iterator<OnListChangedCallback<List<MessageVO>>> it = onListChangedCallbackList.iterator();
                            while (it.hasNext()) {
                                final OnListChangedCallback<List<MessageVO>> callback = it.next();
                                callback.onItemRangeMoved(preMessageList, fromPosition, toPosition);
                            }
                        }
                        // Kind 1 with count 0; the target position goes in the last field.
                        loadStickyPipe.onNext(new ListChangedEvent(preMessageList, 1, fromPosition, 0, toPosition));
                    }

                    @Override
                    public void onChanged(int startPostion, int itemCount, Object payload) {
                        UiTraceMonitor.getInstance().trace("messageUILoad onChanged()  startPostion=" + startPostion + ",itemCount=" + itemCount);
                        synchronized (onListChangedCallbackList) {
                            final Iterator<OnListChangedCallback<List<MessageVO>>> it = onListChangedCallbackList.iterator();
                            while (it.hasNext()) {
                                final OnListChangedCallback<List<MessageVO>> callback = it.next();
                                callback.onItemRangeChanged(preMessageList, startPostion, itemCount);
                            }
                        }
                        // Kind 2 for content changes found by DiffCallBack.areContentsTheSame.
                        loadStickyPipe.onNext(new ListChangedEvent(preMessageList, 2, startPostion, itemCount, -1));
                    }

                });
                // Runs after all ranges have been dispatched, so work in it sees the final
                // snapshot.
                if (runnable != null) {
                    runnable.run();
                }
            }

        });
    }

    /**
     * Reports a completed load by its item count, e.g. 20 items posts onItemLoad(20) to each
     * callback and a kind 4 event with count and last field both 20; null gives 0.
     */
    private void onItemLoad(final List messageList) {
        final int itemSize;
        if (messageList != null && messageList instanceof List) {
            itemSize = messageList.size();
        } else {
            itemSize = 0;
        }
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (onListChangedCallbackList) {
                    final Iterator<OnListChangedCallback<List<MessageVO>>> it = onListChangedCallbackList.iterator();
                    while (it.hasNext()) {
                        final OnListChangedCallback<List<MessageVO>> callback = it.next();
                        callback.onItemLoad(itemSize);
                    }
                    // Unlike the diff dispatch, the pipe push here happens while holding the
                    // callback lock.
                    loadStickyPipe.onNext(new ListChangedEvent(messageList, 4, 0, itemSize, itemSize));
                }
            }
        });

    }

    /**
     * Updates the upload state of the snapshot row whose message code matches and reports that
     * single row as changed; messages with no matching row are ignored.
     */
    private void onItemProgressChanged(final Message message, final int progress) {


        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Scans a copy so the loop is not disturbed if the snapshot changes; the VO
                // objects themselves are shared, so the edits below land in preMessageList.
                List<MessageVO> tempList = new ArrayList<>(preMessageList);
                for (int i = 0; i < tempList.size(); i++) {
                    Message tempMessage = (Message) tempList.get(i).originMessage;
                    if (message.getCode().equals(tempMessage.getCode())) {
                        MessageVO tempMessageVO = tempList.get(i);
                        tempMessageVO.uploadProgress = progress;
                        // Progress below 100 gives upload status 1, and 100 or more gives 2; for
                        // example, 40 gives 1.
                        tempMessageVO.uploadStatus = (progress < 100 ? 1 : 2);
                        tempMessageVO.status = message.getStatus();
                        synchronized (onListChangedCallbackList) {
                            final Iterator<OnListChangedCallback<List<MessageVO>>> it = onListChangedCallbackList.iterator();
                            while (it.hasNext()) {
                                final OnListChangedCallback<List<MessageVO>> callback = it.next();
                                // Index is looked up in the live snapshot for each callback; only
                                // the first matching row is handled, because of the break.
                                int index = preMessageList.indexOf(tempMessageVO);
                                callback.onItemRangeChanged(preMessageList, index, 1);
                            }
                        }
                        break;
                    }
                }
            }
        });

    }

    /**
     * Replaces the snapshot with a fresh conversion without diffing and tells each callback the
     * whole list changed.
     */
    private void onNotifyDataSetChanged() {
        final List<MessageVO> MessageVOListTemp = messageVOConvert.convert(messageDataProvider.getObservableList());
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                preMessageList.clear();
                preMessageList.addAll(MessageVOListTemp);
                synchronized (onListChangedCallbackList) {
                    final Iterator<OnListChangedCallback<List<MessageVO>>> it = onListChangedCallbackList.iterator();
                    while (it.hasNext()) {
                        final OnListChangedCallback<List<MessageVO>> callback = it.next();
                        callback.onChanged(preMessageList);
                    }
                }
            }
        });

    }

    @Override
    public void addEventListener(EventListener eventListener) {
        mEventListeners.add(eventListener);

    }

    @Override
    public void addMessageHook(IDataProviderHook iDataProviderHook) {
        messageDataProvider.addDataProviderHook(iDataProviderHook);
    }

    @Override
    public void addOnListChangedCallback(OnListChangedCallback<List<MessageVO>> onListChangedCallback) {
        // Guarded by the same lock under which the callbacks are iterated, so additions cannot
        // collide with a dispatch in progress.
        synchronized (onListChangedCallbackList) {
            onListChangedCallbackList.add(onListChangedCallback);
        }

    }

    @Override
    public void addOnListChangedStickyCallback(final OnListChangedEvent<MessageVO> onListChangedEvent) {
        // Each pushed ListChangedEvent is handed to the given handler; a null handler subscribes
        // but does nothing.
        loadStickyPipe.getObservable().
                subscribe(
                        (Consumer<? super ListChangedEvent<MessageVO>>) (ListChangedEvent<MessageVO> messageVOListChangedEvent) -> {
                            if (onListChangedEvent != null) {
                                onListChangedEvent.onChanged(messageVOListChangedEvent);
                            }
                        });
    }


    @Override
    public void clearData() {
        messageDataProvider.clearData();
    }

    @Override
    public void clearSelectedMessages() {
        selectedMessageList.clear();
    }

    /**
     * Reads ids and options from props and context, builds the provider if none was injected,
     * seeds the snapshot from any data already loaded, and attaches the change-recording binder to
     * the provider's list.
     */
    @Override
    public void componentWillMount(MessageFlowContract.Props props, OpenContext context) {
        ChatPageLoad.getInstance().start();
        this.identifier = context.getIdentifier();
        this.dataSource = props.getChannelType();
        this.target = props.getTarget();
        this.entityType = props.getEntityType();
        this.initMessageCode = props.getInitMsgCode();
        bizType = props.getBizType();
        // Account is needed by the exception monitor calls in this class.
        account= AccountContainer.getInstance().getAccount(identifier);
        Conversation conversation = null;
        try {
            // A Conversation in the context params is optional; anything else under that key is
            // ignored, and a failure to read it is reported and logged.
            Serializable temp = context.getParam().getSerializable(KEY_CONVERSATION);
            if (temp != null && temp instanceof Conversation) {
                conversation = (Conversation) temp;
            }
        }catch (Throwable e){
            MessageLinkGuardian.msgConvertMonitor("msg_vo_model_exception",
                    account.getLongNick(), "ErrorConversationIdentifier_"+target.getTargetId()+"_"+target.getTargetType());
            MessageLog.e(TAG,e);
        }
        // An injected provider is kept as is; only a missing one is built here with this class's
        // comparator and scheduler.
        if (messageDataProvider == null) {
            isUseDpBuilder = false;
            MessageLog.e("messageUILoad","messageVoModel new dp");
            messageDataProvider = new MessageDataProvider(messageDOComparator,
                    identifier,
                    dataSource,
                    new TimeScheduler() {
                        @Override
                        public void run(BaseRunnable runnable, long delay) {
                            // Negative delays are clamped to 0; delayed work posted before the
                            // thread exists is dropped because singleHandler is still null.
                            if (delay <= 0) {
                                delay = 0;
                            }
                            if (singleHandler != null) {
                                singleHandler.postDelayed(runnable, delay);
                            }
                        }

                        @Override
                        public void run(BaseRunnable runnable) {
                            // After onDestroy no thread is created and the runnable is dropped.
                            if (isDestory.get()) {
                                return;
                            }
                            // The first call starts a "messageUI" handler thread and binds
                            // singleHandler to its looper; later calls reuse that handler.
                            if (!isThreadStart.get()) {
                                isThreadStart.set(true);
                                handlerThread = new CMHandlerThread("messageUI");
                                handlerThread.start();
                                singleHandler = new Handler(handlerThread.getLooper());
                            }

                            if (singleHandler != null) {
                                singleHandler.post(runnable);
                            }
                        }
                    }, conversation);
            // Registers the new provider as the load hook on the builder singleton and adds the
            // type-129 filtering hook.
            MessageDataProviderBuilder.getInstance().setIMessageLoadHook(messageDataProvider);
            messageDataProvider.addDataProviderHook(dataProviderHook);
        }
        messageDataProvider.skipMerge(props.isSkipMerge());
        messageDataProvider.setEventListener(this);

        messageObservableList = messageDataProvider.getObservableList();
        // When the provider already has rows and initial data arrived, either through an earlier
        // load event or a preload, the empty snapshot is filled directly without firing any
        // callbacks.
        if (messageObservableList != null && messageObservableList.size() > 0
                && preMessageList.size() == 0 && (isReceivedInitData || messageDataProvider.getIsPreLoadOnDataComplete().get())) {
            preMessageList.addAll(messageVOConvert.convert(messageDataProvider.getListData()));
        }
        observableListOnListChangedCallback = new ObserverListBinder<Message, MessageVO>() {
            @Override
            protected void notify(OnListChangedType type, HashSet<Message> messages) {
                if(listChangedTypeMap.get(type) != null){
                    listChangedTypeMap.get(type).addAll(messages);
                }else{
                    listChangedTypeMap.put(type,messages);
                }
            }
        };
        messageObservableList.addOnListChangedCallback(observableListOnListChangedCallback);
    }

    @Override
    public Message getMergeMessage(MsgCode msgCode) {
        return messageDataProvider != null ? messageDataProvider.getMergeMessage(msgCode) : null;
    }

    @Override
    public IMessageLoadHook getMessageLoadHook() {
        return messageDataProvider.getIMessageLoadHook();
    }

    @Override
    public IMessageVOConverter getMessageVOConverter() {
        return messageVOConvert;
    }

    @SuppressLint("NewApi")
    @Override
    public List<MessageVO> getMessageVOList() {
        // Throws on any thread other than the main thread, because the snapshot is only swapped
        // there.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("禁止在非主线程操作preMessageList");
        }
        return preMessageList;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public List<MessageVO> getSelectedMessages() {
        // Sorts the stored selection in place, oldest first, and returns an unmodifiable copy.
        Collections.sort(selectedMessageList, messageVOComparator);
        return Collections.unmodifiableList(new ArrayList<MessageVO>(selectedMessageList));
    }

    @Override
    public boolean getSpecificRangeMessageFlag() {
        return hasSpecificRangeLoadFlag;
    }

    @Override
    public void loadLastMessage(MessageVO messageVO) {
        UiTraceMonitor.getInstance().trace("MessageVOModel. loadLastMessage()",messageVO);
        messageDataProvider.loadMoreAsync(FetchType.FetchTypeNew, pageSize, null);
    }

    @Override
    public void loadMessage() {
        ChatPageLoad.getInstance().startDataLoadTime();
        // Once initial data has arrived, listeners get a load event built from the originMessage
        // of each snapshot row with arg2 true, and nothing is fetched; with no listeners or an
        // empty snapshot the call does nothing.
        if(isReceivedInitData){
            MessageLog.e(TAG," pre load post event_type_message_load");
            if(mEventListeners.size() > 0 && preMessageList.size() > 0){
                Event event = new Event();
                List list = new ArrayList();
                for(int i=0;i<preMessageList.size();i++){
                    list.add((Message)preMessageList.get(i).originMessage);
                }
                event.content = list;
                event.arg2 = true;
                event.type = "event_type_message_load";
                for (EventListener el : mEventListeners) {
                    if (el != null) {
                        el.onEvent(event);
                    }
                }
            }
            return;
        }
        // With an initial message code, loading starts from that message towards newer ones;
        // without one, the newest page of older history is loaded.
        if (initMessageCode != null) {
            messageDataProvider.loadInit(FetchType.FetchTypeNew, pageSize, null, initMessageCode);
        } else {
            messageDataProvider.loadInit(FetchType.FetchTypeOld, pageSize, null);
        }
        UiTraceMonitor.getInstance().trace("MessageVOModel. loadMessage()");
    }

    @Override
    public void loadMoreMessage(MessageVO messageVO) {
        UiTraceMonitor.getInstance().trace("MessageVOModel. loadMoreMessage()",messageVO);
        messageDataProvider.loadMoreAsync(FetchType.FetchTypeOld, pageSize, null);
    }

    @Override
    public void loadSpecificRangeMessage(FetchType type, int fetchSize, Map<String, Object> params, MsgCode msgCode, DataCallback<List<Message>> tempLoadCallback) {
        // The callback receives the content of the next "event_type_message_load" and is then
        // cleared.
        this.tempLoadCallback = tempLoadCallback;
        hasSpecificRangeLoadFlag = true;
        this.messageDataProvider.loadSpecificRangeMessage(type, fetchSize, params, msgCode);
    }

    /**
     * Loads loadMessageCount older messages instead of the page size and hands the next load
     * event's content to the callback.
     */
    @Override
    public void loadMoreMessage(int loadMessageCount, DataCallback<List<Message>> tempLoadCallback) {

        this.tempLoadCallback = tempLoadCallback;
        messageDataProvider.loadMoreAsync(FetchType.FetchTypeOld, loadMessageCount, null);
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        //remove eventListener,has destroy flag,finish threadPool
        if(messageDataProvider != null) {
            // The provider is detached first so that no events reach this model while the rest is
            // torn down.
            messageDataProvider.setEventListener(null);
            messageDataProvider.removeDataProviderHook(dataProviderHook);
            messageDataProvider.onDestroy();
            messageDataProvider.setLoadingDataFlag(false);
        }
        mEventListeners.clear();
        // Set before the thread stops so that the scheduler drops later runs instead of starting a
        // new thread.
        isDestory.set(true);
        isThreadStart.set(false);
        if(messageObservableList != null){
            messageObservableList.removeOnListChangedCallback(observableListOnListChangedCallback);
        }
        try {
            if (handlerThread != null) {
                // On API 18 and above quitSafely lets already-due messages finish; older versions
                // quit at once.
                if (Build.VERSION.SDK_INT >= 18) {
                    handlerThread.quitSafely();
                } else {
                    handlerThread.quit();
                }
            }
            if (onListChangedCallbackList != null) {
                onListChangedCallbackList.clear();
            }
            loadStickyPipe.dispose();
        }catch (Error e){
            MessageLog.e(TAG,e);
        }
    }

    /**
     * Routes provider events: finish and add-loading events are relayed straight away, progress
     * events update one row, and every other event goes through a diff before it is relayed.
     */
    @Override
    public void onEvent(Event<?> event) {
        if (event == null) {
            return;
        }

        // Relayed without diffing, with the provider placed in arg1 for the listeners.
        if(("event_type_message_load_all_finish").equals(event.type)
            || ("event_type_message_add_loading").equals(event.type)){
            final Event updateEvent = event;
            if (mEventListeners.size() > 0) {
                for (EventListener el : mEventListeners) {
                    if (el != null) {
                        updateEvent.arg1 = messageDataProvider;
                        el.onEvent(updateEvent);
                    }
                }
            }
            return;
        }

        // Expects the message in arg1 and an Integer progress in arg3; events without a message
        // are ignored.
        if(MessageConstant.Event.MESSAGE_UPLOAD_PROGRESS_EVENT_TYPE.equals(event.type)){
            if(event.arg1 == null){
                return;
            }
            onItemProgressChanged((Message)event.arg1,(Integer)event.arg3);
            return;
        }

        if(("event_type_message_load").equals(event.type)){
            // A load event marks initial data as received and feeds the one-shot load callback
            // before the diff runs.
            isReceivedInitData = true;
            if(tempLoadCallback != null){
                tempLoadCallback.onData((List<Message>) event.content);
                tempLoadCallback = null;
            }
            MessageLog.e("messageUILoad","--isReceivedInitData--");
        }

        final Event finalEvent = event;

        // Listeners receive the event only after the snapshot has been updated and dispatched;
        // load events also report the new snapshot size through onItemLoad first.
        eventNotifyChanged(new Runnable() {
            @Override
            public void run() {
                if(("event_type_message_load").equals(finalEvent.type)) {
                    onItemLoad(preMessageList);
                }
                if (mEventListeners.size() > 0) {
                    for (EventListener el : mEventListeners) {
                        if (el != null) {
                            el.onEvent(finalEvent);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onStart() {
        if(messageDataProvider != null) {
            messageDataProvider.onStart();
        }
    }

    @Override
    public void removeMemoryMessage(MessageVO messageVO) {
        // Null is ignored; otherwise the VO's originMessage is removed from the provider, which
        // then reports the change.
        if (messageVO == null) {
            return;
        }
        messageDataProvider.removeMsgDataList(Arrays.asList((Message) messageVO.originMessage));
    }

    @Override
    public void removeMessageHook(IDataProviderHook iDataProviderHook) {
        messageDataProvider.removeDataProviderHook(iDataProviderHook);
    }

    @Override
    public void selectedMessage(MessageVO messageVO, boolean isSelected) {
        // Selecting the same VO twice stores it twice; deselecting removes one occurrence.
        if (isSelected) {
            selectedMessageList.add(messageVO);
        } else {
            selectedMessageList.remove(messageVO);
        }
    }

    @Override
    public void sendMemoryMessage(Message message) {
        // Added as the newest message and recorded so removeMemoryMessage() can take it out again
        // later.
        messageDataProvider.addMsgData(Collections.singletonList(message), FetchType.FetchTypeNew);
        memoryMessageList.add(message);
    }

    @Override
    public void sendOldMemoryMessage(Message message) {
        // Same as sendMemoryMessage but added on the older side of the list.
        messageDataProvider.addMsgData(Collections.singletonList(message), FetchType.FetchTypeOld);
        memoryMessageList.add(message);
    }

    @Override
    public void sendMemoryMessage(MessageVO messageVO) {
        if (messageVO == null) {
            return;
        }
        // Null VOs are ignored; the VO's originMessage is what is added and recorded.
        messageDataProvider.addMsgData(Arrays.asList((Message) messageVO.originMessage), FetchType.FetchTypeNew);
        memoryMessageList.add((Message) messageVO.originMessage);
    }

    @Override
    public void sendOldMemoryMessage(MessageVO messageVO) {
        if (messageVO == null) {
            return;
        }
        messageDataProvider.addMsgData(Arrays.asList((Message) messageVO.originMessage), FetchType.FetchTypeOld);
        memoryMessageList.add((Message) messageVO.originMessage);
    }

    /**
     * Meant to run before componentWillMount, which then keeps this provider instead of building
     * one; this model becomes its event listener right away.
     */
    @Override
    public void setMessageDataProvider(MessageDataProvider messageDataProvider) {
        this.messageDataProvider = messageDataProvider;
        isUseDpBuilder = true;
        if (messageDataProvider != null) {
            MessageLog.e("messageUILoad","---setMessageDataProvider--");
            (messageDataProvider).setEventListener(this);
        }
    }

    @Override
    public void setMessageLoadHook(IMessageLoadHook iMessageLoadHook) {
        messageDataProvider.setIMessageLoadHook(iMessageLoadHook);
    }

    @Override
    public void setMessageVOConverter(IMessageVOConverter iMessageVOConverter) {
        messageVOConvert = iMessageVOConverter;
    }

    @Override
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public boolean smartReloadMessage() {
        // Returns false when no provider exists.
        return messageDataProvider != null ? messageDataProvider.smartReload() : false;
    }

    /**
     * Removes from the provider every message added through the send*MemoryMessage methods.
     */
    private void removeMemoryMessage() {
        if (messageDataProvider != null) {
            messageDataProvider.removeMsgDataList(memoryMessageList);
        }
    }


    /**
     * Compares two VO lists for DiffUtil: a row's identity is its originMessage, and its content
     * counts as changed only when the old row is in the update set.
     */
    private static class DiffCallBack extends DiffUtil.Callback {
        private List<MessageVO> oldList;
        private List<MessageVO> newList;
        private Set<MessageVO> updateMsgSet;

        public DiffCallBack(List<MessageVO> oldList, List<MessageVO> newList, Set<MessageVO> updateMsg) {
            this.oldList = oldList;
            this.newList = newList;
            this.updateMsgSet = updateMsg;
        }

        @Override
        public int getOldListSize() {
            // A null list is treated as empty.
            return oldList == null ? 0 : oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList == null ? 0 : newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            MessageVO oldVO = oldList.get(oldItemPosition);
            MessageVO newVO = newList.get(newItemPosition);
            // Null rows never match, so they come out as a removal plus an insertion.
            if (oldVO == null || newVO == null) {
                return false;
            }
            // Rows match when their originMessage values are equal, even when the VO objects
            // differ.
            return oldVO.originMessage.equals(newVO.originMessage);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // A null set means no row changed; otherwise an old row found in the set, e.g. a
            // message edited since the last diff, is reported through onChanged at its position.
            return updateMsgSet == null
                    || !updateMsgSet.contains(oldList.get(oldItemPosition));
        }
    }
}
