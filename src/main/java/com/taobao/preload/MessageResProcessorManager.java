/*
 * Fans a batch of chat messages out to registered resource processors on the preload scheduler's
 * pool and, on the synchronous path, calls the caller back once those processors have reported.
 * Processors are registered under type strings: message types are matched against them, and the
 * fixed key "avatorProcessor" selects one processor that gets the whole batch. syncDealMessageRes
 * wraps each matching processor in an Observable and records a MessageItem per conversation, and
 * postMessageItem fires the callback once and drops the item. dealMessageRes only dispatches with
 * null callbacks, and it also feeds every global processor. isDowngrade reads a remote switch once
 * and caches the answer.
 */
package com.taobao.preload;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.mp_data_provider_ext.IMessageResPreLoadCallBack;
import com.taobao.message.mp_data_provider_ext.IMessageResPreLoadProvider;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.orange.OrangeConfig;

import io.reactivex.Observable;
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

/**
 * Also implements IMessageResCallBack, so a processor given the manager itself as callback reports
 * through onMessageResResult, which only looks up the matching pending item.
 */
public class MessageResProcessorManager implements IMessageResPreLoadProvider, IMessageResCallBack {
    private static MessageResProcessorManager instance;
    /**
     * Pending synchronous batches per conversation, each waiting for its callback; postMessageItem
     * removes a conversation's key when its list becomes empty.
     */
    private Map<ConversationIdentifier, List<MessageItem>> conversationItems = new ConcurrentHashMap<>();
    /**
     * Task id source. syncDealMessageRes takes a fresh value per batch and stores it under
     * "taskId" in the params shared with processors, and findItem matches items by that value.
     */
    private AtomicLong taskIdCounter = new AtomicLong(0);
    /**
     * Typed processors keyed by registration type; groupMessagesByType and the dispatch methods
     * look them up by the decimal form of the message type.
     */
    private Map<String, IMessageResProcessor> processors = new ConcurrentHashMap();
    /**
     * Membership list for groupMessagesByType; registering a type twice adds it twice here, while
     * the map above keeps only the latest processor.
     */
    private List<String> processorTypes = new CopyOnWriteArrayList<>();
    /**
     * Processors that receive every message of a dealMessageRes batch, whatever its type.
     */
    private List<IMessageResProcessor> globalProcessors = new CopyOnWriteArrayList<>();
    private long timeoutMillis = 60000l;
    /**
     * Cached result of isDowngrade, valid only once downgradeChecked is true.
     */
    AtomicBoolean downgraded = new AtomicBoolean(false);
    AtomicBoolean downgradeChecked = new AtomicBoolean(false);

    /**
     * Creates the manager lazily under the class lock; the second null check stops two threads
     * that both saw null from each creating a manager.
     */
    public static MessageResProcessorManager getInstance() {
        if (instance == null) {
            synchronized (MessageResProcessorManager.class) {
                if (instance == null) {
                    instance = new MessageResProcessorManager();
                }
            }
        }
        return instance;
    }


