/*
 * Applies one batch of synced data in a fixed order: new conversations, new messages, message
 * updates and then conversation updates. Callers fill four cached lists through the add methods,
 * and execute then chains one observable stage per non-empty list. Each stage runs a private
 * handler that ends in a DataCallback, and the callback is bridged into onNext/onCompleted/onError
 * of the stage. The update handlers first read existing records from the conversation or message
 * service, apply only the fields the sync body actually carries, and hand the changed records to
 * the received adapters. When the chain finishes, the outcome is reported once to the TaskContext.
 */
package com.taobao.message.ripple.base.sync.task;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.chain.core.Observable;
import com.taobao.message.kit.chain.core.OnSubscribe;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.chain.core.functions.Func1;
import com.taobao.message.datasdk.kit.fulllink.FullLinkExtHelper;
import com.taobao.message.datasdk.kit.fulllink.FullLinkStatistic;
import com.taobao.message.datasdk.ripple.adapter.IConversationReceived;
import com.taobao.message.datasdk.ripple.adapter.IMessageReceived;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.ripple.base.procotol.body.ConversationBody;
import com.taobao.message.ripple.base.procotol.body.UpdateMessageBody;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationCodeHelper;
import com.taobao.message.service.inter.conversation.model.ConversationContent;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MessageSummary;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.message.model.MsgCodeHelper;
import com.taobao.message.service.inter.message.model.UnReadInfo;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.sync_sdk.common.TaskContext;
import com.taobao.message.sync_sdk.executor.inter.BaseTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base task that holds the four per-task caches and the handlers that apply them; subclasses only
 * supply the constructor arguments shown here.
 */
public abstract class BaseMessageAndSessionTask extends BaseTask {
    protected static final String TAG = "BaseMessageAndSessionTask";
    protected static final String TAG_PERFORMANCE = "RippleTaskPerf";

    /**
     * identifier and type together act as the lookup key for every service and adapter fetched
     * from GlobalContainer in the constructor, so they must be set before those lookups run.
     */
    protected String identifier;
    protected String type;
    protected String userId;
    protected String accountType;

    /**
     * Services resolved once per task from the DataSDKService registered for identifier and type;
     * the update handlers use them to read existing records before changing them.
     */
    protected MessageService messageService;
    protected ConversationService conversationService;

    /**
     * Adapters that receive the final lists; each handler passes its DataCallback straight into
     * them, so completion of a stage is decided by these adapters.
     */
    protected IConversationReceived conversationReceived;
    protected IMessageReceived messageReceived;

    //cache msg and session
    protected List<Message> messageList;
    /**
     * Whole conversations to push as they are, consumed by handleConversationList without any
     * lookup.
     */
    protected List<Conversation> conversationList;
    /**
     * Partial message updates keyed later by messageId; only messages already stored locally are
     * affected.
     */
    protected List<UpdateMessageBody> updateMessageBodyList;
    /**
     * Partial conversation updates; each body is matched to an existing conversation through a
     * ConversationIdentifier built from its typeData.
     */
    protected List<ConversationBody> updateConversationBodyList;

    /**
     * Services and adapters are looked up here rather than in execute, so a task built before its
     * identifier/type is registered in GlobalContainer will hold whatever the container returns at
     * construction time.
     */
    protected BaseMessageAndSessionTask(String identifier, String type, String userId, String accountType){
        this.identifier = identifier;
        this.type = type;
        this.userId = userId;
        this.accountType = accountType;
        // DataSDKService is fetched separately for each of the two services; both lookups use the
        // same key pair.
        this.messageService = GlobalContainer.getInstance().get(DataSDKService.class, this.identifier, this.type).getMessageService();
        this.conversationService = GlobalContainer.getInstance().get(DataSDKService.class, this.identifier, this.type).getConversationService();
        this.conversationReceived = GlobalContainer.getInstance().get(IConversationReceived.class, this.identifier, this.type);
        this.messageReceived = GlobalContainer.getInstance().get(IMessageReceived.class, this.identifier, this.type);

        // All four caches start empty, and execute skips the stage of any list that is still
        // empty.
        this.messageList = new ArrayList<>();
        this.conversationList = new ArrayList<>();
        this.updateMessageBodyList = new ArrayList<>();
        this.updateConversationBodyList = new ArrayList<>();
    }

