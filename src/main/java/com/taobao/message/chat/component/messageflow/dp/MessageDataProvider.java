/*
 * Keeps one conversation's chat messages as an ordered, de-duplicated list keyed by message code,
 * fills it from the message service and keeps it in step with live notifications. Loads run on the
 * shared scheduler and are guarded by a single loading flag: a plain load pages back from the
 * newest message, while a cursor load first finds a message by code and pages around it. Results
 * pass through handleDataPostEvent, which inserts them, may chain extra loads through the merge
 * hook or to fill a short page, and then hands the event to the outer listener. While the list is
 * anchored at a cursor and the newest messages may be missing, most live notifications are ignored
 * until smartReload or a short newer page clears that state.
 */
package com.taobao.message.chat.component.messageflow.dp;

import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.messageflow.dp.inner.MessageFilterByTargetHook;
import com.taobao.message.chat.component.messageflow.dp.inner.MessageMergeHook;
import com.taobao.message.chat.component.messageflow.dp.inner.MessageStatusHandle;
import com.taobao.message.chat.component.messageflow.dp.inner.MessageViewMapHook;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.MessageEventListenerWithDataCompose;
import com.taobao.message.kit.constant.MessageConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.core.TimeScheduler;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.kit.dataprovider.UniqueIdProvider;
import com.taobao.message.kit.link.MessageLinkGuardian;
import com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MessageMonitor;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.taobao.message.linkmonitor.LinkMonitorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 考虑到丢消息的情况 比如 第一次塞入1,2,3  然后批量塞入3,4,5 然后就需要批量更新,但是这样1可能就不在了.
 * 下边实现采用插入操作
 */
public class MessageDataProvider extends ListDataProvider<MsgCode,Message> {

    private static final String TAG = "MessageDataProvider.";

    /**
     * Single-flight guard for loads. Each load path returns early while it is set, and it is
     * cleared only when a load's result handling or error path finishes, or through
     * setLoadingDataFlag.
     */
    private volatile boolean mLoadingDataFlag = false;

    /**
     * Set once a load was anchored at a specific message code. loadMoreAsync then uses it to pick
     * the newest held message as cursor for newer fetches, instead of always using the oldest one.
     */
    private boolean mRangeFlag = false;

    /**
     * True while the list is anchored at a cursor and may lack the newest messages. While set,
     * arrivals, updates, revokes and read states are ignored and newer-direction loadMoreAsync
     * calls are allowed. It is cleared by a reset load, by a newer fetch that returns less than a
     * full page, or when cursor lookup fails.
     */
    private volatile boolean mLostPartFetchNewMessage = false;

    private MessageService.EventListener messageEventListener;

    /**
     * Page size and extra info from the last loadInit or loadSpecificRangeMessage call, reused by
     * smartReload when it reloads from the newest message.
     */
    private int mSmartLoadSize = PAGE_SIZE;

    private Map<String, Object> mSmartLoadExtInfo;

    private IMessageLoadHook mIMessageLoadHook;

    private IMessageServiceFacade messageService = null;

    /**
     * Set when a cursorless load or a cursor lookup completes, and cleared on their errors and in
     * onDestroy. Together with held data it lets checkInitFinish re-post the list instead of
     * loading again.
     */
    private AtomicBoolean isPreLoadComplete = new AtomicBoolean(false);

    /**
     * Set by handleDataPostEvent when a result arrived before any outer listener was attached, so
     * callers can tell that data is ready to be pulled.
     */
    private AtomicBoolean isPreLoadOnDataComplete = new AtomicBoolean(false);

    private MessageFilterByTargetHook messageHook;

    private MessageViewMapHook mMessageViewMapHook;

    private MessageMergeHook mergeHook;

    private IDataProviderHook bcContentEmpty;

    /**
     * Default page size; with it a result of 15 or more messages counts as a full page and implies
     * more data may exist.
     */
    public static final int PAGE_SIZE = 15;

    public static final int READ_STATUS_CORRECTING_SIZE = 10;

    private String mType;

    /**
     * Last hasMore flag reported by the service in loadMessage; when false, checkLoadIsAllFinish
     * posts the all-finished event.
     */
    private boolean ishasMore = false;

    private Conversation conversation;


    /**
     * When set, loadMoreAsync takes its cursor from the base class getNewData/getOldData instead
     * of scanning merged children held in each message's view map.
     */
    private boolean mSkipMergeFlag = false;

    private boolean isStart = false;

    /**
     * Counts chained private loadMoreAsync requests since the last public loadMoreAsync call reset
     * it to zero.
     */
    private int retryCount = 0;