    @Override
    public void syncDealMessageRes(final ConversationIdentifier conversationIdentifier, final Map<String, Object> extras, final List<Message> messages, final IMessageResPreLoadCallBack callBack) {
        // A null or empty batch is answered at once on the calling thread with the same list,
        // before any pool work or task id is used.
        if (messages == null || messages.size() == 0) {
            if (callBack != null) {
                callBack.onMessageResLoadComplete(messages);
            }
            return;
        }

        // The rest runs as a pool task, so the caller returns before any processor starts.
        MessagePreLoadScheduler.executeTask(new BaseRunnable() {
            @Override
            public void execute() {
                Map<Integer, List<Message>> map = groupMessagesByType(messages);
                Map<String, Object> processParams = new HashMap<>();
                // getAndAdd returns the old value: the first batch gets id 0, the next 1, and so
                // on.
                long taskId = taskIdCounter.getAndAdd(1);
                processParams.put("taskId", taskId);
                processParams.put("dataSource", ValueUtil.getString(extras, "dataSource"));
                List<Observable<Void>> observables = new ArrayList<>();
                // Present only when an "avatorProcessor" is registered; unlike the typed
                // processors it receives the full, ungrouped message list.
                Observable avatarObservable = createAvatarObservable(conversationIdentifier, messages, processParams);
                if (avatarObservable != null) {
                    observables.add(avatarObservable);
                }
                // Adds one Observable per message-type group that has a registered processor;
                // groups without one are skipped.
                observables.addAll(createProcessorObservables(conversationIdentifier, processParams, map));

                // Example: no avatar processor and no typed processor matching any message gives
                // zero sources, so the callback runs right away from the pool thread.
                if (observables.size() > 0) {
                    // The item carries the callback, the original messages, the task id and the
                    // number of sources that will report.
                    final MessageItem item = new MessageItem(callBack, messages, taskId, observables.size());
                    // The item must be stored before subscribing, because each processor callback
                    // calls findItem, which can only find items already in the map.
                    synchronized (MessageResProcessorManager.this) {
                        List<MessageItem> items = conversationItems.get(conversationIdentifier);
                        if (items == null) {
                            // The per-conversation list is a plain ArrayList. Adding here and removing
                            // in postMessageItem happen on pool threads and are synchronized on the
                            // manager, like findItem.
                            items = new ArrayList<MessageItem>();
                            conversationItems.put(conversationIdentifier, items);
                        }
                        items.add(item);
                    }
                    // 所有处理结束或超时 1 秒后回调
                    Observable.a(observables, new Function<Object[], MessageItem>() {
                        @Override
                        public MessageItem apply(Object[] objects) throws Exception {
                            return item;
                        }
                    }).d(1L, TimeUnit.SECONDS).subscribe(new Observer<MessageItem>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(MessageItem messageItem) {
                            // The caller's callback is not fired here; delivery goes through
                            // postMessageItem in onError or onComplete.
                            onItem(messageItem);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Logged as a timeout, yet the messages are still posted, so the
                            // caller gets its callback even when processors did not all report.
                            MessageLog.e("messageUILoad", "syncDealMessageRes timeout post");
                            postMessageItem(conversationIdentifier, item);
                        }

                        @Override
                        public void onComplete() {
                            MessageLog.e("messageUILoad", "syncDealMessageRes onComplete post");
                            postMessageItem(conversationIdentifier, item);
                        }

                        public void onItem(MessageItem item) {


                        }
                    });
                } else {
                    if (callBack != null) {
                        callBack.onMessageResLoadComplete(messages);
                    }
                }
            }
        });
    }


    /**
     * 创建观察者
     */
    public Observable createAvatarObservable(final ConversationIdentifier conversationIdentifier, final List<Message> messages, final Map<String, Object> processParams) {

        // Returns null when no avatar processor is registered, and syncDealMessageRes then leaves
        // it out of the sources.
        final IMessageResProcessor processor = processors.get("avatorProcessor");
        if (processor == null) {
            return null;
        }
        // Work starts only on subscription: the processor gets the shared params and all messages,
        // and its callback marks the item, emits the params once and completes, so this source
        // counts as done.
        Observable observable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                // Start time for the elapsed-milliseconds log written when the processor reports.
                final long currentTimeMillis = System.currentTimeMillis();
                IMessageResCallBack callBack = new IMessageResCallBack() {
                    @Override
                    public void onMessageResResult(Map<String, Object> map, ConversationIdentifier identifier, List<Message> list) {
                        MessageLog.e("MessageResProcessorManager", "avatorProcess use time is " + (System.currentTimeMillis() - currentTimeMillis) + identifier);
                        findItem(identifier, map, list);
                        emitter.onNext(processParams);
                        emitter.onComplete();
                    }
                };
                processor.dealMessageRes(processParams, conversationIdentifier, messages, callBack);
            }
        }).b(processParams).b(Schedulers.from(MessagePreLoadScheduler.getExecutor()));
        return observable;
    }


    @Override
    public void dealMessageRes(final ConversationIdentifier conversationIdentifier, final Map<String, Object> extras, final List<Message> messages) {
        // An empty batch returns silently: this path has no callback to notify.
        if (messages == null || messages.size() == 0) {
            return;
        }
        MessagePreLoadScheduler.executeTask(new BaseRunnable() {
            @Override
            public void execute() {
                Map<Integer, List<Message>> map = groupMessagesByType(messages);
                // Starts at 1 and adds one per non-empty group, so a value above 1 means at least
                // one group; e.g. registered types 1 and 2 both present give 3 and typed dispatch
                // runs.
                int countProcessers = 1;
                for (Map.Entry<Integer, List<Message>> entry : map.entrySet()) {
                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                        countProcessers++;
                    }
                }
                Map<String, Object> processParams = new HashMap<>();
                processParams.put("dataSource", ValueUtil.getString(extras, "dataSource"));
                // Reads the counter without advancing it, so this id equals the next one
                // syncDealMessageRes will take; after two synchronous batches it is 2.
                processParams.put("taskId", taskIdCounter.longValue());
                // Avatar and global processors run for every non-empty batch, even when no message
                // type has a typed processor.
                dealAvatars(conversationIdentifier, processParams, messages);
                dispatchToGlobalProcessors(conversationIdentifier, processParams, messages);
                if (countProcessers > 1) {
                    dispatchToProcessors(conversationIdentifier, processParams, map);
                }
            }
        });

    }


    /**
     * 是否对是消息预处理降级
     */

    @Override
    public boolean isDowngrade() {
        // getAndSet makes only the first call read the config; every later call returns the cached
        // value, so config changes after that first read are not picked up.
        if (downgradeChecked.getAndSet(true)) {
            return downgraded.get();
        }
        String OPEN = "1";
        String value = OrangeConfig.getInstance().getConfig("mpm_business_switch", "mpm_preload_message_res", OPEN);
        // The default is "1", so a missing config value means not downgraded.
        if (OPEN.equals(value)) {
            MessageLog.e("MessageResProcessorManager", "preload message  res isDowngrade false");
            downgraded.set(false);
        } else {
            MessageLog.e("MessageResProcessorManager", "preload message  res isDowngrade true");
            downgraded.set(true);
        }
        return downgraded.get();
    }

    @Override
    public void onMessageResResult(Map<String, Object> processParams, ConversationIdentifier conversationIdentifier, List<Message> messages) {
        MessageLog.e("messageUILoad", "onMessageResResult ");
        findItem(conversationIdentifier, processParams, messages);

    }

    /**
     * Keys groups by the int message type but tests membership with its string form, e.g. type 101
     * is kept only if "101" was registered; unregistered types are dropped and every list created
     * holds at least one message.
     */
    private Map<Integer, List<Message>> groupMessagesByType(List<Message> messages) {
        Map<Integer, List<Message>> mapProcessMsg = new HashMap<>();
        for (Message message : messages) {
            if (processorTypes.contains("" + message.getMsgType())) {
                List<Message> processMessages = mapProcessMsg.get(message.getMsgType());
                if (processMessages == null) {
                    processMessages = new ArrayList<>();
                    mapProcessMsg.put(message.getMsgType(), processMessages);
                }
                processMessages.add(message);
            }
        }
        return mapProcessMsg;
    }

    private void dealAvatars(final ConversationIdentifier conversationIdentifier, final Map<String, Object> extras, final List<Message> messages) {
        // Runs on its own pool task with a null callback, so no pending item is tracked for it.
        MessagePreLoadScheduler.executeTask(new BaseRunnable() {
            @Override
            public void execute() {
                MessageLog.e("MessageResProcessorManager", "startDealMessageAvatars");
                IMessageResProcessor processor = processors.get("avatorProcessor");
                if (processor != null) {
                    processor.dealMessageRes(extras, conversationIdentifier, messages, null);
                }
            }
        });
    }

    private void dispatchToProcessors(final ConversationIdentifier conversationIdentifier, final Map<String, Object> extras, final Map<Integer, List<Message>> mapProcessMsg) {
        MessageLog.e("messageUILoad", "startDealMessageRes");
        for (final Map.Entry<Integer, List<Message>> entry : mapProcessMsg.entrySet()) {
            // One pool task per group whose processor exists; each processor sees only its own
            // type's messages and a null callback.
            final IMessageResProcessor processor = processors.get("" + entry.getKey());
            if (processor != null) {
                MessagePreLoadScheduler.executeTask(new BaseRunnable() {
                    @Override
                    public void execute() {
                        processor.dealMessageRes(extras, conversationIdentifier, entry.getValue(), null);
                    }
                });
            }
        }
    }


    private List<Observable<Void>> createProcessorObservables(final ConversationIdentifier conversationIdentifier, final Map<String, Object> extras, Map<Integer, List<Message>> mapProcessMsg) {
        List<Observable<Void>> processObservables = new ArrayList<>();
        // A null or empty group map yields an empty list, leaving only the avatar source, if any.
        if (mapProcessMsg == null || mapProcessMsg.isEmpty()) {
            return processObservables;
        }

        for (final Map.Entry<Integer, List<Message>> entry : mapProcessMsg.entrySet()) {
            final IMessageResProcessor processor = processors.get("" + entry.getKey());
            if (processor == null) {
                continue;
            }
            Observable observable = Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                    final long currentTimeMillis = System.currentTimeMillis();
                    if (processor != null) {
                        IMessageResCallBack callBack = new IMessageResCallBack() {
                            @Override
                            public void onMessageResResult(Map<String, Object> processParams, ConversationIdentifier conversationIdentifier, List<Message> messages) {
                                // Logs the group's message type with the elapsed time since
                                // subscription, then marks the item and completes this source.
                                MessageLog.e("MessageResProcessorManager", entry.getKey() + "_Process use time is " + (System.currentTimeMillis() - currentTimeMillis) + conversationIdentifier);
                                findItem(conversationIdentifier, processParams, messages);
                                emitter.onNext(processParams);
                                emitter.onComplete();
                            }
                        };
                        processor.dealMessageRes(extras, conversationIdentifier, entry.getValue(), callBack);
                    }
                }
            }).b(extras).b(Schedulers.from(MessagePreLoadScheduler.getExecutor()));
            processObservables.add(observable);
        }
        return processObservables;
    }

    /**
     * Synchronized on the manager, like the add in syncDealMessageRes and the removal in
     * postMessageItem, so the plain per-conversation lists are never walked while being changed.
     */
    private synchronized MessageItem findItem(ConversationIdentifier conversationIdentifier, Map<String, Object> processParams, List<Message> messages) {
        MessageItem result = null;
        List<MessageItem> items = conversationItems.get(conversationIdentifier);
        if (items != null) {
            for (MessageItem item : items) {
                // Matches the item whose getCreateTime equals the "taskId" the processor passed
                // back, read as an integer, and calls retain on the first match only.
                if (item.getCreateTime() == ValueUtil.getInteger(processParams, "taskId")) {
                    result = item;
                    item.retain();
                    break;
                }
            }
        }

        return result;
    }

    private void postMessageItem(ConversationIdentifier conversationIdentifier, MessageItem item) {
        // The finished flag lets each item fire its callback at most once, whichever of onError or
        // onComplete reaches here first.
        if (item.isFinished()) {
            MessageLog.e("messageUILoad", "postMessage is complete not post");
            return;
        }
        // Set before the callback runs, so a repeated post for the same item stops at the check
        // above.
        item.setFinished(true);
        MessageLog.e("messageUILoad", " postMessage " + conversationIdentifier);
        if (item.getCallback() != null) {
            item.getCallback().onMessageResLoadComplete(item.getMessages());
        } else {
            // With no callback, debug builds throw; release builds skip the call and go on to
            // remove the item.
            if (Env.isDebug()) {
                throw new NullPointerException(conversationIdentifier + " IMessageResPreLoadCallBack is null");
            }
        }
        // Removal takes the same lock as findItem; an emptied list drops its conversation key so
        // the map holds only conversations with pending batches.
        synchronized (this) {
            List<MessageItem> items = conversationItems.get(conversationIdentifier);
            if (items != null) {
                items.remove(item);
                if (items.size() == 0) {
                    conversationItems.remove(conversationIdentifier);
                }
            }
        }
    }

    public void registerProcessor(IMessageResProcessor messageResProcessor, String type) {
        // Null processors are ignored; for typed processors the type must be the decimal message
        // type, and "avatorProcessor" registers the avatar processor.
        if (messageResProcessor == null) {
            return;
        }
        processors.put(type, messageResProcessor);
        processorTypes.add(type);
    }

    public void registerGlobalProcessor(IMessageResProcessor messageResProcessor) {
        if (messageResProcessor == null) {
            return;
        }
        // Duplicates are not checked, so adding the same processor twice makes it run twice per
        // dealMessageRes batch.
        globalProcessors.add(messageResProcessor);
    }

    public void dispatchToGlobalProcessors(final ConversationIdentifier conversationIdentifier, final Map<String, Object> extras, final List<Message> messages) {
        // Each global processor gets its own pool task, the full message list and a null callback.
        for (final IMessageResProcessor processor : globalProcessors) {
            MessagePreLoadScheduler.executeTask(new BaseRunnable() {
                @Override
                public void execute() {
                    processor.dealMessageRes(extras, conversationIdentifier, messages, null);
                }
            });
        }
    }
}
