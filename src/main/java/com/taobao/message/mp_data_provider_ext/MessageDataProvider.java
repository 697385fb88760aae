/*
 * Keeps an ordered, observable list of one conversation's messages, fills it from the data SDK
 * message service and keeps it in step with that service's events. A load starts in loadInit,
 * preloadMessage or loadMoreAsync. It runs through loadMessage or the cursor and range variants,
 * and ends in handleDataPostEvent, which merges results into the inherited data manager on the
 * scheduler and hands a load event to the outer listener. That step may queue further
 * old-direction loads until the list reaches the requested size. mLoadingDataFlag lets only one
 * load run at a time, mLostPartFetchNewMessage marks a list opened at a cursor, and
 * isPreLoadComplete lets a later init replay data already loaded. onStart registers the global
 * listener and list hooks, and onDestroy removes them and resets the preload flags.
 */
package com.taobao.message.mp_data_provider_ext;

import com.alibaba.fastjson.JSON;
import com.taobao.message.constant.MessageConstant;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.extmodel.message.util.MessageUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.core.TimeScheduler;
import com.taobao.message.kit.link.MessageLinkGuardian;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MessageMonitor;
import com.taobao.message.model.Result;
import com.taobao.message.mp_data_provider_ext.message.MessageFilterByTargetHook;
import com.taobao.message.mp_data_provider_ext.message.MessageStatusHandle;
import com.taobao.message.mp_data_provider_ext.message.message_merge.MessageMergeHook;
import com.taobao.message.platform.dataprovider.list_data_provider.IDataProviderHook;
import com.taobao.message.platform.dataprovider.list_data_provider.ListDataProvider;
import com.taobao.message.platform.dataprovider.list_data_provider.UniqueIdProvider;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.ListMessageResult;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.condition.OrCondition;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * List provider keyed by MsgCode; the ordering of the list and of every cursor search comes from
 * the comparator passed to the constructor.
 */
public class MessageDataProvider extends ListDataProvider<MsgCode, Message> {
    public static final int READ_STATUS_CORRECTING_SIZE = 10;
    /**
     * Default page size, used for mInitLoadSize until loadInit stores the caller's size.
     */
    public static final int PAGE_SIZE = 15;
    private static final String TAG = "MessageDataProvider.";
    /**
     * Gate for loads: each loader checks it inside a scheduler task and sets it before querying,
     * and completion or error paths clear it. It is volatile because the public loadMoreAsync also
     * reads it on the caller's thread.
     */
    private volatile boolean mLoadingDataFlag = false;
    /**
     * Set when init started at a cursor message; loadMoreAsync then takes the newest list item as
     * cursor for new-direction fetches instead of always using the oldest.
     */
    private boolean mRangeFlag = false;
    /**
     * init full data by range
     */
    private boolean mInitFullFlag = false;
    /**
     * True while the list was opened at a cursor and may lack messages newer than it. While set,
     * arrive and update events are not applied, loadMoreAsync allows FetchTypeNew queries, and
     * smartReload does a clearing reload. Range init, fallback paths and a reset in
     * handleDataPostEvent clear it.
     */
    private volatile boolean mLostPartFetchNewMessage = false;
    /**
     * Size and extra info of the last loadInit call, kept so smartReload can repeat the initial
     * load with the same arguments.
     */
    private int mInitLoadSize = PAGE_SIZE;
    private Map<String, String> mInitLoadExtInfo;
    /**
     * Created and registered once in onStart; the null check there keeps later onStart calls from
     * registering a second listener.
     */
    private EventListener mGlobalEventListener;
    /**
     * Optional hook fetched from the global container under the identifier and type plus
     * "bcContentEmpty"; onStart and onDestroy check it for null before use.
     */
    private IDataProviderHook bcContentEmpty;
    private MessageFilterByTargetHook messageHook;
    private MessageMergeHook mergeHook;
    /**
     * hasMore flag of the most recent batch delivered to loadMessage; checkLoadIsAllFinish reads
     * it to decide whether to send the all-finish event.
     */
    private boolean ishasMore = false;

    /**
     * Together with mIdentifier, selects which DataSDKService the container returns for every
     * query.
     */
    private String mType;
    private ConversationIdentifier convIdentifier;

    /**
     * 初始化消息加载标示
     */
    private AtomicBoolean isPreLoadComplete = new AtomicBoolean(false);

    /**
     * Set by handleDataPostEvent when data was merged while no outer listener was attached, so a
     * caller can tell that loaded data is waiting; onDestroy resets it.
     */
    private AtomicBoolean isPreLoadOnDataComplete = new AtomicBoolean(false);

    /**
     * The unique-id provider makes MsgCode the key the inherited data manager uses for lookups
     * such as getDataById.
     */
    public MessageDataProvider(Comparator<Message> comparator, String identifier, String type, TimeScheduler scheduler, ConversationIdentifier conversationIdentifier) {
        super(new UniqueIdProvider<MsgCode, Message>() {
            @Override
            public MsgCode getUniqueId(Message data) {
                return data.getMsgCode();
            }
        }, comparator, identifier, scheduler);
        mType = type;
        this.convIdentifier = conversationIdentifier;
        this.mScheduler = scheduler;
        // Configure inherited list behaviour; these values are interpreted by ListDataProvider.
        replaceFlag(2);
        setAppendNewMode(1);
        // Both hooks are built here and only attached to the list in onStart.
        messageHook = new MessageFilterByTargetHook(convIdentifier);
        mergeHook = new MessageMergeHook(mType, this);
        bcContentEmpty = GlobalContainer.getInstance().get(IDataProviderHook.class,identifier,type + "bcContentEmpty");
    }

    /**
     * Must be set before a cursor loadInit: true loads everything from the cursor onward with one
     * range query, false loads a page around the cursor.
     */
    public void setInitFullFlag(boolean initFullFlag) {
        mInitFullFlag = initFullFlag;
    }

    public void loadInit(final ConversationIdentifier conversationIdentifier, final FetchType fetchType, final int size, final Map<String, String> extInfo) {
        loadInit(conversationIdentifier, fetchType, size, extInfo, null);
    }

