/*
 * Combines the conversation services of several configs into one service. listAllConversation and
 * markAllConversationReaded both go through the shared chain executor. listAllConversation passes
 * each batch of conversations to the caller as it arrives and collects every one of them in a set.
 * When the executor completes, it stores that set in the ConversationCacheManager singleton and
 * commits its timing figures to ViewMapMonitor. Events are forwarded lazily: the first
 * addEventListener call subscribes once to the conversation service of each DataSDKService named
 * in the support list. Every event from those services is then re-posted to this object's own
 * listeners.
 */
package com.taobao.message.service.base.conversation;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.ripple.datasource.model.ListAllConversationData;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AmpAllConversationServiceImpl implements ConversationService {
    /**
     * Config names, each paired with mIdentity to look up a DataSDKService whose conversation
     * events are forwarded here. The list is read only during the first addEventListener call.
     */
    private List<String> mSupportList;
    /**
     * Switched to true by the first addEventListener call, so the upstream subscriptions are made
     * once per instance even when several threads add listeners at the same moment.
     */
    private AtomicBoolean mLazyRegisterFlag;
    private String mIdentity;
    private String mType;
    private ChainExecutor mChainExecutor;
    /**
     * Copy-on-write, so postEvent iterates over a snapshot while listeners are added or removed on
     * other threads, without a ConcurrentModificationException.
     */
    private List<EventListener> mEventListeners;

    public AmpAllConversationServiceImpl(String mIdentity, String mType, ChainExecutor chainExecutor, List<String> supportList) {
        this.mIdentity = mIdentity;
        this.mType = mType;
        this.mChainExecutor = chainExecutor;
        this.mSupportList = supportList;
        mLazyRegisterFlag = new AtomicBoolean(false);
        mEventListeners = new CopyOnWriteArrayList<>();
    }

    @Override
    public void createConversation(ConversationIdentifier conversationIdentifier, Map<String, Object> data, DataCallback<Conversation> listener) {
        if (Env.isDebug()) {
            throw new RuntimeException("Stub!");
        }
    }

    @Override
    public void listConversationByTargets(List<ConversationIdentifier> targets, FetchStrategy fetchStrategy, Condition conversationCondition, Map<String, Object> filterCondition, DataCallback<Result<List<Conversation>>> listener) {
        if (Env.isDebug()) {
            throw new RuntimeException("Stub!");
        }
    }

    @Override
    public void listConversation(FetchStrategy fetchStrategy, Conversation cursor, int pageSize, Map<String, Object> myCondition, Condition conversationCondition, DataCallback<Result<List<Conversation>>> listener) {
        if (Env.isDebug()) {
            throw new RuntimeException("Stub!");
        }
    }

    @Override
    public void listAllConversation(FetchStrategy fetchStrategy, final Map<String, Object> filterException, Condition conversationCondition, final DataCallback<Result<List<Conversation>>> listener) {
        // Captured once before the executor runs, so both the per-batch delay and the total
        // duration are measured from this call rather than from each callback.
        final long time = System.currentTimeMillis();
        ListAllConversationData listAllConversationData = new ListAllConversationData(fetchStrategy, conversationCondition, filterException);
        mChainExecutor.execute(201, listAllConversationData,
                filterException, new DataCallback<List<Conversation>>() {

                    // Merges conversations across batches using Conversation's equals and
                    // hashCode, so one delivered in two batches is cached once. The set belongs to
                    // this callback, so separate listAllConversation calls never share it.
                    private Set<Conversation> mConversationSet = new HashSet<>();

                    @Override
                    public void onData(List<Conversation> conversationList) {
                        // Overwritten on every batch, so after several batches it holds the delay
                        // to the last one: batches at 40 ms and 90 ms leave 90.
                        ViewMapMonitor.loadConversationOnDataTime = System.currentTimeMillis() - time;
                        Result<List<Conversation>> result = Result.obtain(conversationList);
                        mConversationSet.addAll(conversationList);
                        if (listener != null) {
                            listener.onData(result);
                        }
                    }

                    @Override
                    public void onComplete() {
                        long useTime = System.currentTimeMillis() - time;
                        MessageLog.e("conversationViewMapUpdate", "listAllConversation use time is " + useTime);
                        // The cache is filled only here, so a call that ends in onError caches
                        // none of the batches it already received. The set is copied into a list
                        // because putConversations takes a List.
                        ConversationCacheManager.getInstance().putConversations(new ArrayList<>(mConversationSet));
                        if (listener != null) {
                            listener.onComplete();
                        }

                        // Committed after the caller's onComplete and using the shared
                        // ViewMapMonitor fields, so the figures include whatever the caller's
                        // completion handling left in them.
                        ViewMapMonitor.commit(
                                ViewMapMonitor.conversationSize,
                                ViewMapMonitor.viewMapSize,
                                useTime,
                                ViewMapMonitor.loadConversationOnDataTime
                        );
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object errorData) {
                        // Errors are forwarded unchanged, and neither caching nor the monitor
                        // commit happens on this path.
                        if (listener != null) {
                            listener.onError(errorCode, errorMessage, errorData);
                        }
                    }
                });
    }

    @Override
    public void deleteConversation(List<ConversationIdentifier> conversationIdentifierList, Map<String, Object> data, DataCallback<List<Boolean>> listener) {
        if (Env.isDebug()) {
            throw new RuntimeException("Stub!");
        }
    }

    @Override
    public void deleteAllConversation(DataCallback<Boolean> listener) {
        if (Env.isDebug()) {
            throw new RuntimeException("Stub!");
        }
    }

    @Override
    public void markReaded(List<ConversationIdentifier> conversationIdentifierList, Map<String, Object> data, DataCallback<List<Boolean>> listener) {
        if (Env.isDebug()) {
            throw new RuntimeException("Stub!");
        }
    }

    @Override
    public void markAllConversationReaded(Map<String, Object> data, final DataCallback<Boolean> listener) {
        // The same map is passed as both the request and the filter argument, and the caller's
        // listener receives the executor's results directly.
        mChainExecutor.execute(202, data, data, listener);
    }

    @Override
    public void updateConversation(Map<ConversationIdentifier, Map<String, Object>> datas, DataCallback<Map<ConversationIdentifier, Conversation>> listener) {
        if (Env.isDebug()) {
            throw new RuntimeException("Stub!");
        }
    }

    @Override
    public void refreshConversations(DataCallback<List<Conversation>> listener) {
        if (Env.isDebug()) {
            throw new RuntimeException("Stub!");
        }
    }

    @Override
    public void updateInputStatus(ConversationIdentifier targetConversation, int status, DataCallback<Boolean> listener) {
        if (Env.isDebug()) {
            throw new RuntimeException("Stub!");
        }
    }

    @Override
    public void enterConversation(ConversationIdentifier conversationIdentifier, Map<String, Object> data, DataCallback<Map> listener) {
        if (Env.isDebug()) {
            throw new RuntimeException("Stub!");
        }
    }

    @Override
    public void leaveConversation(ConversationIdentifier conversationIdentifier, Map<String, Object> data, DataCallback<Map> listener) {
        if (Env.isDebug()) {
            throw new RuntimeException("Stub!");
        }
    }

    @Override
    public void addEventListener(EventListener listener) {
        // compareAndSet lets exactly one caller perform the upstream registration, even under
        // concurrent calls.
        if (mLazyRegisterFlag.compareAndSet(false, true)) {
            for (final String config : mSupportList) {
                // Each forwarding listener stays attached upstream; removeEventListener only edits
                // the local list, so upstream events keep arriving here after the last local
                // listener is removed.
                GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, config).getConversationService().addEventListener(new EventListener() {
                    @Override
                    public void onEvent(Event<?> event) {
                        AmpAllConversationServiceImpl.this.postEvent(event);
                    }
                });
            }
        }
        // No duplicate check: a listener added twice gets each event twice, and one
        // removeEventListener call drops only one of those entries.
        mEventListeners.add(listener);

    }

    @Override
    public void removeEventListener(EventListener listener) {
        mEventListeners.remove(listener);
    }

    @Override
    public void postEvent(Event event) {
        // Listeners run in registration order on the posting thread; one that throws stops
        // delivery to the listeners after it.
        for (EventListener eventListener : mEventListeners) {
            eventListener.onEvent(event);
        }
    }

    @Override
    public String getIdentifier() {
        return mIdentity;
    }

    @Override
    public String getType() {
        return mType;
    }
}
