/*
 * Singleton that runs registered resource processors over a batch of messages on
 * MessagePreLoadScheduler's pool. Processors are registered either under a key (a message type as
 * a string, or "avatorProcessor") or without one. dealMessageRes starts the processors and returns
 * without waiting. syncDealMessageRes wraps the avatar and typed processors in observables and
 * zips them with a one-second timeout, then calls the caller's callback once through postMessage.
 * Pending sync batches are kept per conversation in messageItemMap and matched by the "taskId" in
 * the context map; checkMessageItem bumps a batch's count as processor callbacks arrive.
 */
package com.taobao.message.chat.component.messageflow.preload;

import com.taobao.message.chat.component.messageflow.dp.IMessageResPreLoadCallBack;
import com.taobao.message.chat.component.messageflow.dp.IMessageResPreLoadProvider;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.orange.OrangeConfig;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class MessageResProcessorManager implements IMessageResPreLoadProvider, IMessageResCallBack {
    private static final String TAG = "MessageResProcessorManager";
    /**
     * Created lazily by getInstance under a class lock.
     */
    private static MessageResProcessorManager mInstance;
    /**
     * Pending sync batches per conversation. syncDealMessageRes adds to it and postMessage removes
     * from it, both under the manager's lock.
     */
    private Map<Conversation, List<MessageItem>> messageItemMap = new ConcurrentHashMap<>();
    /**
     * Task id source. syncDealMessageRes takes a value and increments it; dealMessageRes only
     * reads the current value.
     */
    private AtomicLong mIndex = new AtomicLong(0);

    /**
     * Keyed processors. A key is either a message type as a string, such as "3", or
     * "avatorProcessor" for the avatar processor.
     */
    private Map<String, IMessageResProcessor> mProcessorMap = new ConcurrentHashMap();
    /**
     * Every registered key. getMessageTypeList uses it to decide which message types get grouped.
     */
    private List<String> processorTypeList = new CopyOnWriteArrayList<>();
    /**
     * Processors without a key; each one receives the whole message list.
     */
    private List<IMessageResProcessor> processorNoTypeList = new CopyOnWriteArrayList<>();

    private long maxDealTime = 60000;
    public static final String ORANGE_CONFIG_BUSINESS = "mpm_business_switch";

    private static final String ORANGE_CONFIG_KEY_PRE_LOAD_MESSAGE_RES = "mpm_preload_message_res";

    public static MessageResProcessorManager getInstance() {
        if (mInstance == null) {
            synchronized (MessageResProcessorManager.class) {
                if (mInstance == null) {
                    mInstance = new MessageResProcessorManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Drops every registration but leaves pending batches in messageItemMap untouched.
     */
    public void clearProcessor() {
        this.processorTypeList.clear();
        this.mProcessorMap.clear();
        this.processorNoTypeList.clear();
    }

    /**
     * 处理资源
     */
    @Override
    public void dealMessageRes(Conversation conversation, Map<String, Object> dataMap, List<Message> messageList) {
        // A null or empty list schedules nothing; this path has no callback to notify.
        if (messageList == null || messageList.size() == 0) {
            return;
        }

        MessagePreLoadScheduler.doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                Map<Integer, List<Message>> typeMessageList = getMessageTypeList(messageList);
                // Starts at 1 and grows by one per non-empty type group, so size > 1 means at
                // least one group exists. Example: types 1, 1 and 3, both registered, give groups
                // {1:[a,b], 3:[c]} and size 3.
                int size = 1;

                for (Map.Entry<Integer, List<Message>> entry : typeMessageList.entrySet()) {
                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                        size++;
                    }
                }
                Map<String, Object> contextMap = new HashMap<>();
                String dataSource = ValueUtil.getString(dataMap, "dataSource");
                contextMap.put("dataSource", dataSource);
                // The counter is read without being incremented, so this id can repeat across
                // calls.
                contextMap.put("taskId", mIndex.longValue());
                //处理头像需要最优先处理
                startDealMessageAvatars(conversation, contextMap, messageList);

                // Untyped processors get the full list, each as its own task.
                startDealAllMessageProcessor(conversation, contextMap, messageList);

                if (size > 1) {
                    startDealMessageRes(conversation, contextMap, typeMessageList);
                }

            }
        });

    }

    /**
     * Groups messages by type, keeping only types whose string key is registered. Example: types
     * [1, 2, 1] with only "1" registered give {1:[m0, m2]} and drop the type-2 message.
     */
    private Map<Integer, List<Message>> getMessageTypeList(List<Message> messageList) {
        Map<Integer, List<Message>> typeMessageList = new HashMap<>();

        for (Message message : messageList) {
            if (!processorTypeList.contains(message.getMsgType() + "")) {
                continue;
            }
            List<Message> typeList = typeMessageList.get(message.getMsgType());
            if (typeList == null) {
                typeList = new ArrayList<>();
                typeMessageList.put(message.getMsgType(), typeList);
            }
            typeList.add(message);
        }
        return typeMessageList;
    }

    /**
     * Each untyped processor is scheduled separately with a null callback, so neither
     * dealMessageRes nor syncDealMessageRes waits for it.
     */
    public void startDealAllMessageProcessor(final Conversation conversation, final Map<String, Object> contextMap, final List<Message> messageList) {

        for (final IMessageResProcessor processor : processorNoTypeList) {

            MessagePreLoadScheduler.doAsyncRun(new BaseRunnable() {
                @Override
                public void execute() {

                    processor.dealMessageRes(contextMap, conversation, messageList, null);
                }
            });
        }
    }

    /**
     * The avatar processor is looked up when the task runs, not when it is scheduled.
     */
    private void startDealMessageAvatars(final Conversation conversation, final Map<String, Object> contextMap, final List<Message> messageList) {

        MessagePreLoadScheduler.doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                MessageLog.e("BaseRunnable", "startDealMessageAvatars");

                final IMessageResProcessor processor = mProcessorMap.get("avatorProcessor");
                if (processor != null) {
                    processor.dealMessageRes(contextMap, conversation, messageList, null);
                }

            }
        });
    }

    private void startDealMessageRes(final Conversation conversation, final Map<String, Object> contextMap, final Map<Integer, List<Message>> typeList) {
        MessageLog.e("messageUILoad", "startDealMessageRes");
        for (Map.Entry<Integer, List<Message>> entry : typeList.entrySet()) {
            // A group whose key has no processor in the map is skipped; every other group runs as
            // its own task.
            final IMessageResProcessor processor = mProcessorMap.get(entry.getKey() + "");
            if (processor != null) {
                MessagePreLoadScheduler.doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        processor.dealMessageRes(contextMap, conversation, entry.getValue(), null);
                    }
                });
            }

        }
    }

    /**
     * 处理头像
     */
    public io.reactivex.Observable getAvatorObservable(final Conversation conversation, final List<Message> messageList, final Map<String, Object> contextMap) {
        // Returns null when no avatar processor is registered; syncDealMessageRes then leaves it
        // out of the zip.
        final IMessageResProcessor processor = mProcessorMap.get("avatorProcessor");
        if (processor == null) {
            return null;
        }
        // Emits contextMap and completes only when the processor calls back; if it never calls
        // back, this source stays silent until zip's timeout fires. onErrorReturnItem turns a
        // thrown error into an emission of contextMap, and subscribeOn runs the work on the
        // preload pool.
        return io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                final long time = System.currentTimeMillis();
                processor.dealMessageRes(contextMap, conversation, messageList, new IMessageResCallBack() {
                    @Override
                    public void onMessageResResult(Map<String, Object> dataMap, Conversation conversationIdentity, List<Message> messageList) {
                        long useTime = System.currentTimeMillis() - time;
                        MessageLog.e(TAG, "avatorProcess use time is " + useTime + conversationIdentity);
                        checkMessageItem(conversationIdentity, dataMap, messageList);
                        e.onNext(contextMap);
                        e.onComplete();
                    }
                });
            }
        }).onErrorReturnItem(contextMap).subscribeOn(Schedulers.from(MessagePreLoadScheduler.getExecutorService()));
    }

    /**
     * Builds one observable per type group that has a registered processor. Each emits the dataMap
     * the processor hands back and falls back to contextMap on error.
     */
    private List<io.reactivex.Observable> getMessageTypeObservables(final Conversation conversation, final Map<String, Object> contextMap, final Map<Integer, List<Message>> messageList) {
        List<io.reactivex.Observable> observableList = new ArrayList<>();
        if (messageList == null || messageList.isEmpty()) {
            return observableList;
        }
        for (final Map.Entry<Integer, List<Message>> entry : messageList.entrySet()) {
            final IMessageResProcessor processor = mProcessorMap.get(entry.getKey() + "");
            if (processor == null) {
                continue;
            }
            io.reactivex.Observable observable = io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    final long time = System.currentTimeMillis();
                    if (processor != null) {
                        processor.dealMessageRes(contextMap, conversation, entry.getValue(), new IMessageResCallBack() {
                            @Override
                            public void onMessageResResult(Map<String, Object> dataMap, Conversation conversationIdentity, List<Message> messageList) {
                                long useTime = System.currentTimeMillis() - time;
                                MessageLog.e(TAG, entry.getKey() + "_Process use time is " + useTime + conversationIdentity);
                                checkMessageItem(conversationIdentity, dataMap, messageList);
                                e.onNext(dataMap);
                                e.onComplete();
                            }
                        });
                    }
                }
            }).onErrorReturnItem(contextMap).subscribeOn(Schedulers.from(MessagePreLoadScheduler.getExecutorService()));
            observableList.add(observable);
        }
        return observableList;
    }

    AtomicBoolean isDowngrade = new AtomicBoolean(false);
    AtomicBoolean isRequest = new AtomicBoolean(false);

    /**
     * getAndSet lets only the first caller read the Orange config; every later caller returns the
     * stored flag.
     */
    @Override
    public boolean isDowngrade() {

        boolean result = isRequest.getAndSet(true);

        if (result) {//已经请求过一次了，后面直接取值
            return isDowngrade.get();
        }

        final String configValue = OrangeConfig.getInstance().getConfig(
                ORANGE_CONFIG_BUSINESS,
                ORANGE_CONFIG_KEY_PRE_LOAD_MESSAGE_RES,
                "1");
        // "1", also the default, keeps resource preloading on; any other value turns it off.
        if ("1".equals(configValue)) {
            MessageLog.e(TAG, "preload message  res isDowngrade false");
            isDowngrade.set(false);
        } else {
            MessageLog.e(TAG, "preload message  res isDowngrade true");
            isDowngrade.set(true);
        }

        return isDowngrade.get();
    }

    @Override
    public void onMessageResResult(Map<String, Object> dataMap, Conversation conversation, List<Message> messageList) {
        // A processor reporting directly to the manager only advances the matching pending batch's
        // count.
        MessageLog.e("messageUILoad", "onMessageResResult ");

        checkMessageItem(conversation, dataMap, messageList);
    }

    /**
     * Looks up the conversation's pending batches, finds the one whose id equals dataMap's
     * "taskId", and increments its current count. Returns null when no batch matches. It holds the
     * same lock as the code that adds and removes batches.
     */
    private synchronized MessageItem checkMessageItem(Conversation conversation, Map<String, Object> dataMap, List<Message> messageList) {
        List<MessageItem> map = messageItemMap.get(conversation);
        MessageItem messageItem = null;
        if (map != null) {
            for (final MessageItem messageItemtest : map) {

                long taskId = ValueUtil.getInteger(dataMap, "taskId");
                if (messageItemtest.getId() == taskId) {
                    messageItemtest.addCurrentCount();
                    messageItem = messageItemtest;
                    break;
                }
            }
        }
        return messageItem;
    }

    /**
     * A second registration under the same key replaces the processor, while the key is added to
     * processorTypeList only once.
     */
    public void putProcessor(IMessageResProcessor processor, String type) {

        if (processor == null) {
            return;
        }
        mProcessorMap.put(type, processor);
        if (!processorTypeList.contains(type)) {
            processorTypeList.add(type);
        }

    }

    /**
     * A processor already in the list, judged by equals, is not added again.
     */
    public void putProcessor(IMessageResProcessor processor) {

        if (processor == null) {
            return;
        }
        if (!processorNoTypeList.contains(processor)) {
            processorNoTypeList.add(processor);
        }
    }

    /**
     * 处理资源
     */
    @Override
    public void syncDealMessageRes(final Conversation conversation, Map<String, Object> dataMap, final List<Message> messageList, final IMessageResPreLoadCallBack callBack) {
        // With nothing to process, the callback runs right away on the caller's thread with the
        // same list.
        if (messageList == null || messageList.size() == 0) {
            if (callBack != null) {
                callBack.onMessageResLoadComplete(messageList);
            }
            return;
        }

        MessagePreLoadScheduler.doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                Map<Integer, List<Message>> typeMessageList = getMessageTypeList(messageList);
                Map<String, Object> contextMap = new HashMap<>();
                // getAndAdd gives each sync call its own id: the first call gets 0, the next gets
                // 1.
                long taskId = mIndex.getAndAdd(1);
                contextMap.put("taskId", taskId);
                String dataSource = ValueUtil.getString(dataMap, "dataSource");
                contextMap.put("dataSource", dataSource);

                List<io.reactivex.Observable> observableList = new ArrayList<>();

                io.reactivex.Observable avatorObservable = getAvatorObservable(conversation, messageList, contextMap);
                if (avatorObservable != null) {
                    observableList.add(avatorObservable);
                }
                List<io.reactivex.Observable> observables = getMessageTypeObservables(conversation, contextMap, typeMessageList);
                observableList.addAll(observables);

                // Untyped processors are not part of the zip, so completion does not wait for
                // them.
                startDealAllMessageProcessor(conversation, contextMap, messageList);
                if (observableList.size() > 0) {
                    // The batch expects one result per observable. For example, the avatar
                    // processor plus two typed groups gives an expected count of 3.
                    final MessageItem messageItem = new MessageItem(callBack, messageList, taskId, observableList.size());
                    // The batch is stored before zip subscribes, so processor callbacks that reach
                    // checkMessageItem can find it.
                    synchronized (MessageResProcessorManager.this) {
                        List<MessageItem> list = messageItemMap.get(conversation);
                        if (list == null) {
                            // Plain ArrayList; it is changed from pool threads here and in
                            // postMessage under the manager's lock.
                            list = new ArrayList<>();
                            messageItemMap.put(conversation, list);
                        }
                        list.add(messageItem);
                    }
                    // zip waits for one emission from every source. If one second passes without
                    // one, timeout ends the stream with onError. Both onError and onComplete call
                    // postMessage, which lets the callback run only once per batch.
                    io.reactivex.Observable.zip(observableList, new Function<Object[], MessageItem>() {
                        @Override
                        public MessageItem apply(Object[] objects) throws Exception {
                            return messageItem;
                        }
                    }).timeout(1, TimeUnit.SECONDS).subscribe(new Observer<MessageItem>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(@io.reactivex.annotations.NonNull MessageItem messageItem) {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            MessageLog.e("messageUILoad", "syncDealMessageRes timeout post");
                            postMessage(conversation, messageItem);
                        }

                        @Override
                        public void onComplete() {
                            MessageLog.e("messageUILoad", "syncDealMessageRes onComplete post");
                            postMessage(conversation, messageItem);
                        }
                    });
                } else {
                    // With no avatar processor and no registered types, the callback runs at once
                    // on the pool thread.
                    if (callBack != null) {
                        callBack.onMessageResLoadComplete(messageList);
                    }
                }

            }
        });

    }

    /**
     * Runs the caller's callback with the original message list, then removes the batch from
     * messageItemMap.
     */
    private void postMessage(Conversation conversation, MessageItem messageItem) {


        // The status flag stops a second notification for the same batch.
        if (messageItem.getStatus()) {
            MessageLog.e("messageUILoad", "postMessage is complete not post");
            return;
        }

        messageItem.setStatus(true);
        if (messageItem.getCallBack() != null) {
            messageItem.getCallBack().onMessageResLoadComplete(messageItem.getMessageList());

        } else {
            // In debug builds a missing callback throws; in release builds it is skipped and the
            // batch is still removed.
            if (Env.isDebug()) {
                throw new NullPointerException(conversation + " IMessageResPreLoadCallBack is null");

            }
        }

        synchronized (this) {
            List<MessageItem> list = messageItemMap.get(conversation);
            if (list == null) {
                return;
            }

            list.remove(messageItem);
            // A conversation with no pending batches is dropped from the map.
            if (list.size() == 0) {
                messageItemMap.remove(conversation);
            }
        }
    }

}
