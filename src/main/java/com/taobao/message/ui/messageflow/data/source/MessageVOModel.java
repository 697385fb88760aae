/*
 * Turns a message data provider's list of Message objects into a main-thread list of MessageVO
 * view objects and tells registered list callbacks what changed. componentWillMount reads the
 * props, keeps an injected provider or builds one whose scheduler runs tasks on a lazily started
 * background HandlerThread, and attaches a binder that gathers changed messages by change type.
 * The load methods ask the provider for data, and the provider reports back through onEvent.
 * onEvent converts the whole list, diffs it against preMessageList on the UI handler, swaps the
 * list, dispatches insert, remove, move and change notifications, then forwards the event.
 * onDestroy detaches from the provider and quits the thread.
 */
package com.taobao.message.ui.messageflow.data.source;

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
import com.taobao.message.constant.MessageConstant;
import com.taobao.message.extmodel.message.msgbody.Template;
import com.taobao.message.extmodel.message.msgbody.TemplateMsgBody;
import com.taobao.message.kit.apmmonitor.business.base.thread.CMHandlerThread;
import com.taobao.message.kit.apmmonitor.chatpage.ChatPageLoad;
import com.taobao.message.kit.core.TimeScheduler;
import com.taobao.message.kit.link.MessageLinkGuardian;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.mp_data_provider_ext.IMessageLoadHook;
import com.taobao.message.mp_data_provider_ext.MessageDataProvider;
import com.taobao.message.platform.dataprovider.list_data_provider.CallContext;
import com.taobao.message.platform.dataprovider.list_data_provider.IDataProviderHook;
import com.taobao.message.platform.dataprovider.list_data_provider.ListDataProvider;
import com.taobao.message.platform.dataprovider.list_data_provider.ObserverListBinder;
import com.taobao.message.platform.dataprovider.list_data_provider.OnListChangedType;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.ui.messageflow.IMessageVOConverter;
import com.taobao.message.ui.messageflow.base.IMessageVOModel;
import com.taobao.message.ui.messageflow.base.MessageFlowViewContract;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.ui.monitor.UiTraceMonitor;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class MessageVOModel implements EventListener, IMessageVOModel {
    private static final String TAG = "MessageVOModel.";
    /**
     * Messages per page requested by loadMessage, loadMoreMessage(MessageVO) and loadLastMessage
     * until setPageSize changes pageSize.
     */
    public final static int DEFAULT_PAGE_SIZE = 14;
    /**
     * Key in the props parameter bundle under which a Conversation may be passed to
     * componentWillMount.
     */
    public static final String KEY_CONVERSATION = "conversation";
    private int pageSize = DEFAULT_PAGE_SIZE;
    /**
     * Listeners get load-all-finish and add-loading events synchronously, with arg1 set to the
     * provider, and every other event on the UI handler after preMessageList has been updated.
     */
    private List<EventListener> mEventListeners = new ArrayList<>();
    /**
     * False when componentWillMount builds the provider itself, true once setMessageDataProvider
     * has injected one.
     */
    private boolean isUseDpBuilder = false;
    /**
     * Guards creation of the background thread on the first immediate task, and is reset by
     * onDestroy.
     */
    private AtomicBoolean isThreadStart = new AtomicBoolean(false);
    /**
     * Once onDestroy sets this, the scheduler drops every immediate task instead of starting or
     * posting to the thread.
     */
    private AtomicBoolean isDestory = new AtomicBoolean(false);
    /**
     * List handed to the UI; after mount it is only rewritten inside UIHandler runnables, which is
     * why getMessageVOList checks for the main thread.
     */
    private List<MessageVO> preMessageList = Collections.synchronizedList(new ArrayList<MessageVO>());
    /**
     * Every add and every iteration over the callbacks happens while holding this list's own lock.
     */
    private final List<OnListChangedCallback<List<MessageVO>>> onListChangedCallbackList = new ArrayList<OnListChangedCallback<List<MessageVO>>>();
    /**
     * Filled by the binder between events, with one set of messages per change type; onEvent reads
     * the onItemRangeChanged entry and then clears the map.
     */
    private HashMap<OnListChangedType,Set<Message>> listChangedTypeMap = new HashMap<>();
    /**
     * Messages inserted locally by sendMemoryMessage and sendOldMemoryMessage, kept so
     * removeMemoryMessage() can drop them from the provider in one call.
     */
    private List<Message> memoryMessageList = new ArrayList<Message>();

    /**
     * Set by the first event_type_message_load. After that loadMessage does nothing, and
     * componentWillMount may seed preMessageList from the provider.
     */
    private boolean isReceivedInitData = false;
    private IAccount account;
    /**
     * Orders messages by ascending sorted time, so a message at 100 comes before one at 200 and
     * equal times compare as 0; the provider built in componentWillMount sorts with it.
     */
    private Comparator<Message> messageDOComparator = new Comparator<Message>() {
        @Override
        public int compare(Message lhs, Message rhs) {
            if (lhs.getSortedTime() > rhs.getSortedTime()) {
                return 1;
            } else if (lhs.getSortedTime() < rhs.getSortedTime()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Orders view objects by the sorted time of the Message each wraps in originMessage, using
     * messageDOComparator.
     */
    private Comparator<MessageVO> messageVOComparator = new Comparator<MessageVO>() {
        @Override
        public int compare(MessageVO lhs, MessageVO rhs) {
            return messageDOComparator.compare((Message) lhs.originMessage, (Message) rhs.originMessage);
        }
    };
    private IMessageVOConverter messageVOConvert;
    private MessageDataProvider messageDataProvider;
    private Handler singleHandler;
    private HandlerThread handlerThread;
    private String dataSource;
    private String identifier;
    private int cvsType;
    private String entityType;
    private Target target;
    private int bizType;
    /**
     * A single pending callback, set by loadMoreMessage(int, DataCallback) and loadRangeMessage.
     * The next load event passes its content here and clears it, and a second call made before
     * then replaces the first.
     */
    private DataCallback<List<Message>> tempLoadCallback;
    /**
     * When present, the initial load fetches newer messages starting from this code instead of the
     * latest older page.
     */
    private MsgCode initMessageCode;
    private ObservableList<Message> messageObservableList;
    /**
     * The binder attached to the provider's observable list, kept so onDestroy can detach it.
     */
    private ObservableList.OnListChangedCallback<ObservableList<Message>> observableListOnListChangedCallback;
    @Override
    public void componentWillMount(MessageFlowViewContract.Props props) {
        ChatPageLoad.getInstance().start();
        identifier = props.getIdentify();
        dataSource = props.getDataSource();
        target = props.getTarget();
        cvsType = props.getCvsType();
        entityType = props.getEntityType();
        initMessageCode = props.getInitMsgCode();
        bizType = props.getBizType();
        // The account's long nick is used as the user field in every monitor report this class
        // sends.
        account = AccountContainer.getInstance().getAccount(identifier);

        ConversationIdentifier conversationIdentifier = null;

        Conversation tempConversation = null;
        // A Conversation passed in the param bundle takes priority. Any failure while reading it
        // is reported and logged, and the identifier is then built from the props instead.
        try {
            Serializable serializable = props.getParam().getSerializable(KEY_CONVERSATION);
            if (serializable != null && serializable instanceof Conversation) {
                tempConversation = (Conversation) serializable;
                conversationIdentifier = tempConversation.getConversationIdentifier();
            }
        } catch (Throwable e) {
            MessageLinkGuardian.msgConvertMonitor(
                "msg_vo_model_exception", account.getLongNick(),
                "ErrorConversationIdentifier_" + target.getTargetId() + "_" + target.getTargetType());
            MessageLog.e(TAG, e);
        }

        if (conversationIdentifier == null) {
            conversationIdentifier = ConversationIdentifier.obtain(target, cvsType, bizType, entityType);
        }

        // A provider injected through setMessageDataProvider before mount is kept as is. Otherwise
        // a new one is built with the ascending comparator and a scheduler bound to this model's
        // thread.
        if (messageDataProvider == null) {
            isUseDpBuilder = false;
            MessageLog.e("messageUILoad", "messageVoModel new dp");
            messageDataProvider = new MessageDataProvider(messageDOComparator,
                identifier, dataSource, new TimeScheduler() {
                @Override
                public void run(BaseRunnable r, long delay) {
                    // Negative delays are clamped to 0. Delayed tasks are dropped while
                    // singleHandler is still null, because only the immediate run creates the
                    // thread.
                    if (delay < 0) {
                        delay = 0;
                    }
                    if (singleHandler != null) {
                        singleHandler.postDelayed(r, delay);
                    }

                }

                @Override
                public void run(BaseRunnable r) {
                    if (isDestory.get()) {
                        return;
                    }
                    // The first immediate task starts the "messageUI" thread and binds a Handler
                    // to its looper, so every later task runs one at a time on that thread.
                    if (!isThreadStart.get()) {
                        isThreadStart.set(true);
                        handlerThread = new CMHandlerThread("messageUI");
                        handlerThread.start();
                        singleHandler = new Handler(handlerThread.getLooper());
                    }
                    if (singleHandler != null) {
                        singleHandler.post(r);
                    }

                }
            }, conversationIdentifier);
            // Installs the filter that drops template "update" messages before the provider
            // handles them.
            messageDataProvider.addDataProviderHook(dataProviderHook);
        }

        if (tempConversation != null) {
            messageDataProvider.setConversation(tempConversation);
        }
        messageDataProvider.setInitFullFlag(props.isInitFullFlag());
        // Routes provider events into onEvent.
        messageDataProvider.setEventListener(this);

        messageObservableList = messageDataProvider.getObservableList();
        // When the provider already holds data and the UI list is empty, the list is seeded at
        // once, but only if init data was received or the provider's preload has completed. In
        // that case messageVOConvert must already be set.
        if (messageObservableList != null && messageObservableList.size() > 0 && preMessageList.size() == 0) {
            if (isReceivedInitData || messageDataProvider.getIsPreLoadOnDataComplete().get()) {
                preMessageList.addAll(messageVOConvert.convert(messageDataProvider.getListData()));
            }
        }

        // Merges each change batch into listChangedTypeMap. The first batch of a type is stored as
        // the given set, and later batches of that type are added to it.
        observableListOnListChangedCallback = new ObserverListBinder<Message, MessageVO>() {
            @Override
            protected void notify(OnListChangedType changedType, HashSet<Message> changeTimeSortedVOS) {
                if (listChangedTypeMap.get(changedType) != null) {
                    listChangedTypeMap.get(changedType).addAll(changeTimeSortedVOS);
                } else {
                    listChangedTypeMap.put(changedType, changeTimeSortedVOS);
                }
            }
        };
        messageObservableList.addOnListChangedCallback(observableListOnListChangedCallback);
    }


    @Override
    public void onStart() {
        // Forwarded only when a provider exists.
        if (messageDataProvider != null) {
            messageDataProvider.onStart();
        }
    }

    @Override
    public void addOnListChangedCallback(OnListChangedCallback<List<MessageVO>> onListChangedCallback) {
        synchronized (onListChangedCallbackList) {
            onListChangedCallbackList.add(onListChangedCallback);
        }
    }

    @Override
    public void addEventListener(EventListener listener) {
        mEventListeners.add(listener);
    }

    @Override
    @SuppressLint("NewApi")
    public List<MessageVO> getMessageVOList() {
        // preMessageList is cleared and refilled on the UI handler, so reading it from another
        // thread is rejected with an exception.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("禁止在非主线程操作preMessageList");
        }
        return preMessageList;
    }

    @Override
    public void clearData() {
        messageDataProvider.clearData();
    }

    @Override
    public void loadMessage() {

        ChatPageLoad.getInstance().startDataLoadTime();

        // Runs only before the first load event has arrived; once init data is received it returns
        // without tracing.
        if (!isReceivedInitData) {
            // Starting from initMessageCode it fetches newer messages, and without one it fetches
            // the newest page of older history, in both cases pageSize messages.
            if (initMessageCode != null) {
                messageDataProvider.loadInit(ConversationIdentifier
                        .obtain(target, cvsType, bizType, entityType),
                    FetchType.FetchTypeNew, pageSize, null, initMessageCode);
            } else {
                messageDataProvider.loadInit(ConversationIdentifier
                        .obtain(target, cvsType, bizType, entityType),
                    FetchType.FetchTypeOld, pageSize, null);
            }

        } else {
            MessageLog.e("messageUILoad", " isReceivedInitData return");
            return;
        }


        UiTraceMonitor.getInstance().trace("MessageVOModel. loadMessage()");
    }

    @Override
    public void loadMoreMessage(MessageVO messageVO) {
        UiTraceMonitor.getInstance().trace("MessageVOModel. loadMoreMessage()", messageVO);
        // messageVO is only traced; the request always asks for the next older page of pageSize
        // messages.
        messageDataProvider.loadMoreAsync(ConversationIdentifier.obtain(target, cvsType, bizType, entityType),
            FetchType.FetchTypeOld, pageSize, null);
    }

    @Override
    public void loadMoreMessage(int size, DataCallback<List<Message>> dataCallback) {
        // The callback receives the content of the next event_type_message_load.
        tempLoadCallback = dataCallback;
        messageDataProvider.loadMoreAsync(ConversationIdentifier.obtain(target, cvsType, bizType, entityType),
            FetchType.FetchTypeOld, size, null);
    }

    @Override
    public void loadRangeMessage(Message start, Message end, DataCallback<List<Message>> dataCallback) {
        // Fetches the messages between start and end; the result arrives through tempLoadCallback
        // like loadMoreMessage.
        tempLoadCallback = dataCallback;
        messageDataProvider.loadMessageByRange(ConversationIdentifier.obtain(target, cvsType, bizType, entityType),
            start, end, null);
    }

    @Override
    public void loadLastMessage(MessageVO messageVO) {
        UiTraceMonitor.getInstance().trace("MessageVOModel. loadLastMessage()", messageVO);
        // Same as loadMoreMessage(MessageVO) but fetches in the newer direction.
        messageDataProvider.loadMoreAsync(ConversationIdentifier.obtain(target, cvsType, bizType, entityType),
            FetchType.FetchTypeNew, pageSize, null);
    }


    @Override
    public void setMessageVOConverter(IMessageVOConverter messageVOConverter) {
        messageVOConvert = messageVOConverter;
    }

    @Override
    public IMessageVOConverter getMessageVOConverter() {
        return messageVOConvert;
    }

    @Override
    public void sendMemoryMessage(MessageVO messageVO) {
        if (messageVO == null) return;
        // Inserts the wrapped message into the provider as a new message and records it for bulk
        // removal.
        messageDataProvider.addMsgData(Arrays.asList((Message) messageVO.originMessage),
            FetchType.FetchTypeNew);
        memoryMessageList.add((Message) messageVO.originMessage);
    }

    @Override
    public void sendOldMemoryMessage(MessageVO messageVO) {
        if (messageVO == null) return;
        // Like sendMemoryMessage but inserts on the older side of the list.
        messageDataProvider.addMsgData(Arrays.asList((Message) messageVO.originMessage),
            FetchType.FetchTypeOld);
        memoryMessageList.add((Message) messageVO.originMessage);
    }

    @Override
    public void setMessageLoadHook(IMessageLoadHook messageLoadHook) {
        messageDataProvider.setIMessageLoadHook(messageLoadHook);
    }

    @Override
    public IMessageLoadHook getMessageLoadHook() {
        return messageDataProvider.getIMessageLoadHook();
    }

    @Override
    public void addMessageHook(IDataProviderHook dataProviderHook) {
        messageDataProvider.addDataProviderHook(dataProviderHook);
    }

    @Override
    public void removeMessageHook(IDataProviderHook dataProviderHook) {
        messageDataProvider.removeDataProviderHook(dataProviderHook);
    }

    @Override
    public void removeMemoryMessage(MessageVO messageVO) {
        if (null == messageVO) {
            return;
        }
        // Removes the wrapped message from the provider only; memoryMessageList keeps its entry.
        messageDataProvider.removeMsgDataList(Arrays.asList((Message) messageVO.originMessage));
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    @SuppressLint("NewApi")
    public void onDestroy() {
        if (messageDataProvider != null) {
            // The event listener and hook are detached first, so this model stops taking provider
            // events before the provider is destroyed.
            messageDataProvider.setEventListener(null);
            messageDataProvider.removeDataProviderHook(dataProviderHook);
            messageDataProvider.onDestroy();
            messageDataProvider.setLoadingDataFlag(false);
        }

        mEventListeners.clear();
        // Any later immediate task is dropped by the scheduler, and the thread flag is cleared.
        isDestory.set(true);
        isThreadStart.set(false);

        if (messageObservableList != null) {
            messageObservableList.removeOnListChangedCallback(observableListOnListChangedCallback);
        }
        try {
            if (handlerThread != null) {
                // On API 18 and above quitSafely lets messages that are already due finish, while
                // quit discards every pending message.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    handlerThread.quitSafely();
                } else {
                    handlerThread.quit();
                }
            }
            // Clearing the callbacks means runnables already posted to the UI handler iterate an
            // empty list and notify no one.
            if (onListChangedCallbackList != null) {
                onListChangedCallbackList.clear();
            }
        } catch (Error e) {
            MessageLog.e(TAG, e);
        }

    }

    @Override
    public boolean smartReloadMessage() {
        // Returns false when there is no provider; otherwise it returns the provider's result.
        if (messageDataProvider != null) {
            return messageDataProvider.smartReload();
        }
        return false;
    }

    /**
     * Filter applied to each incoming batch: template messages whose raw JSON has opType "update"
     * are removed before the provider handles the batch, and everything else passes through.
     */
    IDataProviderHook dataProviderHook = new IDataProviderHook<Message>() {
        @Override
        public void onStart() {

        }

        @Override
        public List<Message> hookBeforeDataHandle(List<Message> originHandleDataList, CallContext context) {
            // A null or empty batch is returned unchanged.
            if (originHandleDataList == null || originHandleDataList.isEmpty()) {
                return originHandleDataList;
            }
            List<Message> removeMessageList = new ArrayList<Message>();
            for (Message message : originHandleDataList) {
                // 129: template message
                if (message == null || message.getMsgType() != 129 || message.getMsgContent() == null) {
                    continue;
                }
                TemplateMsgBody templateMsgBody = (TemplateMsgBody) message.getMsgContent();
                // A template message without a body or template is reported and kept in the batch.
                if (templateMsgBody == null || templateMsgBody.getTemplate() == null) {
                    MessageLinkGuardian.msgConvertMonitor(
                        "msg_vo_model_exception", account.getLongNick(),
                        templateMsgBody == null ? "NullTemplateMsgBody" : "NullTemplate");
                    continue;
                }
                Template originTemplate = templateMsgBody.getTemplate();
                String opType = null;
                try {
                    // Raw content that fails to parse as JSON is reported, and the message is
                    // kept.
                    JSONObject jsonObject = new JSONObject(originTemplate.getRawContent());
                    opType = jsonObject.optString("opType");
                } catch (Throwable e) {
                    MessageLinkGuardian.msgConvertMonitor(
                        "msg_vo_model_exception", account.getLongNick(), "ErrorTemplateContent");
                    continue;
                }
                // For example, a raw content of {"opType":"update"} is removed, while "add" or a
                // missing key (optString gives an empty string) keeps the message.
                if (TextUtils.equals(opType, "update")) {
                    removeMessageList.add(message);
                }
            }
            if (!removeMessageList.isEmpty()) {
                // The list passed in is changed in place and returned.
                originHandleDataList.removeAll(removeMessageList);
            }
            return originHandleDataList;
        }

        @Override
        public List<Message> hookAfterDataHandle(ListDataProvider<Message> resultDataProvider) {
            // Returns null, so nothing is changed after handling.
            return null;
        }

        @Override
        public void onStop() {

        }
    };

    private void onNotifyDataSetChanged() {
        // Converts the full list on the calling thread, then on the UI handler replaces
        // preMessageList and sends each callback onChanged, a full refresh with no diff.
        final List<MessageVO> MessageVOListTemp = messageVOConvert.convert(messageDataProvider.getObservableList());
        UIHandler.post(new Runnable() {
            @Override
            public void run() {

                preMessageList.clear();
                preMessageList.addAll(MessageVOListTemp);
                synchronized (onListChangedCallbackList) {
                    for (OnListChangedCallback<List<MessageVO>> listOnListChangedCallback : onListChangedCallbackList) {
                        listOnListChangedCallback.onChanged(preMessageList);
                    }
                }
            }
        });
    }

    private void onItemProgressChanged(Message msg, int progress) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy of preMessageList. Only the first VO whose message code
                // equals msg's is updated and reported at its index, and if none matches nothing
                // is sent.
                List<MessageVO> tempList = new ArrayList<>(preMessageList);
                for (int index = 0; index < tempList.size(); index++) {
                    Message item = (Message) tempList.get(index).originMessage;
                    if (msg.getMsgCode().equals(item.getMsgCode())) {
                        MessageVO messageVO = tempList.get(index);
                        messageVO.uploadProgress = progress;
                        // 1: uploading, 2: upload finished
                        messageVO.uploadStatus = progress < 100 ? 1 : 2;
                        synchronized (onListChangedCallbackList) {
                            for (OnListChangedCallback<List<MessageVO>> listOnListChangedCallback : onListChangedCallbackList) {
                                listOnListChangedCallback.onItemRangeChanged(preMessageList,
                                    preMessageList.indexOf(messageVO), 1);
                            }
                        }
                        // Message codes identify one item, so the search stops at the first match.
                        break;
                    }
                }
            }
        });

    }

    private void onItemLoad(List list) {
        // A null list counts as size 0. The count is captured before posting, so callbacks receive
        // the size at call time.
        int finalSize = 0;
        if (list != null && list instanceof List) {
            finalSize = list.size();
        }
        final int finalSize1 = finalSize;
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (onListChangedCallbackList) {
                    for (OnListChangedCallback<List<MessageVO>> listOnListChangedCallback : onListChangedCallbackList) {
                        listOnListChangedCallback.onItemLoad(finalSize1);
                    }
                }
            }
        });
    }

    @Override
    public void onEvent(Event<?> event) {
        // Null events are ignored.
        if (event == null) {
            return;
        }

        // These two events skip diffing: each non-null listener gets them synchronously on the
        // calling thread, with arg1 overwritten by the provider.
        if ("event_type_message_load_all_finish".equals(event.type) || "event_type_message_add_loading".equals(event.type)) {
            if (mEventListeners.size() > 0) {
                for (EventListener listener : mEventListeners) {
                    if (listener != null) {
                        event.arg1 = messageDataProvider;
                        listener.onEvent(event);
                    }
                }
            }
            return;
        }
        if (MessageConstant.Event.MESSAGE_UPLOAD_PROGRESS_EVENT_TYPE.equals(event.type)) {
            // Progress events carry the Message in arg1 and an Integer progress in arg3. After
            // that update there is no return, so the full diff below still runs.
            if (event.arg1 == null) {
                return;
            }
            onItemProgressChanged((Message) event.arg1, (Integer) event.arg3);
        }
        // Marks init data as received and gives the event content to the pending callback at most
        // once.
        if ("event_type_message_load".equals(event.type)) {
            isReceivedInitData = true;
            if (tempLoadCallback != null) {
                tempLoadCallback.onData((List<Message>) event.content);
                tempLoadCallback = null;
            }
            MessageLog.e("messageUILoad", "--isReceivedInitData--");
        }

        // View objects of messages the binder reported as changed; DiffCallBack reports their
        // contents as different so they are redrawn.
        final Set<MessageVO> updateMessageSet = new HashSet<MessageVO>();
        // Without a converter the event is dropped: no list update and no forwarding.
        if (messageVOConvert == null) {
            MessageLog.e("messageUILoad", "messageVOConvert is null ");
            return;
        }
        synchronized (onListChangedCallbackList) {

            // Only in-place changes are taken from the map; position changes come from the diff.
            // The map is cleared afterwards so the next event starts fresh.
            if (listChangedTypeMap.keySet().contains(OnListChangedType.onItemRangeChanged)) {
                Set<Message> changedSet = listChangedTypeMap.get(OnListChangedType.onItemRangeChanged);
                List<MessageVO> changedMessageVO = messageVOConvert.convert(new ArrayList<Message>(changedSet));
                updateMessageSet.addAll(changedMessageVO);
            }
        }
        listChangedTypeMap.clear();
        // The whole observable list is converted on the calling thread, which leaves only diffing
        // and dispatch to the UI thread.
        final List<MessageVO> newList = messageVOConvert.convert(messageDataProvider.getObservableList());

        if (Env.isDebug()) {
            MessageLog.e("messageUILoad", "size: " + messageDataProvider.getObservableList().size() + "\n" +
                "object: " + messageDataProvider.getObservableList().hashCode() + "" +
                "Thread: " + Thread.currentThread().getName());

        }
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Diffs the current UI list against the new one, detecting moves only when
                // dataSource is "imba".
                DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffCallBack(preMessageList, newList, updateMessageSet),
                    "imba".equals(dataSource));

                // Removal positions refer to the old list, so a copy is kept for onRemoved before
                // preMessageList is replaced.
                final List<MessageVO> oldMessageList = new ArrayList<MessageVO>(preMessageList);
                // The new contents are in place before dispatch, so insert, move and change
                // callbacks receive the updated list.
                preMessageList.clear();
                preMessageList.addAll(newList);

                diff.dispatchUpdatesTo(new ListUpdateCallback() {
                    @Override
                    public void onInserted(int positionStart, int itemCount) {
                        UiTraceMonitor.getInstance().trace("messageUILoad onInserted()  startPostion="
                            + positionStart + ",itemCount=" + itemCount);
                        // An insertion ends the data-load timing with the inserted count and
                        // starts UI-load timing.
                        ChatPageLoad.getInstance().endDataLoadTime(itemCount, bizType + "");
                        ChatPageLoad.getInstance().startUiLoadTime();
                        synchronized (onListChangedCallbackList) {
                            for (OnListChangedCallback<List<MessageVO>> listOnListChangedCallback : onListChangedCallbackList) {
                                listOnListChangedCallback.onItemRangeInserted(preMessageList, positionStart, itemCount);
                            }
                        }
                    }

                    @Override
                    public void onRemoved(int positionStart, int itemCount) {
                        UiTraceMonitor.getInstance().trace("messageUILoad onRemoved()  startPostion="
                            + positionStart + ",itemCount=" + itemCount);
                        synchronized (onListChangedCallbackList) {
                            for (OnListChangedCallback<List<MessageVO>> listOnListChangedCallback : onListChangedCallbackList) {
                                listOnListChangedCallback.onItemRangeRemoved(oldMessageList, positionStart, itemCount);
                            }
                        }
                    }

                    @Override
                    public void onMoved(int fromPosition, int toPosition) {
                        UiTraceMonitor.getInstance().trace("messageUILoad onMoved()  fromPosition="
                            + fromPosition + ",toPosition=" + toPosition);
                        synchronized (onListChangedCallbackList) {
                            for (OnListChangedCallback<List<MessageVO>> listOnListChangedCallback : onListChangedCallbackList) {
                                listOnListChangedCallback.onItemRangeMoved(preMessageList, fromPosition, toPosition);
                            }
                        }
                    }

                    @Override
                    public void onChanged(int position, int count, Object payload) {
                        UiTraceMonitor.getInstance().trace("messageUILoad onChanged()  startPostion="
                            + position + ",itemCount=" + count);
                        synchronized (onListChangedCallbackList) {
                            for (OnListChangedCallback<List<MessageVO>> listOnListChangedCallback : onListChangedCallbackList) {
                                listOnListChangedCallback.onItemRangeChanged(preMessageList, position, count);
                            }
                        }
                    }
                });
                // A load event also reports the new item count through onItemLoad, which is posted
                // again and so runs after this runnable.
                if ("event_type_message_load".equals(event.type)) {
                    onItemLoad(preMessageList);
                }


                // Every other event reaches listeners here, on the UI thread, after the callbacks
                // have been notified.
                if (mEventListeners.size() > 0) {
                    for (EventListener listener : mEventListeners) {
                        if (listener != null) {
                            listener.onEvent(event);
                        }
                    }
                }
            }
        });
    }

    private void removeMemoryMessage() {
        if (messageDataProvider != null) {
            messageDataProvider.removeMsgDataList(memoryMessageList);
        }
    }

    @Override
    public void setMessageDataProvider(MessageDataProvider messageDataProvider) {
        // An injected provider gets this model as its event listener. componentWillMount keeps it
        // only when this is called first, and neither place adds dataProviderHook to it.
        this.messageDataProvider = messageDataProvider;
        isUseDpBuilder = true;
        if (this.messageDataProvider != null) {
            MessageLog.e("messageUILoad", "---setMessageDataProvider--");
            this.messageDataProvider.setEventListener(this);
        }
    }

    /**
     * Diff rules: two items are the same when they wrap equal Message objects, and their contents
     * differ only when the old view object is in the update set.
     */
    private static class DiffCallBack extends DiffUtil.Callback {

        private List<MessageVO> oldList;
        private List<MessageVO> newList;
        private Set<MessageVO> updateMsgSet;

        public DiffCallBack(List<MessageVO> oldTypeList, List<MessageVO> newTypeList, Set<MessageVO> updateMessageVOSet) {
            this.oldList = oldTypeList;
            this.newList = newTypeList;
            updateMsgSet = updateMessageVOSet;
        }

        @Override
        public int getOldListSize() {
            // A null list is treated as empty, giving size 0.
            if (oldList == null) return 0;
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            if (newList == null) return 0;
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            MessageVO oldT = oldList.get(oldItemPosition);
            MessageVO newT = newList.get(newItemPosition);
            // A null view object on either side never matches, so DiffUtil treats it as removed or
            // inserted.
            if (oldT == null || newT == null) {
                return false;
            }
            return oldT.originMessage.equals(newT.originMessage);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // For example, when a message is edited the binder reports it under
            // onItemRangeChanged, and its converted view object lands in updateMsgSet. If that
            // equals the old entry, DiffUtil emits onChanged at the old entry's position.
            return !(updateMsgSet != null && updateMsgSet.contains(oldList.get(oldItemPosition)));
        }
    }
}