    public MessageDataProvider(Comparator<Message> comparator, String identifier, String type, TimeScheduler scheduler, Conversation conversation) {
        // Messages are identified by their message code, so inserting a message whose code is
        // already held matches the held entry rather than adding a second one.
        super(new UniqueIdProvider<MsgCode, Message>() {
            @Override
            public MsgCode getUniqueId(Message message) {
                return message.getCode();
            }
        }, comparator, identifier, scheduler);
        this.mType = type;
        this.conversation = conversation;
        this.mScheduler = scheduler;
        replaceFlag(2);
        setAppendNewMode(1);
        messageHook = new MessageFilterByTargetHook(conversation);
        mMessageViewMapHook = new MessageViewMapHook(identifier, type, this, conversation);
        mergeHook = new MessageMergeHook(mType, this, conversation);

        // The message service and the optional empty-content hook are looked up from
        // GlobalContainer by identifier and type; either may be null, and every service call below
        // is skipped when the service is missing.
        messageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type).getMessageService();
        // The empty-content hook is registered under the type name with a fixed suffix, so each
        // type can supply its own.
        bcContentEmpty = GlobalContainer.getInstance().get(IDataProviderHook.class, identifier, type + "bcContentEmpty");
    }


    @Override
    public void onStart() {
        // Makes repeated starts harmless: the event listener and the hooks are registered only on
        // the first call.
        if (isStart) {
            return;
        }
        super.onStart();
        // Registers one listener with the message service for live notifications; onDestroy
        // removes it and nulls the field.
        if (null == messageEventListener && messageService != null) {
            messageEventListener = new MessageEventListener();
            messageService.addEventListener(messageEventListener);
        }
        if (null != messageHook) {
            this.addDataProviderHook(messageHook);
            messageHook.onStart();
        }
        if (null != mergeHook) {
            this.addDataProviderHook(mergeHook);
            mergeHook.onStart();
        }
        if (null != bcContentEmpty) {
            this.addDataProviderHook(bcContentEmpty);
            bcContentEmpty.onStart();
        }
        // The view-map hook is started but, unlike the other three, is not added as a data
        // provider hook here.
        if (null != mMessageViewMapHook) {
            mMessageViewMapHook.onStart();
        }

        isStart = true;
    }

    /**
     * 检查数据是否已经初始化结束
     *
     * @param loadPageCount
     * @return
     */
    private boolean checkInitFinish(int loadPageCount) {
        // Returns true without loading when messages are already held and a cursorless preload
        // completed. In that case the current list is re-posted as a load event with arg1 false
        // (no reset) and arg2 true, and the all-finished event follows if no more data exists.
        if (mDataManager.getDataCount() > 0 && isPreLoadComplete.get()) {
            MessageLog.e("messageUILoad", "preloadMessage " + " is load finish ");
            if (mOutEventListener != null) {
                // The load event is built on the scheduler so getListData reads the list on the
                // same thread that mutates it.
                mScheduler.run(new BaseRunnable() {
                    @Override
                    public void execute() {
                        Event messageList = new Event();
                        messageList.type = "event_type_message_load";
                        messageList.content = getListData();
                        messageList.arg1 = false;
                        messageList.arg2 = true;
                        MessageLog.e("messageUILoad", "ui callback ");
                        if (mOutEventListener != null) {
                            mOutEventListener.onEvent(messageList);
                        }
                    }
                });
                // Called right after scheduling, so its all-finished event may be queued before or
                // after the re-posted list depending on the scheduler; the arguments are not used
                // by the check.
                checkLoadIsAllFinish(loadPageCount, mDataManager.getDataCount());
            }
            return true;
        }
        return false;
    }

    /**
     * 没有更多数据时发送全部加载完成事件
     */
    private void checkLoadIsAllFinish(int loadPageCount, int messageCount) {
        // Posts the all-finished event only when the last service result reported no more data;
        // the page count and message count arguments play no part.
        if (!ishasMore) {
            MessageLog.e("messageUILoad", "send load IsAllFinish event ");
            Event messageListPost = new Event();
            messageListPost.type = "event_type_message_load_all_finish";
            messageListPost.content = new ArrayList();
            postEvent(messageListPost);
        }
    }


    /**
     * Entry point for loading before the UI asks. On the scheduler it skips if a load is running
     * or the data is already ready, loads the newest page directly when no cursor is given, and
     * otherwise hands over to loadInit, which schedules its own task.
     */
    public void preloadMessage(final FetchType fetchType, final int pageCount, final Map<String, Object> extInfo, final MsgCode cursorMessageCode) {
        MessageLog.e(TAG, " call preloadMessage ");
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                MessageLog.e("BaseRunnable", " mScheduler start preloadMessage ");
                if (mLoadingDataFlag) {
                    MessageLog.e("BaseRunnable", " preloadMessage return ");
                    return;
                }
                // checkInitFinish may have re-posted existing data; the flag is reset here so a
                // later load is not blocked.
                if (checkInitFinish(pageCount)) {
                    mLoadingDataFlag = false;
                    return;
                }
                if (cursorMessageCode == null) {
                    mLoadingDataFlag = true;
                    loadMessage(fetchType, pageCount, extInfo, null, false);
                } else {
                    loadInit(fetchType, pageCount, extInfo, cursorMessageCode);
                }

            }
        });
    }

    /**
     * 清空已有数据,从指定消息的位置开始加载
     *
     * @param fetchType
     * @param pageCount
     * @param extInfo
     * @param cursorMessageCode
     */
    public void loadSpecificRangeMessage(final FetchType fetchType, final int pageCount, final Map<String, Object> extInfo, final MsgCode cursorMessageCode) {
        // Remembered so smartReload can later reload from the newest message with the same page
        // size and extra info.
        mSmartLoadSize = pageCount;
        mSmartLoadExtInfo = extInfo;
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                if (mLoadingDataFlag) {
                    return;
                }
                mLoadingDataFlag = true;
                mRangeFlag = true;
                // Anchoring at an older message means newer messages may be missing, so live
                // arrivals are ignored from now until this flag is cleared.
                mLostPartFetchNewMessage = true;
                // Existing rows are dropped first so the list holds only the window loaded around
                // the cursor message.
                mDataManager.clearData();
                loadCodeCursorMessage(cursorMessageCode, fetchType, pageCount, extInfo);
            }
        });
    }


    public void loadInit(final FetchType fetchType, final int pageCount, final Map<String, Object> extInfo) {
        loadInit(fetchType, pageCount, extInfo, null);
    }

    /**
     * 初始化加载消息
     *
     * @param fetchType
     * @param pageCount
     * @param extInfo
     * @param cursorMessageCode
     */
    public void loadInit(final FetchType fetchType, final int pageCount, final Map<String, Object> extInfo, final MsgCode cursorMessageCode) {
        // Stored before the early return so smartReload uses the latest requested size even when
        // no load happens.
        mSmartLoadSize = pageCount;
        mSmartLoadExtInfo = extInfo;
        // Runs on the caller's thread, before the scheduled task, so an already loaded list is
        // re-posted immediately instead of reloaded.
        if (checkInitFinish(pageCount)) {
            return;
        }
        //判断是否填充
        if (cursorMessageCode != null) {
            mLostPartFetchNewMessage = true;
        }
        MessageLog.e(TAG, " start loadInit  ");
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                if (mLoadingDataFlag) {
                    MessageLog.e("BaseRunnable", " loadInit return ");
                    return;
                }
                mLoadingDataFlag = true;
                // With a cursor, the load first resolves the code to a message and pages around
                // it; otherwise it fetches the newest page.
                if (cursorMessageCode != null) {
                    mRangeFlag = true;
                    loadCodeCursorMessage(cursorMessageCode, fetchType, pageCount, extInfo);
                } else {
                    loadMessage(fetchType, pageCount, extInfo, null, false);
                }
            }
        });
    }


    /**
     * 插入消息
     *
     * @param data
     * @param fetchType
     */
    public boolean addMsgData(final List<Message> data, final FetchType fetchType) {
        // Insertion and the arrival event run together on the scheduler, so listeners see the
        // event after the data is in place.
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                //插入数据
                addData(data, fetchType);
                //发送事件
                postAddMessageEvent(data);
            }
        });
        return true;
    }

    /**
     * Same insertion without scheduling or event; the caller must already be on the scheduler
     * thread.
     */
    public boolean addMsgDataInThread(List<Message> data, final FetchType fetchType) {
        //插入数据
        addData(data, fetchType);
        return true;
    }

    /**
     * 更新消息
     *
     * @param data
     */
    public boolean updateMsgData(final List<Message> data) {
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                //更新数据
                updateData(data);
                //发送事件
                postUpdateMessageEvent(data);
            }
        });
        return true;
    }

    /**
     * Same update without scheduling or event; the caller must already be on the scheduler thread.
     */
    public boolean updateMsgDataInThread(final List<Message> data) {
        //更新数据
        updateData(data);
        return true;
    }

    /**
     * 删除消息
     *
     * @param removeMessages
     */
    public boolean removeMsgDataList(final List<Message> removeMessages) {
        // Removal and the delete event run on the scheduler; a failure rethrows in debug builds
        // and is only logged otherwise.
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                //删除数据
                try {
                    removeDataList(removeMessages);
                    //发送事件
                    postDeleteMessageEvent(true, removeMessages);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (Env.isDebug()) {
                        throw new RuntimeException(e);
                    } else {
                        MessageLog.e("BaseRunnable", e);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Same removal without scheduling or event; the caller must already be on the scheduler
     * thread.
     */
    public boolean removeMsgDataInThread(final List<Message> removeMessages) {
        //删除数据
        removeDataList(removeMessages);
        return true;
    }


    /**
     * Public load-more entry: returns if a load is running, resets retryCount so a fresh chain may
     * issue up to three requests, and lets the private overload choose the cursor.
     */
    public void loadMoreAsync(final FetchType fetchType, final int pageCount, final Map<String, Object> extInfo) {
        if (mLoadingDataFlag) {
            return;
        }
        retryCount = 0;
        loadMoreAsync(fetchType, pageCount, extInfo, null);
    }


    /**
     * 异步获取更多
     *
     * @param fetchType
     * @param pageCount
     * @param extInfo
     * @param oldMessageCursor
     */
    private void loadMoreAsync(final FetchType fetchType, final int pageCount, final Map<String, Object> extInfo, final Message oldMessageCursor) {
        // Chained load step used by callers, by merge continuation and by short-page fill. A
        // newer-direction request when nothing newer is missing posts an empty load event and
        // stops. Otherwise the cursor is the given message, or one picked from the held list: in
        // range mode the newest for newer fetches and the oldest for older ones, and outside range
        // mode always the oldest.
        MessageLog.e("messageUILoad", " loadMoreAsync ");
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                MessageLog.e("messageUILoad", " start loadMoreAsync");
                if (mLoadingDataFlag) {
                    MessageLog.e("messageUILoad", " loadMoreAsync return ");
                    return;
                }
                mLoadingDataFlag = true;
                // Outside cursor mode the list already ends at the newest message, so asking for
                // newer data returns an empty page rather than a request.
                if (mLostPartFetchNewMessage == false && fetchType == FetchType.FetchTypeNew) {
                    mLoadingDataFlag = false;
                    Event messageListPost = new Event();
                    messageListPost.type = "event_type_message_load";
                    messageListPost.content = new ArrayList();
                    postEvent(messageListPost);
                    return;
                }
                //游标有指定的 message 就不管了
                Message cursorMesssage = oldMessageCursor;
                // A cursor passed in by a merge or fill step is used as is; only a null cursor is
                // derived from the held list.
                if (cursorMesssage == null) {
                    if (mRangeFlag) {
                        if (mSkipMergeFlag) {
                            if (FetchType.FetchTypeNew.equals(fetchType)) {
                                cursorMesssage = getNewData();
                            } else {
                                cursorMesssage = getOldData();
                            }
                        } else {
                            if (FetchType.FetchTypeNew.equals(fetchType)) {
                                cursorMesssage = findNewMessage(getObservableList());
                            } else {
                                cursorMesssage = findOldMessage(getObservableList());
                            }
                        }
                    } else {
                        // Outside range mode the cursor is always the oldest message, so the fetch
                        // type alone decides the direction from it.
                        if (mSkipMergeFlag) {
                            cursorMesssage = getOldData();
                        } else {
                            cursorMesssage = findOldMessage(getObservableList());
                        }
                    }
                }
                // A fourth chained call issues no request and clears mLoadingDataFlag, so later
                // loads are not blocked.
                if (retryCount < 3) {
                    loadMessage(fetchType, pageCount, extInfo, cursorMesssage, false);
                    retryCount++;
                } else {
                    mLoadingDataFlag = false;
                }

            }
        });

    }

    /**
     * 强制加载聊天记录
     *
     * @param fetchType
     * @param loadPageCount
     * @param extInfo
     */
    private void loadMessage(final FetchType fetchType, final int loadPageCount, final Map<String, Object> extInfo, final Message message , boolean isReset) {
        // Pages through the service from the given cursor, or from the newest message when it is
        // null. Cursorless loads post every batch as it arrives and finish through onComplete;
        // cursor loads collect all batches and post them once, after the load hook and the
        // minimum-delay step.
        final Map<String, Object> param = new HashMap<>();
        MessageLog.e("messageUILoad", " start loadMessage " + conversation.getConversationCode() + " " + mIdentifier);
        param.put("new_conversation", conversation);
        param.put("need_report_message_first", false);
        param.put("needComposeData", true);
        // Starts a link trace for the load whose id travels with the request and is used to report
        // any error.
        String linkTrace = LinkMonitorManager.getInstance(mIdentifier).startTrace("imMsgLoad",
                MessageMonitorHelper.getMonitorInfoMap(conversation.getConversationIdentifier().getTarget().getTargetId(), conversation.getConversationIdentifier().getBizType(), conversation.getConversationCode(), loadPageCount), new CountInfo(SystemClock.uptimeMillis(), "performance"));
        param.put("linkTraceId", linkTrace);
        //如果消息拉取的时候需要调整游标结果 可使用hook.
        Message cursor = null;
        // A registered load hook may replace the cursor; if it returns null the caller's cursor is
        // kept.
        if (mIMessageLoadHook != null) {
            Message hookCursor = mIMessageLoadHook.customCursor(conversation, message, getObservableList());
            if (hookCursor != null) {
                cursor = hookCursor;
            } else {
                cursor = message;
            }
        } else {
            cursor = message;
        }

        if (messageService != null) {
            final Message finalCursor = cursor;
            final boolean reset = isReset;
            // The callback may receive several onData batches before onComplete, so its fields
            // track the first batch and collect all messages.
            messageService.listMessageByConversationCode(conversation.getConversationCode(), cursor, loadPageCount, fetchType, param, new DataCallback<MessageResult>() {
                protected boolean isFirst = true;
                private long firstOnDataTime = 0;
                private final long startTime = SystemClock.uptimeMillis();


                // Insertion-ordered and de-duplicated, so a message repeated across batches is
                // handed on once in first-seen order.
                private Set<Message> mMessageHashSet = Collections.synchronizedSet(new LinkedHashSet<Message>());

                @Override
                public void onData(MessageResult result) {
                    MessageLog.e("messageUILoad", "loadMessage onData(" + (result == null || result.getData() == null ? "null" : result.getData().size()));
                    List<Message> messageList = new ArrayList<Message>();
                    if (result != null) {
                        // Each batch overwrites ishasMore, so the last batch decides whether the
                        // all-finished event is sent.
                        ishasMore = result.isHasMore();
                        if (result.getData() != null && result.getData().size() > 0) {
                            messageList.addAll(result.getData());
                        }
                    }
                    long useTime = SystemClock.uptimeMillis() - startTime;
                    if (Env.isDebug() && isFirst) {
                        MessageLog.e("messageUILoad", "****load onData " + " use time is " + (useTime) + "  " + messageList.size() + " " + conversation.getConversationCode() + " " + Thread.currentThread().getName());
                    }
                    // Only cursorless loads post per batch; the reset flag is passed only with the
                    // first batch, so a smartReload clears the list once and later batches append.
                    if(finalCursor == null){
                        dealOnLoadData(messageList,loadPageCount,reset && isFirst,finalCursor,fetchType,extInfo);
                        // The load hook's after-load step runs once, on the first non-empty batch,
                        // with a copy of that batch and no callback.
                        if (isFirst && messageList.size() > 0) {

                            if (mIMessageLoadHook != null) {
                                Map<String, Object> extInfo = new HashMap<>();
                                extInfo.put("dataSource", mType);
                                mIMessageLoadHook.loadMessageAfter(conversation, extInfo, finalCursor, new ArrayList<>(messageList), null);
                            }
                            isFirst = false;
                        }
                    }
                    // Every batch is also collected for onComplete and onError, including
                    // cursorless batches that were already posted.
                    if (messageList.size() > 0) {
                        mMessageHashSet.addAll(messageList);
                    }
                }

                @Override
                public void onComplete() {
                    // Passes the collected set as a new list; for cursor loads this is what
                    // finally gets posted.
                    doLoadMessageAfter(startTime, new ArrayList<Message>(mMessageHashSet), loadPageCount, reset, finalCursor, fetchType);
                    // Only a cursorless load marks preloading complete, enabling checkInitFinish
                    // shortcuts afterwards.
                    if (finalCursor == null) {
                        isPreLoadComplete.getAndSet(true);
                    }
                    long useTime = SystemClock.uptimeMillis() - startTime;
                    if (Env.isDebug()) {
                        MessageLog.e("messageUILoad", "****load Complete " + " use time is " + (useTime) + "  " + mMessageHashSet.size());
                    } else {
                        MessageLog.e("messageUILoad", "loadMessage " + " onComplete " + mMessageHashSet.size());
                    }
                    MessageMonitor.commitMessageLoadStat(mType, conversation.getConversationIdentifier().getEntityType(), SystemClock.uptimeMillis() - startTime, firstOnDataTime, loadPageCount);
                }

                @Override
                public void onError(String errorCode, final String errorMsg, final Object errorObj) {
                    MessageLog.e(TAG, "loadMessage " + "onError errorMsg = " + errorMsg + " errorObj = " + JSON.toJSONString(errorObj));
                    // A failed cursorless load leaves preloading incomplete, so a later preload
                    // will load again.
                    if (finalCursor == null) {
                        isPreLoadComplete.set(false);
                    }

                    mLoadingDataFlag = false;
                    if (Env.isDebug()) {
                        UIHandler.post(new BaseRunnable() {
                            @Override
                            public void execute() {
                                Toast.makeText(Env.getApplication(), "加载消息失败:" + errorMsg, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    LinkMonitorManager.getInstance(mIdentifier).traceError(linkTrace, new MonitorErrorInfo(errorCode, errorMsg, errorObj, "chatLoadMessage", mType, null));
                    // The all-finished event is posted first, then whatever batches arrived before
                    // the error are delivered as a normal load result.
                    postLoadFinish();
                    dealOnLoadData(new ArrayList<Message>(mMessageHashSet), loadPageCount, reset, finalCursor, fetchType, extInfo);
                }
            });
        }

    }

    /**
     * Flattens each held message with the list stored under messageList in its view map (one level
     * deep), sorts by the provider comparator and returns the last entry. For [A, B] where B holds
     * [B1, B2], the sorted four are scanned and the newest of them is returned. Returns null for a
     * null or empty list.
     */
    private Message findNewMessage(List<Message> loadMessageList) {
        if (loadMessageList == null || loadMessageList.size() == 0) {
            return null;
        } else {
            List<Message> messageList = new ArrayList<>();
            for (Message message : loadMessageList) {
                messageList.add(message);
                if (message.getViewMap().get("messageList") != null) {
                    messageList.addAll((List<Message>) message.getViewMap().get("messageList"));
                }
            }
            // Sorts a fresh copy, so the held list keeps its order.
            Collections.sort(messageList, mComparator);
            return messageList.get(messageList.size() - 1);
        }
    }


    /**
     * Same flattening as findNewMessage, but returns the first entry after sorting, the oldest
     * message or merged child. Returns null for a null or empty list.
     */
    private Message findOldMessage(List<Message> loadMessageList) {
        if (loadMessageList == null || loadMessageList.size() == 0) {
            return null;
        } else {
            List<Message> messageList = new ArrayList<>();
            for (Message message : loadMessageList) {
                messageList.add(message);
                if (message.getViewMap().get("messageList") != null) {
                    messageList.addAll((List<Message>) message.getViewMap().get("messageList"));
                }
            }
            Collections.sort(messageList, mComparator);
            return messageList.get(0);
        }
    }


    /**
     * Resolves codes to held messages, dropping codes that are not held; order follows the codes.
     */
    private List<Message> getMessageByCodes(List<MsgCode> codes) {
        List<Message> messages = new ArrayList<>();
        for (MsgCode code : codes) {
            Message message = getDataById(code);
            if (message != null) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * 递归收集合并消息中包含的子消息
     */
    private void getAlldeleteMessageRecurse(List<Message> messages, List<Message> allMessages) {
        // Depth-first: each message's messageList children are appended and then searched for
        // their own children. For A holding [A1, A2] where A2 holds [A3], the list grows by A1,
        // A2, A3.
        if (messages != null && !messages.isEmpty()) {
            for (int i = 0; i < messages.size(); i++) {
                Message message = messages.get(i);
                if (message.getViewMap().get("messageList") != null) {
                    List<Message> subMessages = (List<Message>) message.getViewMap().get("messageList");
                    allMessages.addAll(subMessages);
                    getAlldeleteMessageRecurse(subMessages, allMessages);
                }
            }
        }
    }

    /**
     * 删除消息(包括合并消息中的子消息)
     *
     * @param codes
     */
    public void remove(List<MsgCode> codes) {
        // Deletes from the service the held messages for the given codes plus all their nested
        // merged children. Null, empty or wholly unknown code lists do nothing.
        if (codes != null && codes.size() != 0) {
            final List<Message> deletedMsgList = getMessageByCodes(codes);
            if (deletedMsgList.size() == 0) {
                return;
            }
            List<Message> allDeleteList = new ArrayList<>();
            allDeleteList.addAll(deletedMsgList);
            // allDeleteList starts with the top-level messages, so the service gets parents and
            // children, while only the parents are removed locally.
            getAlldeleteMessageRecurse(deletedMsgList, allDeleteList);
            if (messageService != null) {
                // The local list changes only after the service reports success; on error a delete
                // event with an empty list is posted instead.
                messageService.deleteMessage(allDeleteList, null, new DataCallback<Map<MsgCode, Boolean>>() {
                    @Override
                    public void onError(String code, String message, Object info) {
                        MessageLinkGuardian.msgDPLoadMonitor("msg_dp_exception", mIdentifier, "removeMessage_" + message, code + "|" + message);
                        mScheduler.run(new BaseRunnable() {
                            @Override
                            public void execute() {
                                postDeleteMessageEvent(false, new ArrayList<Message>());
                            }
                        });
                    }

                    @Override
                    public void onData(Map<MsgCode, Boolean> result) {
                        mScheduler.run(new BaseRunnable() {
                            @Override
                            public void execute() {
                                // Runs on the scheduler so removal and its event happen on the
                                // list's own thread.
                                removeDataList(deletedMsgList);
                                postDeleteMessageEvent(true, deletedMsgList);
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        }
    }


    /**
     * Resolves a message code to a message in this conversation. Exactly one match pages around
     * that message through loadMessageInit. No match, several matches or an error fall back to a
     * plain older-direction load from the newest message and leave cursor mode.
     */
    private void loadCodeCursorMessage(final MsgCode cursorMessageCode, final FetchType fetchType, final int loadPageCount, final Map<String, Object> extInfo) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "loadCodeCursorMessage: " + cursorMessageCode.toString());
        }
        if (messageService != null) {
            MsgLocate msgLocate = new MsgLocate();
            msgLocate.setCid(conversation.getConversationCode());
            msgLocate.setCode(cursorMessageCode);

            // A caller's map is written into, so needComposeData is added to the caller's own map
            // when one is given.
            Map<String, Object> finalExtInfo = extInfo!=null?extInfo:new HashMap<String, Object>();
            finalExtInfo.put("needComposeData", true);
            messageService.listMessageByMessageCode(Collections.singletonList(msgLocate), finalExtInfo, new DataCallback<List<Message>>() {
                List<Message> lastResult;
                @Override
                public void onData(List<Message> data) {
                    lastResult = data;
                }

                @Override
                public void onComplete() {
                    // Only the last onData batch is kept and it must hold exactly one message; two
                    // matches count as not found.
                    if(lastResult!=null && lastResult.size() == 1){
                        loadMessageInit(fetchType, loadPageCount, finalExtInfo, lastResult.get(0));
                    }else{
                        // Falling back to the newest page means nothing newer is missing, so live
                        // notifications are accepted again.
                        mLostPartFetchNewMessage = false;
                        loadMessage(FetchType.FetchTypeOld, loadPageCount, finalExtInfo, null, false);
                    }
                    // Set in both branches, so checkInitFinish treats the data as preloaded once
                    // this lookup completes.
                    isPreLoadComplete.getAndSet(true);
                }

                @Override
                public void onError(String code, String message, Object info) {
                    // On error the same fallback runs, but preloading stays incomplete so a later
                    // preload tries again.
                    mLostPartFetchNewMessage = false;
                    loadMessage(FetchType.FetchTypeOld, loadPageCount, finalExtInfo, null, false);
                    isPreLoadComplete.set(false);
                }
            });
        }
    }

    /**
     * Fetches one page from the cursor message in the requested direction and posts it with the
     * cursor first. If the page is short, tryAppendOldDataInitAndPost adds older messages before
     * posting. It clears the loading flag on both paths.
     */
    private void loadMessageInit(final FetchType fetchType, final int loadPageCount, final Map<String, Object> extInfo, final Message cursor) {
        MessageLog.e(TAG + "MessageLink.", "start loadMessage#" + fetchType + ", cursor:" + (cursor == null ? "null" : cursor.getCode()) +
                "convCode:" + conversation.getConversationCode());

        if (messageService != null) {
            // Copies the caller's extra info so the flags added here do not leak back into it.
            final Map<String, Object> mergeExtInfo = new HashMap();
            if (extInfo != null) {
                mergeExtInfo.putAll(extInfo);
            }
            mergeExtInfo.put("need_report_message_first", false);
            mergeExtInfo.put("needComposeData", true);

            messageService.listMessageByConversationCode(conversation.getConversationCode(), cursor, loadPageCount,
                    fetchType, mergeExtInfo, new DataCallback<MessageResult>() {

                        Set<Message> mergeMessageSet = Collections.synchronizedSet(new LinkedHashSet<Message>());

                        @Override
                        public void onError(String code, String message, Object info) {
                            MessageLog.e(TAG, "MessageDataProvider errorMsg = " + message + " errorObj = " + JSON.toJSONString(info));
                            Event dataLoadEvent = new Event();
                            dataLoadEvent.type = "event_type_message_load";
                            List<Message> messages = new ArrayList<Message>();
                            messages.add(cursor);
                            dataLoadEvent.content = messages;
                            // On error only the cursor message is posted; with a one-item list the
                            // has-more test is true only for a page count of one or less.
                            handleDataPostEvent(loadPageCount, FetchType.FetchTypeOld, dataLoadEvent, messages.size() >= loadPageCount);
                            mLoadingDataFlag = false;
                        }

                        @Override
                        public void onData(MessageResult data) {
                            mergeMessageSet.addAll(data.getData());
                        }

                        @Override
                        public void onComplete() {
                            List<Message> resultList = new ArrayList<>();
                            // The cursor is placed first, then every fetched message in arrival
                            // order.
                            resultList.add(cursor);
                            if (mergeMessageSet != null) {
                                resultList.addAll(mergeMessageSet);
                            }
                            // Passes the list that tryAppendOldDataInit will extend in place, so
                            // the final post includes any older messages added there.
                            tryAppendOldDataInitAndPost(loadPageCount, cursor, resultList);
                        }
                    });
        }
    }

    /**
     * Wraps the fill step: on success it posts resultList, which tryAppendOldDataInit has already
     * extended in place; on error it posts just the cursor. Either way it clears the loading flag.
     */
    private void tryAppendOldDataInitAndPost(final int loadPageCount, final Message cursor, final List<Message> resultList) {
        tryAppendOldDataInit(loadPageCount, cursor, resultList, new DataCallback<List<Message>>() {

            List<Message> lastResult;

            @Override
            public void onError(String code, String message, Object info) {
                MessageLog.e(TAG, "MessageDataProvider errorMsg = " + message + " errorObj = " + JSON.toJSONString(info));
                mLoadingDataFlag = false;
                Event dataLoadEvent = new Event();
                dataLoadEvent.type = "event_type_message_load";
                List<Message> messages = new ArrayList<Message>();
                messages.add(cursor);
                dataLoadEvent.content = messages;
                handleDataPostEvent(loadPageCount, FetchType.FetchTypeOld, dataLoadEvent, messages.size() >= loadPageCount);
            }

            @Override
            public void onData(List<Message> data) {
                lastResult = data;
            }

            @Override
            public void onComplete() {
                // lastResult is filled in for completeness, but the event posts resultList.
                if (lastResult == null) {
                    lastResult = new ArrayList<Message>();
                    lastResult.add(cursor);
                }

                Event dataLoadEvent = new Event();
                dataLoadEvent.type = "event_type_message_load";
                // Has-more is judged by the total size, e.g. 15 messages for a page of 15 counts
                // as full and may trigger more loading.
                dataLoadEvent.content = resultList;
                handleDataPostEvent(loadPageCount, FetchType.FetchTypeOld, dataLoadEvent, resultList.size() >= loadPageCount);
                mLoadingDataFlag = false;
            }
        });
    }

    /**
     * If the list already reaches a full page, it is returned at once. Otherwise one older page is
     * fetched from the cursor and put in front. Example: page 15, cursor plus 5 newer gives 6, so
     * up to 15 older messages are added at index 0, giving up to 21.
     */
    private void tryAppendOldDataInit(final int pageCount, final Message oldMessageCursor, final List<Message> messages, final DataCallback<List<Message>> callback) {
        if (messages.size() >= pageCount) {
            callback.onData(messages);
            callback.onComplete();
        } else {
            //如果服务是空的 无需上拉
            if (messageService != null) {
                Map<String, Object> extInfo = new HashMap<>();
                extInfo.put("need_report_message_first", false);
                extInfo.put("needComposeData", true);
                // Always fetches older messages with a full page count, whatever direction the
                // first fetch used.
                messageService.listMessageByConversationCode(conversation.getConversationCode(), oldMessageCursor, pageCount, FetchType.FetchTypeOld, extInfo, new DataCallback<MessageResult>() {

                    Set<Message> mergeMessageSet = Collections.synchronizedSet(new LinkedHashSet<Message>());

                    @Override
                    public void onError(String code, String message, Object info) {
                        if (callback != null) {
                            callback.onError(code, message, info);
                        }
                    }

                    @Override
                    public void onData(MessageResult data) {
                        mergeMessageSet.addAll(data.getData());
                    }

                    @Override
                    public void onComplete() {
                        MessageLog.e(TAG, "finish tryAppendOldDataInit");
                        if (mergeMessageSet != null) {
                            // Older messages go in front of the existing ones; the branch does not
                            // change the result, since both add the set to the list in place.
                            if (messages.size() > 0) {
                                messages.addAll(0, mergeMessageSet);
                            } else {
                                messages.addAll(mergeMessageSet);
                            }
                        }

                        if (callback != null) {
                            callback.onData(messages);
                            callback.onComplete();
                        }
                    }
                });
            }
        }
    }

    /**
     * Sorts the event's own content list in place by the comparator and returns its first, oldest
     * entry. The list later handed to the listener is therefore in comparator order. Returns null
     * when the content is null or empty.
     */
    private Message findOldMessageFromLoad(Event dataEvent) {
        List<Message> loadMessageList = (List<Message>) dataEvent.content;
        if (loadMessageList == null || loadMessageList.isEmpty()) {
            return null;
        }
        Collections.sort(loadMessageList, mComparator);
        return loadMessageList.get(0);
    }


    /**
     * Shortcut without reset.
     */
    private void handleDataPostEvent(final int pageCount, final FetchType fetchType, final Event<?> event, final boolean isHasMore) {
        handleDataPostEvent(pageCount, fetchType, event, isHasMore, false);
    }

    /**
     * 发送事件
     *
     * @param event
     * @param isHasMore
     */
    private void handleDataPostEvent(final int pageCount, final FetchType fetchType, final Event<?> event, final boolean isHasMore, final boolean isReset) {
        // On the scheduler: optionally clears the list, inserts the event's messages, decides
        // whether to chain another load, then hands the event to the outer listener. The same
        // event object that was inserted is the one delivered.
        if (event != null) {
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    // A reset load replaces the list, and since it starts from the newest message
                    // nothing newer is missing any more.
                    if (isReset) {
                        MessageLog.e("messageUILoad", "handleDataPostEvent clear");
                        mDataManager.clearData();
                        mLostPartFetchNewMessage = false;
                    }
                    // A newer-direction page shorter than a full page means the newest message was
                    // reached, so cursor mode ends.
                    if (!isHasMore && fetchType == FetchType.FetchTypeNew) {
                        mLostPartFetchNewMessage = false;
                    }
                    MessageLog.e("messageUILoad", " start updateDataFromEvent ");
                    updateDataFromEvent(fetchType, event);
                    // Measured after insertion over the whole held list, not just this page, so a
                    // fill load happens only when the list itself is shorter than a page.
                    int realLoadCount = getObservableList().size();
                    //判断当前加载的数据是否可以合并
                    boolean needTrigger;
                    try {
                        // The assignment also starts needTrigger equal to isHasMore. When no more
                        // data exists, no merge check runs and needTrigger stays false.
                        if ((needTrigger = isHasMore)) {
                            //有没有和前边合并过
                            Message mergeMessage = mergeHook.loadMergeMore(event, fetchType, pageCount);
                            if (mergeMessage != null) {
                                mLoadingDataFlag = false;
                                loadMoreAsync(fetchType, pageCount, null, mergeMessage);
                            } else {
                                // With no continuation message, the merge hook alone decides
                                // whether merging counts as having done the triggering. A false
                                // here lets the short-page fill below run.
                                needTrigger = mergeHook.isMergeLoadMorePageCountMax(event);
                            }
                        }
                    } catch (Exception e) {
                        if (Env.isDebug()) {
                            e.printStackTrace();
                        }
                        needTrigger = false;
                    }

                    //假如不需要合并,才走异步插入.
                    if (!needTrigger && realLoadCount < pageCount && isHasMore) {

                        //异步插入
                        mLoadingDataFlag = false;
                        // The fill load starts from the oldest message in this event, after
                        // sorting it in place.
                        Message cursor = findOldMessageFromLoad(event);
                        // The fill page is at least 50 messages: a page of 15 requests 50, while a
                        // page of 80 keeps 80.
                        loadMoreAsync(FetchType.FetchTypeOld, pageCount < 50 ? 50 : pageCount, null, cursor);

                    }
                    MessageLog.e("messageUILoad", " handleDataPostEvent post event " + mOutEventListener);
                    // With no listener yet, the data stays held and the flag records that a result
                    // is ready.
                    if (mOutEventListener != null) {
                        mOutEventListener.onEvent(event);
                    } else {
                        isPreLoadOnDataComplete.set(true);
                    }
                }
            });
        }
    }

    /**
     * 根据事件内容新增数据,无效状态的消息则删除
     *
     * @param fetchType
     * @param event
     */
    private void updateDataFromEvent(final FetchType fetchType, final Event<?> event) {
        // Splits the event's messages by status: status 1 goes to removal, every other status is
        // inserted or replaces the entry with the same code. Null events and empty content change
        // nothing.
        if (event == null) {
            return;
        }
        final List<Message> dataList = (List<Message>) event.content;
        if (dataList != null && !dataList.isEmpty()) {
            List<Message> addList = new ArrayList<Message>();
            List<Message> deleteList = new ArrayList<Message>();
            for (Message data : dataList) {
                // Status 1 is the deleted mark, the same value onMessageDelete sets below.
                if (data.getStatus() == 1) {
                    deleteList.add(data);

                } else {
                    addList.add(data);
                }
            }
            if (!addList.isEmpty()) {
                // Insertions happen before removals, so a batch holding the same code twice ends
                // with the removal winning.
                addData(addList, fetchType);
            }
            if (!deleteList.isEmpty()) {
                removeDataList(deleteList);
            }
        } else {
            MessageLog.e("messageUILoad", "handleDataPostEvent " + " size is 0");
        }
    }

    /**
     * 在增加的时候会针对有状态的消息做更新,针对删除消息
     *
     * @param fetchType
     * @param updateList
     */
    private void updateExistDataFromEvent(final FetchType fetchType, final List<NtfMessageUpdate> updateList) {
        // Like updateDataFromEvent, but only messages whose code is already held are re-added, so
        // updates cannot bring in unseen messages. Status 1 messages are removed whether held or
        // not.
        if (updateList != null && !updateList.isEmpty()) {
            List<Message> addList = new ArrayList<Message>();
            List<Message> deleteList = new ArrayList<Message>();
            for (NtfMessageUpdate data : updateList) {
                if (data.getMessage().getStatus() == 1) {
                    deleteList.add(data.getMessage());

                } else {
                    // Checks the data manager by code, so an update for a message outside the
                    // loaded window is dropped.
                    if (this.mDataManager.getDataById(data.getMessage().getCode()) != null) {
                        addList.add(data.getMessage());
                    }
                }
            }
            if (!addList.isEmpty()) {
                addData(addList, fetchType);
            }
            if (!deleteList.isEmpty()) {
                removeDataList(deleteList);
            }
        }
    }


    /**
     * 在增加的时候会针对有状态的消息做更新,针对删除消息
     */
    private void updateExistDataFromMessage(final FetchType fetchType, final List<Message> updateList) {
        // Same rule for plain messages: held messages are replaced, unknown ones are ignored, and
        // status 1 means removal.
        if (updateList != null && !updateList.isEmpty()) {
            List<Message> addList = new ArrayList<Message>();
            List<Message> deleteList = new ArrayList<Message>();
            for (Message data : updateList) {
                if (data.getStatus() == 1) {
                    deleteList.add(data);

                } else {
                    if (this.mDataManager.getDataById(data.getCode()) != null) {
                        addList.add(data);
                    }
                }
            }
            if (!addList.isEmpty()) {
                addData(addList, fetchType);
            }
            if (!deleteList.isEmpty()) {
                removeDataList(deleteList);
            }
        }
    }


    private void handleLikeMesssage() {
    }


    /**
     * 分发通知
     *
     * @param event
     */
    private void postEvent(final Event<?> event) {
        // Delivers the event on the scheduler, reading the listener at run time; the event is
        // dropped if no listener is attached then.
        if (event != null) {
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    if (mOutEventListener != null) {
                        mOutEventListener.onEvent(event);
                    }
                }
            });
        }
    }

    /**
     * 数据加载完成
     */
    private void postLoadFinish() {
        // Always posts the all-finished event, unlike checkLoadIsAllFinish, which depends on
        // ishasMore.
        Event messageListPost = new Event();
        messageListPost.type = "event_type_message_load_all_finish";
        messageListPost.content = new ArrayList();
        postEvent(messageListPost);
    }

    /**
     * 新消息通知
     *
     * @param data
     */
    private void postAddMessageEvent(List<Message> data) {
        // Delivered synchronously on the caller's thread, so callers run this on the scheduler
        // after the data changed.
        Event event = new Event();
        event.type = MessageConstant.Event.MESSAGE_ARRIVE_EVENT_TYPE;
        event.content = data;
        if (mOutEventListener != null) {
            mOutEventListener.onEvent(event);
        }
    }


    /**
     * 删除消息通知
     *
     * @param success
     * @param removeMessages
     */
    private void postDeleteMessageEvent(boolean success, List<Message> removeMessages) {
        Event event = new Event();
        event.type = "event_type_message_delete";
        event.content = removeMessages;
        if (mOutEventListener != null) {
            mOutEventListener.onEvent(event);
        }
    }

    /**
     * 更新消息通知
     *
     * @param data
     */
    private void postUpdateMessageEvent(List<Message> data) {
        Event event = new Event();
        event.type = "event_type_data_update";
        event.content = data;
        if (mOutEventListener != null) {
            mOutEventListener.onEvent(event);
        }
    }

    /**
     * Returns whether a reload was needed. When cursor mode is on, it schedules a reset load of
     * the newest page with the remembered size and extra info. The reset clears the list on the
     * first batch and ends cursor mode.
     */
    public boolean smartReload() {
        boolean res = mLostPartFetchNewMessage;
        if (res) {
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {

                    // Passes reset true, so handleDataPostEvent clears the held list before
                    // inserting and clears the cursor-mode flag.
                    loadMessage(FetchType.FetchTypeOld, mSmartLoadSize, mSmartLoadExtInfo, null, res);
                }
            });

        }
        return res;
    }


    /**
     * Receives live notifications from the message service and applies them to the list on the
     * scheduler. It then posts the matching add, update, delete, upload-progress or delete-all
     * event.
     */
    private class MessageEventListener implements MessageEventListenerWithDataCompose {


        @Override
        public void onMessageArrive(final List<Message> data) {
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    //如果获取更多的有填充状态
                    if (mLostPartFetchNewMessage == false) {
                        // Arrivals are tagged in local ext, and with a non-empty trace id in the
                        // view map, before insertion so later consumers can tell live messages
                        // from loaded ones.
                        String linkTrace = LinkMonitorManager.getInstance(mIdentifier).createTrace("imMsgReceive", null, new CountInfo("imMsgReceive"));
                        for (Message message : data) {
                            message.getLocalExt().put("arriveTag", true);
                            if (!TextUtils.isEmpty(linkTrace)) {
                                message.getViewMap().put("linkTraceId", linkTrace);
                            }
                        }
                        Event messageArrivePost = new Event();
                        messageArrivePost.content = data;

                        // Goes through the status split, so an arriving status 1 message is
                        // removed rather than inserted.
                        updateDataFromEvent(FetchType.FetchTypeNew, messageArrivePost);
                        postAddMessageEvent(data);
                    }
                }
            });
        }

        @Override
        public void onMessageUpdate(final List<NtfMessageUpdate> data) {
            if (CollectionUtil.isEmpty(data)) {
                return;
            }
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    // Updates are skipped in cursor mode; otherwise only already held messages are
                    // replaced, but the update event carries the full notified list.
                    if (mLostPartFetchNewMessage == false) {
                        List<Message> messageList = new ArrayList<>();
                        for (NtfMessageUpdate update : data) {
                            messageList.add(update.getMessage());
                        }
                        Event messageUpdatePost = new Event();
                        messageUpdatePost.content = messageList;
                        // messageUpdatePost is built but the list is applied directly here.
                        updateExistDataFromMessage(FetchType.FetchTypeOld, messageList);
                        postUpdateMessageEvent(messageList);
                    }
                }
            });
        }

        @Override
        public void onMessageSend(final List<SendMessageProgress> data) {
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    // A null list is dropped inside the task; an empty list builds nothing and
                    // posts nothing.
                    if (data == null) {
                        return;
                    }
                    List<Message> insertMessages = new ArrayList<>();
                    List<SendMessageProgress> updateMessageProgresses = new ArrayList<SendMessageProgress>();
                    // Codes already held are treated as progress updates of messages shown
                    // earlier; unknown codes are new outgoing messages to insert.
                    for (SendMessageProgress sendMessageProgress : data) {
                        //消息发送通知
                        if (getId2ItemMap().containsKey(sendMessageProgress.getMessage().getCode())) {
                            updateMessageProgresses.add(sendMessageProgress);
                        } else {
                            insertMessages.add(sendMessageProgress.getMessage());
                        }
                    }
                    // New outgoing messages are inserted only outside cursor mode; progress
                    // updates for held messages are applied in both modes.
                    if (insertMessages.size() > 0 && mLostPartFetchNewMessage == false) {
                        //插入
                        Event messageArrivePost = new Event();
                        messageArrivePost.content = insertMessages;
                        updateDataFromEvent(FetchType.FetchTypeNew, messageArrivePost);
                        postAddMessageEvent(insertMessages);
                    }
                    if (updateMessageProgresses.size() > 0) {
                        //更新
                        for (SendMessageProgress sendMessageProgress : updateMessageProgresses) {
                            // Statuses other than 0 and 13 update the held entry's status and
                            // progress and post an upload-progress event. Statuses 0 and 13
                            // replace the whole message and post an update event.
                            if (sendMessageProgress.getMessage().getStatus() != 0
                                    && sendMessageProgress.getMessage().getStatus() != 13) {
                                //把上传事件发送掉
                                MessageStatusHandle.updateMessageStatus(getId2ItemMap(), sendMessageProgress.getMessage().getCode(), sendMessageProgress.getMessage().getStatus(), sendMessageProgress.getProgress());
                                postUploadEvent(sendMessageProgress.getMessage(), sendMessageProgress.getProgress());
                            } else {
                                //更新数据
                                Event messageUpdatePost = new Event();
                                // Replacement uses the status split, so a message that now has
                                // status 1 is removed instead.
                                messageUpdatePost.content = Collections.singletonList(sendMessageProgress.getMessage());
                                updateDataFromEvent(FetchType.FetchTypeOld, messageUpdatePost);
                                postUpdateMessageEvent(Collections.singletonList(sendMessageProgress.getMessage()));
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onMessageRevoke(final List<NtfMessageStatusUpdate> data) {
            if (CollectionUtil.isEmpty(data)) {
                return;
            }
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    // Revokes are ignored in cursor mode and for codes not held; held messages get
                    // status 2 in place before being re-applied.
                    if (mLostPartFetchNewMessage == false) {
                        Map<MsgCode, Message> dataMap = getId2ItemMap();
                        if (dataMap == null) {
                            return;
                        }
                        List<Message> messageList = new ArrayList<Message>();
                        for (NtfMessageStatusUpdate revokeUpdate : data) {
                            Message message = dataMap.get(revokeUpdate.getCode());
                            if (message == null) {
                                continue;
                            }
                            //标记为已撤回
                            message.setStatus(2);
                            // Only held messages are collected, so the update event lists exactly
                            // those that were changed.
                            messageList.add(message);
                        }
                        updateExistDataFromMessage(FetchType.FetchTypeOld, messageList);
                        postUpdateMessageEvent(messageList);
                    }
                }
            });
        }

        @Override
        public void onMessageDelete(final List<NtfMessageStatusUpdate> data) {
            if (data == null) {
                return;
            }
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    // Deletes apply even in cursor mode. Held messages get status 1 and are
                    // removed, and the update event is posted even when nothing matched.
                    List<Message> messageList = new ArrayList<>();
                    Map<MsgCode, Message> dataMap = getId2ItemMap();
                    if (dataMap != null) {
                        for (NtfMessageStatusUpdate deleteUpdate : data) {
                            Message message = dataMap.get(deleteUpdate.getCode());
                            //标记为已删除
                            if (message != null) {
                                message.setStatus(1);
                                messageList.add(message);
                            }
                        }
                        if (messageList.size() > 0) {
                            removeDataList(messageList);
                        }
                    }
                    // The event carries the removed messages, whose status is now 1.
                    postUpdateMessageEvent(messageList);
                }
            });
        }

        @Override
        public void onMessageReadStatus(final List<NtfMessageReadState> data) {
            if (CollectionUtil.isEmpty(data)) {
                return;
            }
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    // Read states are ignored in cursor mode and for codes not held; held messages
                    // take the notified receiver state before being re-applied.
                    if (mLostPartFetchNewMessage == false) {
                        Map<MsgCode, Message> dataMap = getId2ItemMap();
                        if (dataMap == null) {
                            return;
                        }
                        List<Message> messageList = new ArrayList<Message>();
                        for (NtfMessageReadState deleteUpdate : data) {
                            Message message = dataMap.get(deleteUpdate.getCode());
                            if (message == null) {
                                continue;
                            }
                            //是否已经已读
                            message.setReceiverState(deleteUpdate.getState());
                            messageList.add(message);
                        }
                        updateExistDataFromMessage(FetchType.FetchTypeOld, messageList);
                        postUpdateMessageEvent(messageList);
                    }
                }
            });
        }

        @Override
        public void onMessageDeleteByConversation(final List<NtfDeleteConversationMessage> ntfDeleteConversationMessageList) {
            if (CollectionUtil.isEmpty(ntfDeleteConversationMessageList)) {
                return;
            }
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    for (NtfDeleteConversationMessage ntf : ntfDeleteConversationMessageList) {
                        // Only notifications for this conversation's code clear the list; others
                        // in the batch are skipped.
                        if (TextUtils.equals(ntf.getConversationCode(), conversation.getConversationCode())) {
                            //sdk 层面是清空了
                            Event messageDeletePost = Event.obtain(MessageConstant.Event.MESSAGE_DELETE_ALL_BY_CONVERSATION_EVENT_TYPE, null, conversation.getConversationIdentifier());
                            List<Message> dataList = new ArrayList<>();
                            // The held messages are copied into arg3 before clearData, so
                            // listeners still get what was removed.
                            dataList.addAll(getObservableList());
                            messageDeletePost.arg3 = dataList;
                            // Clears through the base provider's clearData, not only the data
                            // manager.
                            clearData();
                            if (null != mOutEventListener) {
                                mOutEventListener.onEvent(messageDeletePost);
                            }
                        }
                    }

                }
            });

        }

        @Override
        public void onMessageDeleteByTag(List<String> tagList) {
            // Deleting by tag is not handled here; debug builds throw and other builds ignore it.
            if (Env.isDebug()) {
                throw new RuntimeException(" onMessageDeleteByTag  db  not impl ");
            }
        }
    }

    /**
     * Carries the message in both content and arg1, and the progress value in arg3; delivery is
     * synchronous and is skipped without a listener.
     */
    private void postUploadEvent(Message message, int progress) {
        Event uploadEvent = new Event();
        uploadEvent.type = MessageConstant.Event.MESSAGE_UPLOAD_PROGRESS_EVENT_TYPE;
        uploadEvent.content = message;
        uploadEvent.arg1 = message;
        uploadEvent.arg3 = progress;
        MessageLog.e(TAG, "postUploadEvent progress is " + progress);
        if (mOutEventListener != null) {
            mOutEventListener.onEvent(uploadEvent);
        }
    }

    /**
     * The load hook may replace cursors in loadMessage and run after-load work; onDestroy clears
     * it.
     */
    public void setIMessageLoadHook(IMessageLoadHook messageLoadHook) {
        this.mIMessageLoadHook = messageLoadHook;
    }

    private void removeMessageLoadHook() {
        this.mIMessageLoadHook = null;
    }


    /**
     * Shortcut without extra info.
     */
    private void dealOnLoadData(List<Message> messageList, int loadPageCount, boolean isReset, Message cursor, final FetchType fetchType) {
        dealOnLoadData(messageList, loadPageCount, isReset, cursor, fetchType, null);
    }

    /**
     * 将加载结果封装为加载事件并分发
     */
    private void dealOnLoadData(List<Message> messageList, int loadPageCount, boolean isReset, Message cursor, final FetchType fetchType, Map<String, Object> extInfo) {
        // Posts an empty load event when the list is null, or when a cursor load returned only the
        // cursor itself, meaning nothing new exists in that direction. Otherwise the messages go
        // through handleDataPostEvent.
        if (messageList == null || (cursor != null && messageList.size() == 1 && cursor.equals(messageList.get(0)))) {
            Event messageListPost = new Event();
            messageListPost.type = "event_type_message_load";
            messageListPost.content = new ArrayList();
            messageListPost.arg1 = isReset;
            // arg2 is true only for cursorless loads, marking them as initial loads rather than
            // paging.
            messageListPost.arg2 = cursor != null ? false : true;
            postEvent(messageListPost);
        } else {
            Event messageListPost = new Event();
            messageListPost.type = "event_type_message_load";
            // Same meaning as in the empty branch: true only for a cursorless, initial load.
            messageListPost.arg2 = cursor == null;
            int realLoadCount = messageList.size();
            messageListPost.content = messageList;
            messageListPost.arg1 = isReset;
            messageListPost.ext = new HashMap<>();
            // The cursor's local ext is copied into the event's ext, so listeners can see data
            // attached to the paging anchor.
            if (cursor != null && cursor.getLocalExt() != null) {
                messageListPost.ext.putAll(cursor.getLocalExt());
            }
            // Has-more is inferred from size: 15 messages for a page of 15 means true, 14 means
            // false.
            handleDataPostEvent(loadPageCount, fetchType, messageListPost, realLoadCount >= loadPageCount, isReset);
        }
    }


    /**
     * 处理上报
     *
     * @param startTime
     * @param loadPageCount
     * @param loadMessageList
     * @param cursor
     * @param fetchType
     */
    private void dealReportMessageDelay(final long startTime, final int loadPageCount, final List<Message> loadMessageList, final Message cursor, boolean isReset, final FetchType fetchType) {

        // Paging results are held back until at least 500 ms after the load started; cursorless
        // results, or results later than that, go out at once.
        long reportDelay = checkShouldReportMessageDelay(startTime);
        if (cursor != null && reportDelay > 0) {
            // A TimeScheduler gets the remaining time as a delay, e.g. a load finishing after 120
            // ms waits 380 ms more; any other scheduler runs the step at once.
            if (mScheduler instanceof TimeScheduler) {
                mScheduler.run(new BaseRunnable() {
                    @Override
                    public void execute() {
                        doLoadMessageAfter(loadPageCount, loadMessageList, cursor, isReset, fetchType);
                    }
                }, reportDelay);
            } else {
                mScheduler.run(new BaseRunnable() {
                    @Override
                    public void execute() {
                        doLoadMessageAfter(loadPageCount, loadMessageList, cursor, isReset, fetchType);
                    }
                });
            }
        } else {
            doLoadMessageAfter(loadPageCount, loadMessageList, cursor, isReset, fetchType);
        }

    }

    /**
     * Final step of a load. Sends all-finished if no more data exists, posts the messages for
     * cursor loads only, then clears the loading flag. Cursorless loads were already posted batch
     * by batch in loadMessage.
     */
    private void doLoadMessageAfter(final int loadPageCount, final List<Message> messageList, final Message cursor, boolean isReset, FetchType fetchType) {
        checkLoadIsAllFinish(loadPageCount, messageList.size());
        if (cursor != null) {
            dealOnLoadData(messageList, loadPageCount, isReset, cursor, fetchType);
        }
        mLoadingDataFlag = false;
    }

    /**
     * Positive while less than 500 ms have passed since startTime; zero or negative means no
     * delay.
     */
    private long checkShouldReportMessageDelay(long startTime) {
        long reportDelay = 500 - (SystemClock.uptimeMillis() - startTime);
        return reportDelay;
    }


    /**
     * After-load step for loadMessage. Without a load hook, or with no messages, it goes straight
     * to the delayed post. With a hook, cursorless loads just finish, while cursor loads wait for
     * the hook's callback before posting.
     */
    private void doLoadMessageAfter(final long startTime, final List<Message> messageList, final int loadPageCount, boolean isReset, final Message cursor, final FetchType fetchType) {
        // A null list also takes this path, but doLoadMessageAfter then calls messageList.size(),
        // so callers pass a list; loadMessage always passes one.
        if (mIMessageLoadHook == null || messageList == null || messageList.size() <= 0) {
            MessageLog.e("messageUILoad", "doLoadMessageAfter dealOnLoadData ");
            dealReportMessageDelay(startTime, loadPageCount, messageList, cursor, isReset, fetchType);
        } else {
            //有自定义的游标
            if (cursor == null) {
                // Cursorless results were already posted in onData and the hook already ran there,
                // so only the finish steps remain.
                checkLoadIsAllFinish(loadPageCount, messageList.size());
                mLoadingDataFlag = false;
            } else {
                Map<String, Object> extInfo = new HashMap<>();
                extInfo.put("dataSource", mType);
                // Posting waits for the hook's callback, so a hook that never calls back leaves
                // the loading flag set; the callback's own list is not used.
                mIMessageLoadHook.loadMessageAfter(conversation, extInfo, cursor, new ArrayList<>(messageList), new IMessageResPreLoadCallBack() {
                    @Override
                    public void onMessageResLoadComplete(List<Message> loadMessageList) {

                        MessageLog.e("messageUILoad", "after res time: " + (SystemClock.uptimeMillis() - startTime));
                        dealReportMessageDelay(startTime, loadPageCount, messageList, cursor, isReset, fetchType);
                        mLoadingDataFlag = false;
                    }
                });
            }
        }
    }


    /**
     * 获取type
     *
     * @return
     */
    public String getType() {
        return mType;
    }

    public Conversation getConversation() {
        return conversation;
    }


    @Override
    public void onDestroy() {
        // Tears down in roughly the reverse order of onStart: removes the service listener, stops
        // and removes the hooks, drops the load hook and clears both preload flags.
        super.onDestroy();
        if (null != messageEventListener) {
            if (messageService != null) {
                messageService.removeEventListener(messageEventListener);
            }
            messageEventListener = null;
        }
        if (null != messageHook) {
            messageHook.onStop();
            this.removeDataProviderHook(messageHook);
        }
        if (null != mergeHook) {
            mergeHook.onStop();
            this.removeDataProviderHook(mergeHook);
        }

        if (null != bcContentEmpty) {
            bcContentEmpty.onStop();
            this.removeDataProviderHook(bcContentEmpty);
        }

        if (null != mMessageViewMapHook) {
            mMessageViewMapHook.onStop();
        }

        removeMessageLoadHook();
        // Clearing this makes checkInitFinish load again if the provider is reused.
        isPreLoadComplete.set(false);
        isPreLoadOnDataComplete.set(false);

    }

    /**
     * Looks up a merged message by code through the merge hook; returns null when no merge hook
     * exists.
     */
    public Message getMergeMessage(MsgCode messageCode) {
        if (mergeHook != null) {
            return mergeHook.getMergeMessage(messageCode);
        }
        return null;
    }

    /**
     * Lets callers release or force the single-flight guard, e.g. after handling a load outside
     * this class.
     */
    public void setLoadingDataFlag(boolean loadingDataFlag) {
        this.mLoadingDataFlag = loadingDataFlag;
    }


    /**
     * Reports an error at once for a null or empty list. Otherwise it marks the messages read
     * through the service together with their merged children, one level deep from each message's
     * view map.
     */
    public void setMessageReaded(List<Message> messageList, DataCallback<List<Message>> callback) {
        if (CollectionUtil.isEmpty(messageList)) {
            if (callback != null) {
                callback.onError(null, "messages is null", null);
            }
            return;
        }
        // Parents come before their children; nested lists inside children are not expanded.
        List<Message> wrapper = new ArrayList<>();
        for (Message message : messageList) {
            wrapper.add(message);
            if (message.getViewMap().get("messageList") != null) {
                wrapper.addAll((List<Message>) message.getViewMap().get("messageList"));
            }
        }
        if (messageService != null) {
            messageService.setMessageReaded(wrapper, null, callback);
        }


    }

    /**
     * Switches loadMoreAsync between the base class cursor lookups and the flattening scans that
     * include merged children.
     */
    public void skipMerge(boolean skip) {
        this.mSkipMergeFlag = skip;
    }


    /**
     * Replaces the flag object itself, so other holders of the old AtomicBoolean stop seeing
     * updates made here.
     */
    public void setIsPreLoadOnDataComplete(AtomicBoolean isPreLoadOnDataComplete) {
        this.isPreLoadOnDataComplete = isPreLoadOnDataComplete;
    }

    public AtomicBoolean getIsPreLoadOnDataComplete() {
        return isPreLoadOnDataComplete;
    }

    public IMessageLoadHook getIMessageLoadHook() {
        return mIMessageLoadHook;
    }
}