    /**
     * Appends without copying or checking for duplicates; the same message added twice is pushed
     * twice by handleMessageList.
     */
    public void addMessage(Message message){
        this.messageList.add(message);
    }

    public void addSession(Conversation conversation){
        this.conversationList.add(conversation);
    }

    /**
     * Each body is processed by handleUpdateMessageList; bodies with null typeData are silently
     * dropped there.
     */
    public void addUpdateMessageBody(UpdateMessageBody updateMessageBody){updateMessageBodyList.add(updateMessageBody);}

    public void addUpdateConversationBody(ConversationBody conversationBody){updateConversationBodyList.add(conversationBody);}

    /**
     * Runs the cached conversation, message and update handlers one after another,
     * then reports the result to the task context.
     */
    @Override
    public void execute(TaskContext taskContext, Map<String, Object> map) {
        // Logs the four list sizes so a task can be matched to the stages that will actually be
        // chained below.
        MessageLog.i(TAG, "begin BaseMessageAndSessionTask, count(messageList)=" + CollectionUtil.size(messageList) +
                ",count(conversationList)=" + CollectionUtil.size(conversationList) + ",count(updateMessageBodyList)=" +
                CollectionUtil.size(updateMessageBodyList) + ", count(updateConversationBodyList)=" + CollectionUtil.size(updateConversationBodyList));
        // Start time of the whole chain, used only for the debug duration log in the final
        // subscriber.
        final long beginTaskTime = System.currentTimeMillis();

        // Seed stage: emits one null and completes, so the first appended stage runs exactly once;
        // if all four lists are empty the final subscriber receives onNext then onCompleted and
        // the task completes with no work.
        Observable<Void> startObservable = Observable.create(new OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        });
        // Each stage below is created inside the previous stage's flatMap function, so it is only
        // started after the earlier stage emits onNext; a stage that reports false or an error
        // emits onError instead and the later stages are never started.
        if(!CollectionUtil.isEmpty(conversationList)){
            startObservable = startObservable.flatMap(new Func1<Void, Observable<Void>>() {
                @Override
                public Observable<Void> call(Void aVoid) {
                    return Observable.create(new OnSubscribe<Void>() {
                        @Override
                        public void call(final Subscriber<? super Void> subscriber) {
                            MessageLog.e(TAG, "begin handleConversationList");
                            final long beginConvTime = System.currentTimeMillis();
                            // The callback is the bridge from the adapter's DataCallback to this
                            // stage's subscriber: onData(true) continues the chain, onData(false)
                            // turns into an error, and onComplete finishes the stage.
                            handleConversationList(new DataCallback<Boolean>() {
                                @Override
                                public void onData(Boolean aBoolean) {
                                    MessageLog.e(TAG, "handleConversationList onData " + aBoolean);
                                    // A false result is treated the same as an error, so the
                                    // message stages after this one are not run for a batch whose
                                    // conversations failed.
                                    if(aBoolean){
                                        subscriber.onNext(null);
                                    } else {
                                        subscriber.onError(new RippleRuntimeException("handleConversationList error!!!"));
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    MessageLog.e(TAG, "handleConversationList onComplete");
                                    if(Env.isDebug()){
                                        MessageLog.e(TAG_PERFORMANCE, "handleConversationList duration = " + (System.currentTimeMillis() - beginConvTime));
                                    }
                                    // onCompleted must follow onNext here; a handler that calls
                                    // onData but never onComplete leaves this stage and the whole
                                    // task open.
                                    subscriber.onCompleted();
                                }

                                @Override
                                public void onError(String s, String s1, Object o) {
                                    MessageLog.e(TAG, "handleConversationList onError(" +  s + "," + s1 + "," + o);
                                    if(Env.isDebug()){
                                        MessageLog.e(TAG_PERFORMANCE, "handleConversationList duration = " + (System.currentTimeMillis() - beginConvTime));
                                    }
                                    // The three error values from the callback are wrapped
                                    // unchanged into a RippleRuntimeException so the final
                                    // subscriber can log them.
                                    subscriber.onError(new RippleRuntimeException(s, s1, o));
                                }
                            }, map);
                        }
                    });
                }
            });
        }
        // Messages run after conversations, so conversations pushed in the first stage are already
        // handed to the receiver before handleMessageList looks up missing conversation codes.
        if(!CollectionUtil.isEmpty(messageList)){
            startObservable = startObservable.flatMap(new Func1<Void, Observable<Void>>() {
                @Override
                public Observable<Void> call(Void aVoid) {
                    return Observable.create(new OnSubscribe<Void>() {
                        @Override
                        public void call(final Subscriber<? super Void> subscriber) {
                            MessageLog.e(TAG, "begin handleMessageList");
                            final long beginMsgTime = System.currentTimeMillis();
                            handleMessageList(new DataCallback<Boolean>() {
                                @Override
                                public void onData(Boolean aBoolean) {
                                    MessageLog.e(TAG, "handleMessageList onData " + aBoolean);
                                    if(aBoolean){
                                        subscriber.onNext(null);
                                    } else {
                                        subscriber.onError(new RippleRuntimeException("handleMessageList error"));
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    MessageLog.e(TAG, "handleMessageList onComplete");
                                    if(Env.isDebug()){
                                        MessageLog.e(TAG_PERFORMANCE, "handleMessageList duration = " + (System.currentTimeMillis() - beginMsgTime));
                                    }
                                    subscriber.onCompleted();
                                }

                                @Override
                                public void onError(String s, String s1, Object o) {
                                    MessageLog.e(TAG, "handleMessageList onError(" +  s + "," + s1 + "," + o);
                                    if(Env.isDebug()){
                                        MessageLog.e(TAG_PERFORMANCE, "handleMessageList duration = " + (System.currentTimeMillis() - beginMsgTime));
                                    }
                                    subscriber.onError(new RippleRuntimeException(s, s1, o));
                                }
                            }, map);
                        }
                    });
                }
            });
        }
        // Message updates run after new messages, so an update for a message that arrived in this
        // same batch can find it in local storage.
        if(!CollectionUtil.isEmpty(updateMessageBodyList)){
            startObservable = startObservable.flatMap(new Func1<Void, Observable<Void>>() {
                @Override
                public Observable<Void> call(Void aVoid) {
                    return Observable.create(new OnSubscribe<Void>() {
                        @Override
                        public void call(final Subscriber<? super Void> subscriber) {
                            MessageLog.e(TAG, "begin handleUpdateMessageBodyList");
                            final long beginUpdateMsgTime = System.currentTimeMillis();
                            handleUpdateMessageList(new DataCallback<Boolean>() {
                                @Override
                                public void onData(Boolean aBoolean) {
                                    MessageLog.e(TAG, "handleUpdateMessageBodyList onData " + aBoolean);
                                    if(aBoolean){
                                        subscriber.onNext(null);
                                    } else {
                                        subscriber.onError(new RippleRuntimeException("handleUpdateMessageList error"));
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    MessageLog.i(TAG, "handleUpdateMessageBodyList onComplete ");
                                    if(Env.isDebug()){
                                        MessageLog.e(TAG_PERFORMANCE, "handleUpdateMessageBodyList duration = " + (System.currentTimeMillis() - beginUpdateMsgTime));
                                    }
                                    subscriber.onCompleted();
                                }

                                @Override
                                public void onError(String s, String s1, Object o) {
                                    MessageLog.e(TAG, "handleUpdateMessageBodyList onError(" +  s + "," + s1 + "," + o);
                                    if(Env.isDebug()){
                                        MessageLog.e(TAG_PERFORMANCE, "handleUpdateMessageBodyList duration = " + (System.currentTimeMillis() - beginUpdateMsgTime));
                                    }
                                    subscriber.onError(new RippleRuntimeException(s, s1, o));
                                }
                            }, map);
                        }
                    });
                }
            });
        }
        // Conversation updates are the last stage, after all message stages have finished.
        if(!CollectionUtil.isEmpty(updateConversationBodyList)){
            startObservable = startObservable.flatMap(new Func1<Void, Observable<Void>>() {
                @Override
                public Observable<Void> call(Void aVoid) {
                    return Observable.create(new OnSubscribe<Void>() {
                        @Override
                        public void call(final Subscriber<? super Void> subscriber) {
                            MessageLog.e(TAG, "begin handleUpdateConversationList");
                            final long beginUpdateConvTime = System.currentTimeMillis();
                            handleUpdateConversationList(new DataCallback<Boolean>() {
                                @Override
                                public void onData(Boolean aBoolean) {
                                    MessageLog.e(TAG, "handleUpdateConversationList onData " + aBoolean);
                                    if(aBoolean){
                                        subscriber.onNext(null);
                                    } else {
                                        subscriber.onError(new RippleRuntimeException("handleUpdateConversationList error"));
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    MessageLog.i(TAG, "handleUpdateConversationList onComplete ");
                                    if(Env.isDebug()){
                                        MessageLog.e(TAG_PERFORMANCE, "handleUpdateConvList duration = " + (System.currentTimeMillis() - beginUpdateConvTime));
                                    }
                                    subscriber.onCompleted();
                                }

                                @Override
                                public void onError(String s, String s1, Object o) {
                                    MessageLog.e(TAG, "handleUpdateConversationList onError(" +  s + "," + s1 + "," + o);
                                    if(Env.isDebug()){
                                        MessageLog.e(TAG_PERFORMANCE, "handleUpdateConvList duration = " + (System.currentTimeMillis() - beginUpdateConvTime));
                                    }
                                    subscriber.onError(new RippleRuntimeException(s, s1, o));
                                }
                            }, map);
                        }
                    });
                }
            });
        }

        // The only place that reports back to TaskContext: onCompleted maps to
        // taskContext.onComplete and any stage error maps to taskContext.onError; onNext only
        // logs.
        startObservable.subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                    MessageLog.e(TAG, "handle onCompleted");
                    if(Env.isDebug()){
                        MessageLog.e(TAG_PERFORMANCE, "total task consume duration = " + (System.currentTimeMillis() - beginTaskTime));
                    }
                    // Reached only after every chained stage has completed, or directly after the
                    // seed stage when every list was empty.
                    taskContext.onComplete();
                }

                @Override
                public void onError(Throwable throwable) {
                    MessageLog.e(TAG, "handle onError(" + throwable + ")");
                    if(Env.isDebug()){
                        MessageLog.e(TAG_PERFORMANCE, "total task consume duration = " + (System.currentTimeMillis() - beginTaskTime));
                    }
                    // One failing stage ends the task with onError even if earlier stages already
                    // pushed their data.
                    taskContext.onError();
                }

                @Override
                public void onNext(Object o) {
                    MessageLog.i(TAG, "handle onNext");
                }
            });
    }