    /**
     * Entry point for the first page. With a cursor code the list opens at that message; without
     * one it opens at the latest page.
     */
    public void loadInit(final ConversationIdentifier conversationIdentifier, final FetchType fetchType, final int size, final Map<String, String> extInfo, final MsgCode cursorMessageCode) {
        // Stored before the early return so smartReload always repeats the most recent request.
        mInitLoadSize = size;
        mInitLoadExtInfo = extInfo;
        // If an earlier load already filled the list and marked preload complete, the current data
        // is replayed to the listener and no query is made.
        if (checkInitFinish(size)) {
            return;
        }
        // Set synchronously, before the task is queued, so the lost-part state is in place as soon
        // as this method returns, even if the queued task is later dropped because a load is in
        // flight.
        if (cursorMessageCode != null) {
            mLostPartFetchNewMessage = true;
        }
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                // Another load is running; this request is dropped rather than queued.
                if (mLoadingDataFlag) {
                    return;
                }
                mLoadingDataFlag = true;
                if (cursorMessageCode != null) {
                    mRangeFlag = true;
                    loadCodeCursorMessage(conversationIdentifier, cursorMessageCode, fetchType, size, extInfo);
                } else {
                    loadMessage(conversationIdentifier, fetchType, size, extInfo, null,false);
                }
            }
        });
    }

    /**
     * Like loadInit, but the preload check and loading gate are evaluated inside the scheduled
     * task. With a cursor it delegates to loadInit, which queues a second task and checks again.
     */
    public void preloadMessage(final ConversationIdentifier conversationIdentifier, final FetchType fetchType, final int size, final Map<String, String> extInfo, final MsgCode cursorMessageCode) {
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                if (mLoadingDataFlag){
                    return;
                }
                if (checkInitFinish(size)) {
                    mLoadingDataFlag = false;
                    return;
                }
                if (cursorMessageCode==null){
                    mLoadingDataFlag = true;
                    loadMessage(conversationIdentifier, fetchType, size, extInfo, null,false);
                }else {
                    loadInit(conversationIdentifier,fetchType,size,extInfo,cursorMessageCode);
                }
            }
        });
    }

    /**
     * Returns true when the data manager holds items and a load has marked preload complete. In
     * that case, if an outer listener exists, it queues a load event carrying the current list
     * with arg1 false (no clear) and checks the all-finish state. With no listener it still
     * returns true but posts nothing.
     */
    private boolean checkInitFinish(int size) {
        if (mDataManager.getDataCount() > 0 && isPreLoadComplete.get()) {
            MessageLog.e("messageUILoad", "preloadMessage  is load finish ");
            //预加载结束
            if (mOutEventListener != null) {
                //数据回调
                mScheduler.run(new BaseRunnable() {
                    @Override
                    public void execute() {
                        Event event = new Event();
                        event.type = "event_type_message_load";
                        event.content = getListData();
                        event.arg1 = false;
                        MessageLog.e("messageUILoad", "ui callback ");
                        if (mOutEventListener != null) {
                            mOutEventListener.onEvent(event);
                        }
                    }
                });
                checkLoadIsAllFinish(size, mDataManager.getDataCount());
            }
            return true;
        }
        return false;
    }


    /**
     * Returns whether a reload was queued. When the list is in lost-part state it reloads the
     * latest page with cursor null and isClear true; that flag travels through dealOnLoadData to
     * handleDataPostEvent, which clears the data manager and the lost-part flag before merging. It
     * neither checks nor sets mLoadingDataFlag.
     */
    public boolean smartReload(){
        // Captured now, so the queued task reloads with reset true even if the flag changes before
        // it runs.
        final boolean reset = mLostPartFetchNewMessage;
        if (reset) {
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    loadMessage(convIdentifier, FetchType.FetchTypeOld, mInitLoadSize, mInitLoadExtInfo, null, reset);
                }
            });
        }
        return reset;
    }


    /**
     * 查询本地消息
     */
    private void loadCodeCursorMessage(ConversationIdentifier conversationIdentifier, final MsgCode cursorMessageCode, final FetchType fetchType, final int size, final Map<String, String> extInfo) {
        if (MessageLog.isDebug()){
            MessageLog.d(TAG, "loadCodeCursorMessage: "+cursorMessageCode.toString());
        }
        final DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,mIdentifier,mType);
        if (dataSDKService!=null) {
            dataSDKService.getMessageService().listMessageByMessageCode(Collections.singletonList(cursorMessageCode), FetchStrategy.FORCE_LOCAL, null, null, new DataCallback<Result<List<Message>>>() {
                // Only the last onData delivery is kept; onComplete acts on it alone.
                Result<List<Message>> lastResult;

                @Override
                public void onData(Result<List<Message>> data) {
                    lastResult = data;
                }

                @Override
                public void onComplete() {
                    // The cursor path runs only when exactly one message matched; zero or several
                    // matches fall back to the latest page.
                    if (lastResult != null && lastResult.getData() != null && lastResult.getData().size() == 1) {

                        // Range init with no end bound selects every message whose sortedTime is
                        // at or after the cursor's, so nothing newer is missing and the lost-part
                        // flag can be cleared.
                        if (mInitFullFlag) {
                            mLostPartFetchNewMessage = false;
                            loadMessageByRangeInit(conversationIdentifier, lastResult.getData().get(0), null, size, extInfo);
                        } else {
                            loadMessageInit(conversationIdentifier, fetchType, size, extInfo, lastResult.getData().get(0));
                        }
                    } else {
                        // Falling back to the latest page means the list starts from the newest
                        // messages, so the lost-part state no longer applies.
                        mLostPartFetchNewMessage = false;
                        loadMessage(conversationIdentifier, fetchType, size, extInfo, null,false);
                    }
                    // Marked complete as soon as the branch is chosen, before the chosen load has
                    // returned any data.
                    isPreLoadComplete.getAndSet(true);
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object errorObj) {
                    mLostPartFetchNewMessage = false;
                    loadMessage(conversationIdentifier, fetchType, size, extInfo, null,false);
                    isPreLoadComplete.set(false);

                }
            });

        }
    }

    /**
     * init 从游标消息开始拉取消息
     */
    private void loadMessageInit(final ConversationIdentifier conversationIdentifier, FetchType fetchType, int size, final Map<String, String> extInfo,final Message cursor) {

        // Passed to the service as an empty info map; unlike loadMessage, no conversation entry is
        // added.
        Map<String, Object> info = new HashMap<>();
        MessageLog.e("MessageDataProvider.MessageLink.", "start loadMessage#" + fetchType + ", cursor:" + (cursor == null ? "null" : cursor.getMsgCode())+ "conversationIdentifier:"+conversationIdentifier);
        final DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,mIdentifier,mType);
        if (dataSDKService!=null) {
            dataSDKService.getMessageService().listMessageByTarget(conversationIdentifier,
                    FetchStrategy.REMOTE_WHILE_LACK_LOCAL,
                    cursor,
                    size,
                    fetchType,
                    null,
                    info,
                    new DataCallback<com.taobao.message.model.Result<ListMessageResult>>() {
                        com.taobao.message.model.Result<ListMessageResult> lastResult;

                        @Override
                        public void onData(com.taobao.message.model.Result<ListMessageResult> data) {
                            lastResult = data;
                        }

                        @Override
                        public void onComplete() {
                            // The cursor message is placed first and the fetched messages follow,
                            // so the cursor itself is always part of the posted page.
                            List<Message> data = new ArrayList<Message>();
                            data.add(cursor);
                            if (lastResult != null && lastResult.getData() != null && lastResult.getData().messages != null) {
                                data.addAll(lastResult.getData().messages);
                            }
                            tryAppendOldDataInitAndPost(conversationIdentifier, size, cursor, data);
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object errorObj) {

                            MessageLog.e(TAG, "MessageDataProvider errorMsg = " + errorMsg + " errorObj = " + JSON.toJSONString(errorObj));
                            Event event = new Event();
                            event.type = "event_type_message_load";
                            List<Message> content = new ArrayList<>();
                            content.add(cursor);
                            event.content = content;
                            handleDataPostEvent(size, FetchType.FetchTypeOld, event, content.size() >= size);
                            mLoadingDataFlag = false;
                        }
                    });
        }
    }

    /**
     * If data already holds size items it is handed back at once, on the calling thread. Otherwise
     * up to size older messages before the cursor are fetched and inserted at the front of data,
     * in place. Example: data [cursor, n1, n2] with size 15 becomes [o1..ok, cursor, n1, n2].
     * Because the caller's list is changed in place, the caller's own reference to data sees the
     * older messages too.
     */
    private void tryAppendOldDataInit(ConversationIdentifier conversationIdentifier, int size, Message cursor, List<Message> data, DataCallback<List<Message>> callback){
        if (data.size()>=size){
            callback.onData(data);
            callback.onComplete();
            return;
        }

        DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,mIdentifier,mType);
        if (dataSDKService!=null) {
            dataSDKService.getMessageService().listMessageByTarget(conversationIdentifier,
                    FetchStrategy.REMOTE_WHILE_LACK_LOCAL,
                    cursor,
                    size,
                    FetchType.FetchTypeOld,
                    null,
                    null,
                    new DataCallback<Result<ListMessageResult>>() {
                        // Only the last result delivered is kept and merged on completion.
                        Result<ListMessageResult> lastResult;

                        @Override
                        public void onData(Result<ListMessageResult> data) {
                            lastResult = data;
                        }

                        @Override
                        public void onComplete() {
                            MessageLog.e(TAG,"finish tryAppendOldDataInit");
                            if (lastResult != null && lastResult.getData() != null && lastResult.getData().messages != null) {
                                if (data.size() > 0) {
                                    // Older messages go in front of the existing ones so the list
                                    // keeps older-to-newer order ahead of the cursor.
                                    data.addAll(0, lastResult.getData().messages);
                                } else {
                                    data.addAll(lastResult.getData().messages);
                                }
                            }
                            if (callback != null) {
                                callback.onData(data);
                                callback.onComplete();
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object errorObj) {
                            if (callback != null) {
                                callback.onError(errorCode, errorMsg, errorObj);
                            }
                        }
                    });
        }
    }

    /**
     * Runs the top-up and posts the resulting page as one load event, then releases the loading
     * gate.
     */
    private void tryAppendOldDataInitAndPost(ConversationIdentifier conversationIdentifier, int size, final Message cursor, final List<Message> data){
        tryAppendOldDataInit(conversationIdentifier, size, cursor, data, new DataCallback<List<Message>>() {
            List<Message> lastResult;
            @Override
            public void onData(List<Message> dataList) {
                lastResult = dataList;
            }

            @Override
            public void onComplete() {
                if (lastResult == null) {
                    lastResult = new ArrayList<>();
                    lastResult.add(cursor);
                }
                Event event = new Event();
                event.type = "event_type_message_load";
                // data is the list tryAppendOldDataInit filled in place, so it already holds the
                // older messages.
                event.content = data;
                // hasMore is true only when the merged page reached the requested size, which
                // allows handleDataPostEvent to queue a further old-direction load if the list is
                // still short.
                handleDataPostEvent(size, FetchType.FetchTypeOld, event, data.size() >= size);
                mLoadingDataFlag = false;
            }
            @Override
            public void onError(String errorCode, String errorMsg, Object errorObj) {

                MessageLog.e(TAG, "MessageDataProvider errorMsg = " + errorMsg + " errorObj = " + JSON.toJSONString(errorObj));
                mLoadingDataFlag = false;
                Event event = new Event();
                event.type = "event_type_message_load";
                List<Message> content = new ArrayList<>();
                content.add(cursor);
                event.content = content;
                handleDataPostEvent(size, FetchType.FetchTypeOld, event, content.size() >= size);
            }

        });
    }


    //范围查询
    private void loadMessageByRangeInit(final ConversationIdentifier conversationIdentifier, final Message messageFrom, final Message messageEnd, final int size, final Map<String, String> extInfo) {
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {

                final Condition condition = new AndCondition();
                PropertyCondition condition1 = new PropertyCondition(MessagePODao.Properties.ConvTargetId, OperatorEnum.EQUAL, conversationIdentifier.getTarget().getTargetId());

                Condition condition2 = new OrCondition();
                Condition condition3 = new AndCondition();
                // An AND with no children is still added to the OR; only the present bounds
                // constrain it.
                if (messageFrom!=null) {
                    condition3.addCondition(new PropertyCondition(MessagePODao.Properties.SortedTime, OperatorEnum.GREATER, messageFrom.getSortedTime()));
                }
                if (messageEnd!=null) {
                    condition3.addCondition(new PropertyCondition(MessagePODao.Properties.SortedTime, OperatorEnum.LESS, messageEnd.getSortedTime()));
                }
                condition2.addCondition(condition3);
                if (messageFrom!=null) {
                    condition2.addCondition(new PropertyCondition(MessagePODao.Properties.SortedTime, OperatorEnum.EQUAL, messageFrom.getSortedTime()));
                }
                if (messageEnd!=null) {
                    condition2.addCondition(new PropertyCondition(MessagePODao.Properties.SortedTime, OperatorEnum.EQUAL, messageEnd.getSortedTime()));
                }
                condition.addCondition(condition1, condition2);

                final DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,mIdentifier,mType);
                if (dataSDKService!=null) {
                    dataSDKService.getMessageService().listMessageByCondition(condition,
                            new DataCallback<List<Message>>() {
                                // Accumulates every batch, because the service may deliver results
                                // in several onData calls; empty or null batches are skipped.
                                List<Message> fullMessage = new ArrayList<>();

                                @Override
                                public void onData(List<Message> data) {
                                    if (data == null || data.isEmpty()) {
                                        return;
                                    }
                                    fullMessage.addAll(data);
                                }

                                @Override
                                public void onComplete() {
                                    Event event = new Event();
                                    event.type = "event_type_message_load";
                                    event.content = fullMessage;
                                    // The whole range goes out as one event. Example: size 15 and
                                    // 20 matching messages gives hasMore true, but the list
                                    // already holds at least 15, so no further load is queued.
                                    handleDataPostEvent(size, FetchType.FetchTypeOld, event, fullMessage.size() >= size);
                                    mLoadingDataFlag = false;
                                }

                                @Override
                                public void onError(String errorCode, String errorMsg, Object errorObj) {
                                    MessageLog.e(TAG, "MessageDataProvider errorMsg = " + errorMsg);
                                    MessageLinkGuardian.msgDPLoadMonitor("msg_dp_exception",mIdentifier, "listMessageByCondition#Ex_" + errorMsg,errorCode+"|"+errorMsg);
                                    mLoadingDataFlag = false;
                                }
                            });
                }
            }
        });
    }

    /**
     * Flattens the top-level items together with the child messages some items carry under the
     * "messageList" view key, sorts the copy with mComparator and returns its first element, which
     * loadMoreAsync uses as cursor for the "imba" type. The observable list itself is not
     * reordered.
     */
    private Message findOldMessage(List<Message> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return null;
        }
        List<Message> allMessage = new ArrayList<>();
        for (Message data : dataList) {
            allMessage.add(data);
            if (data.getViewMap().get("messageList") != null) {
                allMessage.addAll((List<Message>)data.getViewMap().get("messageList"));
            }
        }
        Collections.sort(allMessage, mComparator);
        return allMessage.get(0);
    }



    /**
     * Sorts event.content in place with mComparator and returns its first element. The caller
     * delivers the same event afterwards, so the listener receives the sorted order.
     */
    private Message findOldMessageFromLoad(Event event){
        List<Message> content = (List<Message>)event.content;
        if (content==null||content.isEmpty()){
            return null;
        }
        Collections.sort(content,mComparator);
        return content.get(0);
    }

    /**
     * 异步加载更多
     *
     * @param conversationIdentifier
     * @param size
     */
    public void loadMoreAsync(final ConversationIdentifier conversationIdentifier, final FetchType fetchType, final int size, final Map<String, String> extInfo) {
        if (mLoadingDataFlag) {
            return;
        }
        loadMoreAsync(conversationIdentifier, fetchType, size, extInfo, null);
    }

    /**
     * 异步加载时间,更多的查询
     *
     * @param conversationIdentifier 会话id
     * @param size                   加载条数
     * @param extInfo                存放额外信息
     * @param oldMessageCursor       相对时间锚点
     */
    private void loadMoreAsync(final ConversationIdentifier conversationIdentifier, final FetchType fetchType, final int size, final Map<String, String> extInfo, final Message oldMessageCursor) {
        MessageLog.e("messageUILoad", " loadMoreAsync ");
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                MessageLog.e("messageUILoad", " start loadMoreAsync");
                Message message = null;
                if (mLoadingDataFlag) {
                    MessageLog.e("messageUILoad", " loadMoreAsync return ");
                    return;
                }
                mLoadingDataFlag = true;
                // While the list is not in lost-part state, a new-direction request is answered
                // with an empty load event and no query, since arrive events add newer messages in
                // that state.
                if (!mLostPartFetchNewMessage && fetchType == FetchType.FetchTypeNew) {
                    mLoadingDataFlag = false;
                    Event event = new Event();
                    event.type = "event_type_message_load";
                    event.content = new ArrayList<>();
                    postEvent(event);
                    return;
                }
                if (oldMessageCursor == null) {
                    // The "imba" type searches every item, merged children included, for its
                    // cursor; other types use the inherited getOldData, or getNewData for
                    // new-direction fetches after a cursor init.
                    if ("imba".equals(mType)) {
                        //找出最老的element进行FetchTypeOld
                        message = findOldMessage(getObservableList());
                    } else {
                        if (mRangeFlag) {
                            if (FetchType.FetchTypeNew.equals(fetchType)) {
                                message = getNewData();
                            } else {
                                message = getOldData();
                            }
                        } else {
                            message = getOldData();
                        }
                    }
                } else {
                    message = oldMessageCursor;
                }
                loadMessage(conversationIdentifier, fetchType, size, extInfo, message,false);
            }
        });
    }


    /**
     * Queries the service from cursor in fetchType direction, collecting every batch. With a null
     * cursor, the load of the latest page, each batch is posted as it arrives; with a cursor,
     * posting waits for completion and goes through doLoadMessageAfter. isClear is passed down so
     * a smartReload clears the list before the first merge.
     */
    private void loadMessage(final ConversationIdentifier conversationIdentifier, FetchType fetchType, final int size, final Map<String, String> extInfo, Message cursor, final boolean isClear) {

        Map<String, Object> info = new HashMap<>();
        MessageLog.e("messageUILoad", " start loadMessage " + conversationIdentifier);
        //将会话数据传递下去
        info.put("conversation", mConversation);
        info.put("need_report_message_first", Boolean.FALSE);

        // The load hook may replace the cursor; a null return keeps the caller's cursor.
        if (mIMessageLoadHook != null) {
            final Message customCursor = mIMessageLoadHook.customCursor(conversationIdentifier, cursor, getObservableList());
            if (customCursor != null) {
                cursor = customCursor;
            }
        }
        final DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,mIdentifier,mType);
        if (dataSDKService!=null) {
            final Message cursor_final = cursor;
            dataSDKService.getMessageService().listMessageByTarget(conversationIdentifier,
                    FetchStrategy.REMOTE_WHILE_LACK_LOCAL,
                    cursor,
                    size,
                    fetchType,
                    null,
                    info,
                    new DataCallback<com.taobao.message.model.Result<ListMessageResult>>() {

                        // Per-request state of this callback: whether the first batch was handled
                        // and every message seen so far, kept in insertion order.
                        protected int loadSize = 0;
                        protected boolean isFirst = true;
                        private final long startTime = System.currentTimeMillis();
                        private long firstOnDataTime = 0;
                        // Messages are collected in a LinkedHashSet, so a message delivered in
                        // more than one batch is counted once, and arrival order is kept.
                        private LinkedHashSet<Message> mMessageHashSet = new LinkedHashSet<Message>();

                        @Override
                        public void onData(com.taobao.message.model.Result<ListMessageResult> data) {
                            List<Message> dataList = new ArrayList<>();
                            if (data!=null && data.getData()!=null){
                                // Overwritten by each batch, so the last batch's hasMore is the
                                // one checkLoadIsAllFinish sees.
                                ishasMore = data.getData().hasMore;
                                if (data.getData().messages !=null && data.getData().messages.size()>0){
                                    dataList.addAll(data.getData().messages);
                                }
                            }
                            long endTime = System.currentTimeMillis();
                            long useTime = endTime - startTime;
                            if (Env.isDebug() && dataList != null && isFirst) {
                                MessageLog.e("messageUILoad", "****load onData  use time is " + useTime + "  " + dataList.size() + " " + conversationIdentifier + " " + Thread.currentThread().getName());
                            }
                            // For the latest-page load each batch is merged and posted at once, so
                            // the list fills progressively.
                            if (cursor_final==null) {
                                dealOnLoadData(dataList, size, isClear,cursor_final);
                                // The hook is told about the first batch only, with a null
                                // callback, so no resource preload is awaited on this path.
                                if (isFirst){
                                    if (mIMessageLoadHook != null) {
                                        Map<String, Object> info = new HashMap<>();
                                        info.put("dataSource", mType);
                                        mIMessageLoadHook.loadMessageAfter(convIdentifier,info,cursor_final, new ArrayList<>(dataList), null);
                                    }
                                    isFirst = false;
                                }
                            }
                            if (dataList != null && dataList.size() > 0) {
                                mMessageHashSet.addAll(dataList);
                            }
                        }

                        @Override
                        public void onComplete() {

                            // Hands the collected messages to the after-load step, which posts
                            // them for cursor loads and checks the all-finish state for every
                            // load.
                            doLoadMessageAfter(startTime, new ArrayList<>(mMessageHashSet), size, isClear,cursor_final);
                            // Only the latest-page load marks preload complete, so a later
                            // loadInit can replay the list instead of querying again.
                            if(cursor_final==null){
                                isPreLoadComplete.getAndSet(true);
                            }
                            if (Env.isDebug()) {
                                MessageLog.e("messageUILoad", "****load Complete  use time is " + (System.currentTimeMillis() - startTime) + "  " + mMessageHashSet.size());
                            } else {
                                MessageLog.e("messageUILoad", "  onComplete " + mMessageHashSet.size());
                            }

                            // Reports total load time for this type, entity type and page size.
                            MessageMonitor.commitMessageLoadStat(mType, conversationIdentifier.getEntityType(),
                                    System.currentTimeMillis() - startTime, firstOnDataTime, size);
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object errorObj) {

                            MessageLog.e(TAG, "MessageDataProvider errorMsg = " + errorMsg + " errorObj = " + JSON.toJSONString(errorObj));

                            // Releases the gate and posts whatever was collected before the
                            // failure; for the latest-page load those batches were already posted
                            // once.
                            if (cursor_final==null){
                                isPreLoadComplete.set(false);
                            }
                            mLoadingDataFlag = false;
                            // Failures of new-direction fetches are not sent to the load monitor.
                            if (fetchType != FetchType.FetchTypeNew) {
                                MessageLinkGuardian.msgDPLoadMonitor("msg_dp_exception",mIdentifier, "loadMessage#" + fetchType + "_" + errorMsg,errorCode+"|"+errorMsg);
                            }
                            dealOnLoadData(new ArrayList<Message>(mMessageHashSet), size, isClear,cursor_final);
                        }
                    });
        }
    }

    /**
     * Posts one loaded page. A null list, or a cursor load that returned only the cursor itself,
     * produces an empty load event and leaves the list unchanged. Anything else is merged through
     * handleDataPostEvent with hasMore = dataSize >= size and reset = isClear. Example: size 15
     * and 15 messages gives hasMore true, so another old page is queued if the list still has
     * fewer than 15 items after merging.
     */
    private void dealOnLoadData(List<Message> data,int size,boolean isClear,Message cursor_final) {
        if (data == null||(cursor_final!=null&&data.size()==1&&cursor_final.equals( data.get(0)))) {
            // 无新数据，post 空事件回调
            Event event = new Event();
            event.type = "event_type_message_load";
            event.content = new ArrayList<>();
            event.arg1 = isClear;
            postEvent(event);
            return;
        }
        // 异步回调事件
        final Event event = new Event();
        event.type = "event_type_message_load";
        final int dataSize = data.size();
        event.content = data;
        event.arg1 = isClear;
        handleDataPostEvent(size, FetchType.FetchTypeOld, event, dataSize >= size,isClear);
        return ;
    }
    //检查所有数据是否全部加载完毕
    private void checkLoadIsAllFinish(int size,int dataSize){
        if (!ishasMore) {
            //全部数据加载完毕
            MessageLog.e("messageUILoad", "send load IsAllFinish event ");
            Event allFinishEvent = new Event();
            allFinishEvent.type = "event_type_message_load_all_finish";
            allFinishEvent.content = new ArrayList<>();
            postEvent(allFinishEvent);
        } else{
            MessageLog.e("messageUILoad", "send add loading event ");
        }
    }

    /**
     * 加载定位消息前后的消息
     *
     * @param conversationIdentifier
     */
    public void loadAsyncAndLocateMsg(final ConversationIdentifier conversationIdentifier, final int size, final MsgCode msgCode, final Map<String, Object> extInfo) {
        final Message cursor = getDataById(msgCode);
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                final DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,mIdentifier,mType);
                if (dataSDKService!=null) {
                    dataSDKService.getMessageService().listMessageByTarget(conversationIdentifier,
                            FetchStrategy.REMOTE_WHILE_LACK_LOCAL,
                            cursor,
                            size,
                            FetchType.FetchTypeNew,
                            null,
                            extInfo,
                            new DataCallback<com.taobao.message.model.Result<ListMessageResult>>() {

                                @Override
                                public void onData(com.taobao.message.model.Result<ListMessageResult> dataNew) {
                                    if (MessageLog.isDebug()) {
                                        MessageLog.d(TAG, "dataNew: " + JSON.toJSONString(dataNew));
                                    }
                                    MessageLog.e("MessageDataProvider.MessageLink.", "loadAsyncAndLocateMsg#dataNew:"+ MessageUtil.getMsgCodes(dataNew.getData().messages));
                                    // The older query starts from each newer-side delivery, so
                                    // every onData of the outer call runs its own older query and
                                    // posts its own combined event.
                                    dataSDKService.getMessageService().listMessageByTarget(conversationIdentifier,
                                            FetchStrategy.REMOTE_WHILE_LACK_LOCAL,
                                            cursor,
                                            size,
                                            FetchType.FetchTypeOld,
                                            null,
                                            extInfo,
                                            new DataCallback<com.taobao.message.model.Result<ListMessageResult>>() {

                                                @Override
                                                public void onData(com.taobao.message.model.Result<ListMessageResult> data) {
                                                    if (MessageLog.isDebug()) {
                                                        MessageLog.d(TAG, "dataOld: " + JSON.toJSONString(data));
                                                    }
                                                    MessageLog.e("MessageDataProvider.MessageLink.", "loadAsyncAndLocateMsg#dataOld:"+MessageUtil.getMsgCodes(data.getData().messages));

                                                    List<Message> dataList = new ArrayList<Message>();
                                                    dataList.addAll(dataNew.getData().messages);
                                                    dataList.addAll(data.getData().messages);
                                                    Event event = new Event();
                                                    event.type = "event_type_message_load";
                                                    event.content = dataList;
                                                    // hasMore is false, so this page never queues
                                                    // further loads.
                                                    handleDataPostEvent(size, FetchType.FetchTypeOld, event, false);
                                                }

                                                @Override
                                                public void onError(String errorCode, String errorMsg, Object errorObj) {
                                                    MessageLog.e(TAG, "MessageDataProvider errorMsg = " + errorMsg + " errorObj = " + JSON.toJSONString(errorObj));
                                                    MessageLinkGuardian.msgDPLoadMonitor("msg_dp_exception",mIdentifier, "listMessageByTarget#Old_" + errorMsg,errorCode+"|"+errorMsg);
                                                    Event event = new Event();
                                                    event.type = "event_type_message_load";
                                                    event.content = new ArrayList<Message>();
                                                    postEvent(event);
                                                    return;
                                                }

                                                @Override
                                                public void onComplete() {

                                                }
                                            });
                                }

                                @Override
                                public void onError(String errorCode, String errorMsg, Object errorObj) {
                                    MessageLog.e(TAG, "MessageDataProvider errorMsg = " + errorMsg + " errorObj = " + JSON.toJSONString(errorObj));
                                    MessageLinkGuardian.msgDPLoadMonitor("msg_dp_exception",mIdentifier, "listMessageByTarget#New_" + errorMsg,errorCode+"|"+errorMsg);
                                    Event event = new Event();
                                    event.type = "event_type_message_load";
                                    event.content = new ArrayList<Message>();
                                    postEvent(event);
                                    return;
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            }
        });
    }

    /**
     * get messages by (start, end)
     *
     * @param conversationIdentifier
     * @param start
     * @param end
     */
    public void loadMessageByRange(final ConversationIdentifier conversationIdentifier, final Message start, final Message end, final Map<String, String> extInfo) {
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {

                final Condition condition = new AndCondition();
                PropertyCondition condition1 = new PropertyCondition(MessagePODao.Properties.ConvTargetId, OperatorEnum.EQUAL, conversationIdentifier.getTarget().getTargetId());

                Condition condition2 = new OrCondition();
                Condition condition3 = new AndCondition();
                condition3.addCondition(new PropertyCondition(MessagePODao.Properties.MsgTime, OperatorEnum.GREATER, start.getSendTime()),
                        new PropertyCondition(MessagePODao.Properties.MsgTime, OperatorEnum.LESS, end.getSendTime()));
                condition2.addCondition(condition3,
                        new PropertyCondition(MessagePODao.Properties.MsgTime, OperatorEnum.EQUAL, start.getSendTime()),
                        new PropertyCondition(MessagePODao.Properties.MsgTime, OperatorEnum.EQUAL, end.getSendTime()));
                condition.addCondition(condition1, condition2);

                final DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,mIdentifier,mType);
                if (dataSDKService!=null) {
                    dataSDKService.getMessageService().listMessageByCondition(condition,
                            new DataCallback<List<Message>>() {

                                @Override
                                public void onData(List<Message> data) {
                                    if (MessageLog.isDebug()) {
                                        MessageLog.d(TAG, "dataOld: " + JSON.toJSONString(data));
                                    }
                                    MessageLog.e("MessageDataProvider.MessageLink.", "listMessageByCondition:"+(data==null?"[]":MessageUtil.getMsgCodes(data)));
                                    Event event = new Event();
                                    event.type = "event_type_message_load";
                                    event.content = data;
                                    if (data != null) {
                                        // querySize equals the batch size and hasMore is false, so
                                        // no follow-up page is queued; a null batch is forwarded
                                        // as an event with null content without touching the list.
                                        handleDataPostEvent(data.size(), FetchType.FetchTypeOld, event, false);
                                    } else {
                                        postEvent(event);
                                    }
                                }

                                @Override
                                public void onError(String errorCode, String errorMsg, Object errorObj) {
                                    MessageLog.e(TAG, "MessageDataProvider errorMsg = " + errorMsg + " errorObj = " + JSON.toJSONString(errorObj));
                                    MessageLinkGuardian.msgDPLoadMonitor("msg_dp_exception",mIdentifier, "listMessageByCondition#Old_" + errorMsg,errorCode+"|"+errorMsg);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            }
        });
    }

    /**
     * Maps codes to messages held in the current list; codes not loaded are skipped, so the result
     * may be shorter than the input.
     */
    private List<Message> getMessageByCodes(List<MsgCode> msgCodes) {
        List<Message> messages = new ArrayList<Message>();
        for (MsgCode msgCode : msgCodes) {
            Message message = getDataById(msgCode);
            if (message != null) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * 删除单个消息&合并消息里的子消息
     *
     * @param msgCodes msgCodes
     */
    public void remove(final List<MsgCode> msgCodes) {
        if (msgCodes == null || msgCodes.size() == 0) {
            return;
        }
        final List<Message> deletedMsgList = getMessageByCodes(msgCodes);
        if (deletedMsgList.size() == 0) {
            return;
        }

        // The full list sent to the service holds the top-level messages plus children at every
        // depth, while only the top-level list is removed locally and reported in the event.
        List<Message> deletedMsgListFull = new ArrayList<Message>();
        deletedMsgListFull.addAll(deletedMsgList);
        getAlldeleteMessageRecurse(deletedMsgList, deletedMsgListFull);

        final DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,mIdentifier,mType);
        if (dataSDKService!=null) {
            dataSDKService.getMessageService().deleteMessage(deletedMsgListFull, new DataCallback<List<Boolean>>() {
                @Override
                public void onData(List<Boolean> results) {
                    MessageLog.e("MessageDataProvider.MessageLink.", "removeMsgs:"+MessageUtil.getMsgCodes(deletedMsgList) + ", result:" + JSON.toJSONString(results));
                    // A null result list counts as nothing deleted: the list stays as it is and no
                    // event is posted.
                    if (results != null) {
                        //delete local message cache
                        mScheduler.run(new BaseRunnable() {
                            @Override
                            public void execute() {
                                removeDataList(deletedMsgList);
                                postDeleteMessageEvent(true, deletedMsgList);
                            }
                        });
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object errorObj) {

                    MessageLinkGuardian.msgDPLoadMonitor("msg_dp_exception",mIdentifier, "removeMessage_" + errorMsg,errorCode+"|"+errorMsg);
                    mScheduler.run(new BaseRunnable() {
                        @Override
                        public void execute() {
                            postDeleteMessageEvent(false, new ArrayList<Message>());
                        }
                    });
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    //set messages in conversation readed
    public void setMessageReaded(List<Message> messages, DataCallback<List<Message>> callback) {
        if (CollectionUtil.isEmpty(messages)) {
            if (callback != null) {
                callback.onError(null, "messages is null", null);
            }
            return;
        }
        List<Message> subMessages = new ArrayList<>();
        //处理子消息已读未读
        for (Message message : messages) {
            subMessages.add(message);
            if (message.getViewMap().get("messageList") != null) {
                subMessages.addAll((List<Message>)message.getViewMap().get("messageList"));
            }
        }
        final DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,mIdentifier,mType);
        if (dataSDKService!=null) {
            dataSDKService.getMessageService().setMessageReaded(subMessages, callback);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mGlobalEventListener == null) {
            final DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,mIdentifier,mType);
            if (dataSDKService!=null) {
                mGlobalEventListener = new MessageEventListener();
                dataSDKService.getMessageService().addEventListener(mGlobalEventListener);
            }
        }
        if (messageHook != null) {
            addDataProviderHook(messageHook);
            messageHook.onStart();
        }
        if (mergeHook != null) {
            addDataProviderHook(mergeHook);
            mergeHook.onStart();
        }
        if(bcContentEmpty != null){
            addDataProviderHook(bcContentEmpty);
            bcContentEmpty.onStart();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGlobalEventListener != null) {
            final DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class,mIdentifier,mType);
            if (dataSDKService!=null) {
                dataSDKService.getMessageService().removeEventListener(mGlobalEventListener);
            }
            mGlobalEventListener = null;
        }
        if (messageHook != null) {
            messageHook.onStop();
            removeDataProviderHook(messageHook);
        }
        if (mergeHook != null) {
            mergeHook.onStop();
            removeDataProviderHook(mergeHook);
        }
        if(bcContentEmpty != null){
            bcContentEmpty.onStop();
            removeDataProviderHook(bcContentEmpty);
        }
        removeMessageLoadHook();
        isPreLoadComplete.set(false);
        isPreLoadOnDataComplete.set(false);
    }

    /**
     * 移除消息加载回调
     */
    private void removeMessageLoadHook() {
        mIMessageLoadHook = null;
    }

    /**
     * Applies service events to the list on the scheduler, so they are handled in the same task
     * queue as load results, then forwards every event, whatever its type, to the outer listener.
     */
    private class MessageEventListener implements EventListener {

        @Override
        public void onEvent(final Event<?> event) {
            if (event == null) {
                return;
            }
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    if (MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE.equals(event.type)) {
                        // Updates touch only messages already in the list, and are skipped while
                        // newer messages may be missing.
                        if (!mLostPartFetchNewMessage) {
                            updateExistDataFromEvent(FetchType.FetchTypeOld, event);
                        }
                    } else if (MessageConstant.Event.MESSAGE_ARRIVE_EVENT_TYPE.equals(event.type)) {
                        // Arrivals are skipped in lost-part state so a new message is not placed
                        // next to a gap; smartReload brings them in later.
                        if (!mLostPartFetchNewMessage) {
                            updateDataFromEvent(FetchType.FetchTypeNew, event);
                        }
                    } else if (MessageConstant.Event.MESSAGE_UPLOAD_PROGRESS_EVENT_TYPE.equals(event.type)) {
                        MessageStatusHandle.updateMessageStatus(getId2ItemMap(),event);
                    } else if (MessageConstant.Event.MESSAGE_DELETE_EVENT_TYPE.equals(event.type)) {
                        List<Message> messageList = (List<Message>) event.content;
                        if (messageList != null && messageList.size() > 0) {
                            removeDataList(messageList);
                        }
                    } else if (MessageConstant.Event.MESSAGE_DELETE_ALL_BY_CONVERSATION_EVENT_TYPE.equals(event.type)) {
                        List<ConversationIdentifier> conversationIdentifierList = (List<ConversationIdentifier>) event.content;
                        if (!CollectionUtil.isEmpty(conversationIdentifierList)) {
                            // Before clearing, the current list is copied into arg3, so the
                            // forwarded event tells the listener which messages were dropped.
                            if (conversationIdentifierList.contains(convIdentifier)) {
                                List<Message> dataList = new ArrayList<>();
                                dataList.addAll(getObservableList());
                                event.arg3 = dataList;
                                clearData();
                            }
                        }
                    }


                    if (mOutEventListener != null) {
                        mOutEventListener.onEvent(event);
                    }
                }
            });
        }
    }

    /**
     * 尝试更新数据
     *
     * @param fetchType
     * @param event
     */
    private void updateDataFromEvent(final FetchType fetchType, final Event<?> event) {
        if (event == null) {
            return;
        }
        List<Message> dataList = (List<Message>) event.content;
        if (dataList != null && !dataList.isEmpty()) {
            List<Message> localDataList = new ArrayList<>();
            List<Message> removeDataList = new ArrayList<>();
            for (Message message : dataList) {
                if (message.getDeleteStatus() == 1) {
                    removeDataList.add(message);
                } else {
                    localDataList.add(message);
                }
            }
            if (!localDataList.isEmpty()) {
                addData(localDataList, fetchType);
            }
            if (!removeDataList.isEmpty()) {
                removeDataList(removeDataList);
            }
        } else {
            MessageLog.e("messageUILoad", "handleDataPostEvent  size is 0");
        }
    }

    /**
     * updateExistDataFromEvent
     * @param fetchType
     * @param event
     */
    private void updateExistDataFromEvent(final FetchType fetchType, final Event<?> event){
        if (event == null) {
            return;
        }
        List<Message> dataList = (List<Message>) event.content;
        if (dataList != null && !dataList.isEmpty()) {
            List<Message> localDataList = new ArrayList<>();
            List<Message> removeDataList = new ArrayList<>();
            for (Message message : dataList) {
                if (message.getDeleteStatus() == 1) {
                    removeDataList.add(message);
                } else if (mDataManager.getDataById(message.getMsgCode()) != null) {
                    localDataList.add(message);
                }
            }
            if (!localDataList.isEmpty()) {
                addData(localDataList, fetchType);
            }
            if(!removeDataList.isEmpty()) {
                removeDataList(removeDataList);
            }
        }
    }

    /**
     * 触发消息回调方法
     *
     * @param event
     */
    private void postEvent(final Event<?> event) {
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

    private void handleDataPostEvent(final int querySize, final FetchType fetchType, final Event<?> event, final boolean hasMore) {
        handleDataPostEvent(querySize, fetchType, event, hasMore, false);

    }

    /**
     * Runs on the scheduler so merging never blocks the caller's thread. With reset, the data
     * manager and lost-part flag are cleared first. After merging, if the list is still shorter
     * than querySize and hasMore is set, the gate is released and another old-direction page is
     * queued from the first message of this event. Example: querySize 15, a full page of 15 with
     * only 12 items left after merging, so 15 more are requested before that message.
     */
    private void handleDataPostEvent(final int querySize, final FetchType fetchType, final Event<?> event, final boolean hasMore, final boolean reset) {
        if (event == null) {
            return;
        }
        //保证消息更新完成为异步操作，不阻塞执行的线程
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                if (reset){
                    MessageLog.e("messageUILoad","handleDataPostEvent clear");
                    mDataManager.clearData();
                    mLostPartFetchNewMessage = false;
                }
                MessageLog.e("messageUILoad"," start updateDataFromEvent ");
                updateDataFromEvent(fetchType, event);
                if ((getObservableList().size() < querySize) && hasMore) {
                    mLoadingDataFlag = false;
                    final Message message = findOldMessageFromLoad(event);
                    loadMoreAsync(convIdentifier, FetchType.FetchTypeOld, querySize, null, message);
                }
                MessageLog.e("messageUILoad"," handleDataPostEvent post event "+mOutEventListener);
                // Without a listener the data stays merged and the flag records that it is waiting
                // to be shown.
                if (mOutEventListener != null) {
                    mOutEventListener.onEvent(event);
                } else {
                    isPreLoadOnDataComplete.set(true);
                }
                return;
            }
        });
    }

    /**
     * 内部消息删除方法
     *
     * @param dataList
     */
    public boolean removeMsgDataList(final List<Message> dataList) {
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                removeDataList(dataList);
                postDeleteMessageEvent(true, dataList);
            }
        });
        return true;
    }

    /**
     * Same removal on the calling thread, without posting a delete event.
     */
    public boolean removeMsgDataInThread(final List<Message> dataList) {
        removeDataList(dataList);
        return true;
    }

    /**
     * Queues the add and an add event; returns true before they run.
     */
    public boolean addMsgData(final List<Message> dataList, final FetchType fetchType) {
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                addData(dataList, fetchType);
                postAddMessageEvent(dataList);
            }
        });
        return true;
    }

    /**
     * Adds on the calling thread without posting an event.
     */
    public boolean addMsgDataInThread(final List<Message> dataList, final FetchType fetchType) {
        addData(dataList, fetchType);
        return true;
    }

    /**
     * Queues the update and an update event; returns true before they run.
     */
    public boolean updateMsgData(final List<Message> dataList) {
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                updateData(dataList);
                postUpdateMessageEvent(dataList);
            }
        });
        return true;
    }

    /**
     * Updates on the calling thread without posting an event.
     */
    public boolean updateMsgDataInThread(final List<Message> dataList) {
        updateData(dataList);
        return true;
    }

    /**
     * Delivers synchronously on the current thread; callers in this class invoke it from scheduler
     * tasks.
     */
    private void postDeleteMessageEvent(boolean success, List<Message> deletedMessageList){
        Event event = new Event();
        event.type = "event_type_message_delete";
        event.content = deletedMessageList;
        if (mOutEventListener != null) {
            mOutEventListener.onEvent(event);
        }
    }

    private void postAddMessageEvent(List<Message> messageList){
        Event event = new Event();
        event.type = "event_type_message_add";
        event.content = messageList;
        if (mOutEventListener != null) {
            mOutEventListener.onEvent(event);
        }
    }

    private void postUpdateMessageEvent(List<Message> messageList){
        Event event = new Event();
        event.type = "event_type_data_update";
        event.content = messageList;
        if (mOutEventListener != null) {
            mOutEventListener.onEvent(event);
        }
    }

    /**
     * Depth-first walk over the "messageList" children at every level, appending them to list.
     * Example: A holding [B] and B holding [C] appends B, then C.
     */
    private void getAlldeleteMessageRecurse(List<Message> deletedMessageList, List<Message> list) {
        if (deletedMessageList == null || deletedMessageList.isEmpty()) {
            return;
        }
        for (int index = 0; index < deletedMessageList.size(); index++) {
            Message message = deletedMessageList.get(index);
            if (message.getViewMap().get("messageList") != null) {
                List<Message> subMessages = (List<Message>)message.getViewMap().get("messageList");
                list.addAll(subMessages);
                getAlldeleteMessageRecurse(subMessages, list);
            }
        }
    }

    /**
     * With a load hook and non-empty data: for the latest-page load the batches were already
     * posted from onData, so only the all-finish check runs and the gate is released. For a cursor
     * load the hook is asked to preload resources first, and posting waits for its callback.
     * Without a hook or with no data, the delayed post step runs at once.
     */
    private void doLoadMessageAfter(final long startTime, final List<Message> data, final int size, final boolean isClear,final Message cursor_final) {
        if (mIMessageLoadHook != null && data != null && data.size() > 0) {
            if (cursor_final==null){
                checkLoadIsAllFinish(size, data.size());
                mLoadingDataFlag = false;
                return;
            }
            Map<String, Object> info = new HashMap<>();
            info.put("dataSource", mType);
            mIMessageLoadHook.loadMessageAfter(convIdentifier,info,cursor_final, new ArrayList<>(data), new IMessageResPreLoadCallBack() {
                @Override
                public void onMessageResLoadComplete(List<Message> list) {
                    //数据回调
                    long endTime = System.currentTimeMillis();
                    long useTime = endTime - startTime;
                    MessageLog.e("messageUILoad", "after res time: " + useTime);
                    dealReportMessageDelay(startTime, size, data, cursor_final, isClear);
                    mLoadingDataFlag = false;
                }
            });
        } else {
            MessageLog.e("messageUILoad", "doLoadMessageAfter dealOnLoadData ");
            dealReportMessageDelay(startTime, size, data, cursor_final, isClear);
        }
    }
    //返回报消息的delay
    private void dealReportMessageDelay(final long startTime, final int size, final List<Message> data, final Message cursor_final, final boolean isClear){
        long remainTime = checkShouldReportMessageDelay(startTime);
        if (cursor_final!=null&& remainTime>0){
            //防抖动
            if (mScheduler instanceof TimeScheduler){
                ((TimeScheduler) mScheduler).run(new BaseRunnable() {
                    @Override
                    public void execute() {
                        doLoadMessageAfter(size, data, cursor_final, isClear);
                    }
                },remainTime);
            }else {
                mScheduler.run(new BaseRunnable() {
                    @Override
                    public void execute() {
                        doLoadMessageAfter(size, data, cursor_final, isClear);
                    }
                });
            }
            return;
        }
        doLoadMessageAfter(size, data, cursor_final, isClear);
    }

    //检测上报消息推延时间
    private long checkShouldReportMessageDelay(long searchTime){

        long useTime = System.currentTimeMillis()-searchTime;
        long remainTime = 500L-useTime;
        return remainTime;
    }

    /**
     * Sends the all-finish check first, then posts the page for cursor loads only (latest-page
     * batches were posted on arrival), then releases the gate.
     */
    private void doLoadMessageAfter(int size, List<Message> data, Message cursor_final, boolean isClear){
        //告知外部是否全部加载完毕
        checkLoadIsAllFinish(size,data.size());
        if (cursor_final!=null){
            dealOnLoadData(data, size, isClear,cursor_final);
        }
        mLoadingDataFlag = false;
    }
    /**
     * 获取对话标识
     *
     * @return
     */
    public ConversationIdentifier getConvIdentifier() {
        return convIdentifier;
    }

    /**
     * 获取dataSDK类型
     *
     * @return
     */
    public String getType() {
        return mType;
    }

    /**
     * 消息加载回调
     */
    private IMessageLoadHook mIMessageLoadHook;

    public IMessageLoadHook getIMessageLoadHook() {
        return mIMessageLoadHook;
    }

    public void setIMessageLoadHook(IMessageLoadHook IMessageLoadHook) {
        this.mIMessageLoadHook = IMessageLoadHook;
    }

    /**
     * Overrides the load gate directly; leaving it true blocks every loader until a completion
     * path or another call clears it.
     */
    public void setLoadingDataFlag(boolean loadingDataFlag) {
        this.mLoadingDataFlag = loadingDataFlag;
    }

    //会话数据信息
    private Conversation mConversation;

    public Conversation getConversation() {
        return mConversation;
    }

    public void setConversation(Conversation mConversation) {
        this.mConversation = mConversation;
    }

    public AtomicBoolean getIsPreLoadOnDataComplete() {
        return isPreLoadOnDataComplete;
    }

    /**
     * Swaps the flag object itself; handleDataPostEvent sets whichever instance is held when its
     * task runs.
     */
    public void setIsPreLoadOnDataComplete(AtomicBoolean isPreLoadOnDataComplete) {
        this.isPreLoadOnDataComplete = isPreLoadOnDataComplete;
    }
}