    /**
     * Reads the target conversations, with a remote fetch when they are missing locally,
     * overwrites only the fields the update bodies carry, and pushes the changed conversations to
     * conversationReceived, which then completes the callback.
     */
    private void handleUpdateConversationList(final DataCallback<Boolean> callback, final Map<String,Object> ext){
        final List<ConversationIdentifier> identifierList = new ArrayList<>();
        final Map<ConversationIdentifier, ConversationBody> tempMap = new HashMap<>();
        // Bodies without typeData or without a target cannot be turned into an identifier and are
        // skipped, so they never reach the service call.
        for(ConversationBody conversationBody : updateConversationBodyList){
            if(conversationBody.typeData!=null && conversationBody.typeData.target!=null){
                ConversationIdentifier conversationIdentifier = ConversationIdentifier.obtain(
                        Target.obtain(conversationBody.typeData.target.targetType, conversationBody.typeData.target.targetId),
                        conversationBody.typeData.cvsType,
                        conversationBody.typeData.bizType,
                        conversationBody.typeData.entityType
                );
                identifierList.add(conversationIdentifier);
                // If two bodies produce equal identifiers, the later one replaces the earlier in
                // tempMap, so only the last update for a conversation is applied, while
                // identifierList still holds both entries.
                tempMap.put(conversationIdentifier, conversationBody);
            }
        }
        // onComplete of this query is intentionally empty; the stage ends either here in onData or
        // later when conversationReceived calls the forwarded callback.
        conversationService.listConversationByTargets(identifierList, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, null, null, new DataCallback<Result<List<Conversation>>>() {
            @Override
            public void onData(Result<List<Conversation>> conversationList) {
                // No matching conversations means nothing to update; the stage is still closed
                // with onData(true) and onComplete so the task can finish.
                if(conversationList == null || CollectionUtil.isEmpty(conversationList.getData())){callback.onData(true); callback.onComplete(); return;}
                List<Conversation> notifyList = new ArrayList<Conversation>();
                for(Conversation conversation : conversationList.getData()){
                    // Lookup depends on the identifier returned by the service matching the
                    // identifier built from the body; conversations that do not match are left out
                    // of notifyList.
                    ConversationBody conversationBody = tempMap.get(conversation.getConversationIdentifier());
                    // Fields use -1 to mean "not sent"; for example a body with status 2 and
                    // modifyTime -1 changes the status to 2 and keeps the stored modify time.
                    if(conversationBody!=null){
                        //如果更新了convCode
                        if(!TextUtils.isEmpty(conversationBody.typeData.conversationId)){
                            conversation.setConvCode(new ConversationCode(conversationBody.typeData.conversationId));
                        }
                        //更新会话状态
                        if(conversationBody.typeData.status != -1){
                            conversation.setStatus(conversationBody.typeData.status);
                        }
                        //更新修改时间
                        if(conversationBody.typeData.modifyTime != -1){
                            conversation.setModifyTime(conversationBody.typeData.modifyTime);
                        }
                        //存储服务端下发的position
                        if(conversationBody.typeData.position != -1){
                            conversation.setPosition(conversationBody.typeData.position);
                        }
                        //存储服务端下发的remindType
                        if(conversationBody.typeData.remindType != -1){
                            conversation.setRemindType(conversationBody.typeData.remindType);
                        }
                        //存储服务端下发的业务类型
                        if(conversationBody.typeData.bizType != -1){
                            // bizType is written back onto the conversation's own identifier
                            // object, which is the one this map lookup used, so it changes after
                            // the lookup and does not affect matching.
                            conversation.getConversationIdentifier().setBizType(conversationBody.typeData.bizType);
                        }
                        //更新会话内容
                        if(conversationBody.typeData.sessionData!=null){
                            // Content and summary objects are created on demand so the following
                            // setters never run on null.
                            if(conversation.getConvContent() == null){
                                conversation.setConvContent(new ConversationContent());
                            }
                            if(conversation.getConvContent().getMsgSummary() == null){
                                conversation.getConvContent().setMsgSummary(new MessageSummary());
                            }
                            // Each summary field is replaced only when the body has a non-empty or
                            // non -1 value, so a partial push keeps the other stored values.
                            if(!TextUtils.isEmpty(conversationBody.getContent())){
                                conversation.getConvContent().getMsgSummary().setContent(conversationBody.getContent());
                            }
                            if(!TextUtils.isEmpty(conversationBody.getLastMessageSenderId())){
                                conversation.getConvContent().getMsgSummary()
                                        .setSenderTarget(Target.obtain(conversationBody.getLastMessageSenderType(), conversationBody.getLastMessageSenderId()));
                            }
                            // A non-read count of 0 is a valid value and overwrites the stored
                            // count; only -1 leaves it unchanged.
                            if(conversationBody.getNonReadNumber() != -1){
                                conversation.getConvContent().setUnReadNumber(conversationBody.getNonReadNumber());
                            }
                            if(conversationBody.getLastMessageTime() != -1){
                                conversation.getConvContent().getMsgSummary().setMessageTime(conversationBody.getLastMessageTime());
                            }
                            if(!TextUtils.isEmpty(conversationBody.getLastMessageId())){
                                // Only the message id is known from the body, so the code is built
                                // with a null second part.
                                conversation.getConvContent().getMsgSummary().setCode(MsgCode.obtain(conversationBody.getLastMessageId(), null));
                            }
                            if(conversationBody.getOffsetTime() != -1){
                                conversation.getConvContent().setOffsetTime(conversationBody.getOffsetTime());
                            }
                        }
                        //更新ext
                        if(conversationBody.typeData.ext != null){
                            // typeData.ext is merged first and the session-data ext second, so the
                            // second merge works on the result of the first.
                            conversation.setExtInfo(CollectionUtil.mapMerge(conversation.getExtInfo(), conversationBody.typeData.ext));
                        }
                        //更新sessionData ext
                        Map<String,Object> sessionDataExt = conversationBody.getExtraSessionData();
                        if(sessionDataExt != null){
                            conversation.setExtInfo(CollectionUtil.mapMerge(conversation.getExtInfo(), sessionDataExt));
                        }
                        // The serialized content is rebuilt after all content edits above, so it
                        // must stay after them to reflect the updated summary and counts.
                        conversation.setConversationData(JSON.toJSONString(conversation.getConvContent()));
                        notifyList.add(conversation);
                    }
                }
                // The callback is handed on, so this stage completes when conversationReceived
                // finishes; an empty notifyList is still passed through.
                conversationReceived.onPushReceive(notifyList, ext, callback);
            }

            @Override
            public void onError(String s, String s1, Object o) {
                // Query errors are passed through unchanged and end the stage with onError.
                callback.onError(s, s1, o);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Reads the target messages from local storage only, applies read, unread-count and delete
     * changes, and pushes them through messageReceived.onPushUpdate; messages not stored locally
     * are not updated.
     */
    private void handleUpdateMessageList(final DataCallback<Boolean> callback, final Map<String, Object> ext){
        // A set is used to build the query list while tempMsgMap keeps one body per messageId; for
        // a repeated messageId the last body wins.
        Set<MsgCode> msgCodeSet = new HashSet<>();
        final Map<String, UpdateMessageBody> tempMsgMap = new HashMap<>();
        for(UpdateMessageBody updateMessageBody : updateMessageBodyList){
            if(updateMessageBody.typeData!=null) {
                msgCodeSet.add(MsgCode.obtain(updateMessageBody.typeData.messageId, null));
                tempMsgMap.put(updateMessageBody.typeData.messageId, updateMessageBody);
            }
        }
        // FORCE_LOCAL means no network fetch happens here, so the result can be empty for messages
        // this device never stored.
        messageService.listMessageByMessageCode(new ArrayList<MsgCode>(msgCodeSet), FetchStrategy.FORCE_LOCAL, null, ext, new DataCallback<Result<List<Message>>>() {
            // Records whether onPushUpdate was already handed the callback, so onComplete does not
            // close the stage a second time.
            private boolean hasOnData = false;
            @Override
            public void onData(Result<List<Message>> messageList) {
                if(messageList != null && !CollectionUtil.isEmpty(messageList.getData())){
                    List<Message> notifyList = new ArrayList<Message>();
                    for(Message message : messageList.getData()){
                        // Matching is by the message id string taken from the returned message's
                        // code, the same key used for tempMsgMap.
                        UpdateMessageBody updateBody = tempMsgMap.get(MsgCodeHelper.getMessageId(message.getMsgCode()));
                        if(updateBody!=null){
                            // -1000 is the "not sent" value for read and status; any other value,
                            // including 0, is applied.
                            if(updateBody.typeData.read != -1000){
                                //更新已读未读
                                if(message.getUnReadInfo()==null){
                                    message.setUnReadInfo(new UnReadInfo());
                                }
                                message.getUnReadInfo().setReadStatus(updateBody.typeData.read);
                            }
                            if(updateBody.typeData.readAll != null){
                                //更新未读数
                                if(message.getUnReadInfo()==null){
                                    message.setUnReadInfo(new UnReadInfo());
                                }
                                // readAll "1" clears the unread count to 0 and leaves the @ unread
                                // count as stored; any other non-null value copies both counts
                                // from the body, for example rUnreadNum 3 and atUnreadNum 1.
                                if(updateBody.typeData.readAll.equals("1")){
                                    message.getUnReadInfo().setUnReadCount(0);
                                }else{
                                    message.getUnReadInfo().setUnReadCount(updateBody.typeData.rUnreadNum);
                                    message.getUnReadInfo().setAtUnReadCount(updateBody.typeData.atUnreadNum);
                                }
                            }
                            // The status value is stored as the delete status of the message as it
                            // is, without checking its range.
                            if(updateBody.typeData.status != -1000){
                                //更新是否删除
                                message.setDeleteStatus(updateBody.typeData.status);
                            }
                            // A matched message is always added, even when none of the three
                            // fields changed it.
                            notifyList.add(message);
                        }
                    }
                    // Set before handing over the callback, so the empty-result path in onComplete
                    // is skipped once the adapter owns completion.
                    hasOnData = true;
                    messageReceived.onPushUpdate(notifyList, ext, callback);
                }
            }

            @Override
            public void onError(String s, String s1, Object o) {
                callback.onError(s, s1, o);
            }

            @Override
            public void onComplete() {
                // If onData never got a non-empty list, the stage would otherwise never end; it is
                // closed here with onData(true).
                if(!hasOnData){
                    //返回空也要回处理完成状态
                    callback.onData(true);
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * New conversations need no lookup; the cached list and the callback go straight to
     * conversationReceived, which decides when this stage completes.
     */
    private void handleConversationList(DataCallback<Boolean> callback, Map<String, Object> ext){
        if(MessageLog.isDebug()) {
            MessageLog.d(TAG, "begin handleConversationList");
        }
       conversationReceived.onPushReceive(conversationList, ext, callback);

    }

    /**
     * Marks every cached message with messageSource 1 in its ext info, creating the map when
     * missing, before the messages are pushed.
     */
    private void setMessageSource(){
        for(Message message : messageList){
            if(message.getExtInfo() == null){
                message.setExtInfo(new HashMap());
            }
            message.getExtInfo().put("messageSource", 1);
        }
    }

    /**
     * Fills in missing conversation codes by looking up the conversations of messages that lack
     * one, sets a default receiver, and pushes the whole message list once the lookup ends.
     */
    private void handleMessageList(final DataCallback<Boolean> callback, final Map<String, Object> ext){
        MessageLog.e(TAG, "begin handleMessageList");
        // Records the full-link step from "210" to "300" in ext before any message work starts.
        FullLinkStatistic.statistic("210 -> 300", ext);
        // Runs before grouping so the source flag is present on every message, including those
        // pushed without a lookup.
        setMessageSource();
        //1.过滤消息中没有convCode的
        final Map<ConversationIdentifier, List<Message>> noCidAccount = new HashMap<>();
        List<ConversationIdentifier> identifierList = new ArrayList<>();
        for(Message message : messageList){
            // Messages with an empty conversation code are grouped by their conversation
            // identifier so a single lookup result can be applied to all messages of that
            // conversation.
            if(TextUtils.isEmpty(ConversationCodeHelper.getCode(message.getConvCode()))){
                List<Message> msgList = noCidAccount.get(message.getConversationIdentifier());
                if(msgList == null){
                    msgList = new ArrayList<>();
                    noCidAccount.put(message.getConversationIdentifier(), msgList);
                }
                msgList.add(message);
                // One entry is added per message, so identifierList can hold the same identifier
                // several times when several messages share a conversation.
                identifierList.add(message.getConversationIdentifier());
            }
            // The default receiver is the current account built from accountType and userId,
            // applied to every message lacking one, not only to those lacking a code.
            if(message.getReceiver() == null){
                message.setReceiver(Target.obtain(accountType, userId));
            }
        }
        // When every message already has a code, no query is made and the list is pushed at once.
        if(CollectionUtil.isEmpty(identifierList)){
            MessageLog.e(TAG, "all messages have convCodes");
            FullLinkExtHelper.messageFullLinkSingleThread("300", "1000", null, null, messageList, ext);
            messageReceived.onPushReceive(messageList, ext, callback);
        }else{
            // Passed as the biz map of the query with run_in_current_thread set to true.
            Map<String, Object> bizMap = new HashMap<>();
            bizMap.put("run_in_current_thread", true);
            //2.将没有convCode的消息查询会话
            conversationService.listConversationByTargets(identifierList, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, null, bizMap, new DataCallback<Result<List<Conversation>>>() {
                @Override
                public void onData(Result<List<Conversation>> conversationList) {
                    // An empty or null result only logs; the messages keep their empty codes and
                    // are still pushed from onComplete.
                    if(conversationList!=null && !CollectionUtil.isEmpty(conversationList.getData())){
                        Map<ConversationIdentifier, Conversation> tempMap = new HashMap<>();
                        for(Conversation conversation : conversationList.getData()){
                            // Conversations are indexed by identifier so each group in
                            // noCidAccount is resolved with one map lookup.
                            tempMap.put(conversation.getConversationIdentifier(), conversation);
                        }
                        //设置convCode
                        for(Map.Entry<ConversationIdentifier, List<Message>> entry : noCidAccount.entrySet()){
                            // Groups with no matching conversation are left unchanged.
                            Conversation conversation = tempMap.get(entry.getKey());
                            if(conversation!=null){
                                for(Message message : entry.getValue()){
                                    message.setConvCode(conversation.getConvCode());
                                }
                            }
                        }
                    } else {
                        // Pushing still happens in onComplete, so an empty lookup result does not
                        // block the messages.
                        MessageLog.e(TAG, "handleMessageList.listConvByTargets onData empty");
                    }
                }

                @Override
                public void onError(String s, String s1, Object o) {
                    MessageLog.e(TAG, "handleMessages.listConversation.onError(" +  s + "," + s1 + "," + o);
                    // A failed lookup still pushes all messages, with their codes as they were, so
                    // the stage does not end on a query error and the receiver completes the
                    // callback.
                    FullLinkExtHelper.messageFullLinkSingleThread("300", "1000", null, null, messageList, ext);
                    messageReceived.onPushReceive(messageList, ext, callback);
                }

                @Override
                public void onComplete() {
                    // The push happens here rather than in onData so that it also runs when onData
                    // is not called.
                    FullLinkExtHelper.messageFullLinkSingleThread("300", "1000", null, null, messageList, ext);
                    messageReceived.onPushReceive(messageList, ext, callback);
                }
            });
        }
    }




}
