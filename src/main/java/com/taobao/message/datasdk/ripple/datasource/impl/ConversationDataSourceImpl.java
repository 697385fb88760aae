/*
 * Serves as the conversation data source and as the receiver for pushed and pulled conversations
 * of one identifier/type pair. Most operations check their input, report a null or empty argument
 * through the callback's onError, then wrap the arguments in a request object and send it to the
 * shared chain executor under an integer operation code. Refresh, enter and leave instead call the
 * IRippleConversationAdapter looked up in GlobalContainer. setChainExecutor must run before any
 * executor-based call. Pushed and pulled batches run on a per-type SyncScheduler. The set of
 * entered conversation codes and the listener list are the only other state kept.
 */
package com.taobao.message.datasdk.ripple.datasource.impl;

import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.kit.chain.AbstractChainExecutor;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleConversationAdapter;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.ConversationEnterLeaveOpenPointProvider;
import com.taobao.message.datasdk.ripple.RippleSDKConstant;
import com.taobao.message.datasdk.ripple.adapter.IConversationReceived;
import com.taobao.message.datasdk.ripple.datasource.ConversationDataSource;
import com.taobao.message.datasdk.ripple.datasource.model.CreateConversationData;
import com.taobao.message.datasdk.ripple.datasource.model.DeleteConversationData;
import com.taobao.message.datasdk.ripple.datasource.model.GetConversationData;
import com.taobao.message.datasdk.ripple.datasource.model.ListAllConversationData;
import com.taobao.message.datasdk.ripple.datasource.model.ListConversationByCcodeData;
import com.taobao.message.datasdk.ripple.datasource.model.ListConversationData;
import com.taobao.message.datasdk.ripple.datasource.model.ReadConversationData;
import com.taobao.message.datasdk.ripple.datasource.model.UpdateConversationData;
import com.taobao.message.datasdk.ripple.datasource.model.UpdateInputStatusData;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.transaction.BeginTransactionRunnable;
import com.taobao.message.kit.transaction.EndTransactionRunnable;
import com.taobao.message.kit.transaction.TransactionSupport;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName:ConversationDataSourceImpl
 * @PackageName:com.taobao.message.datasdk.ripple.datasource.impl
 */

public class ConversationDataSourceImpl implements IConversationReceived, ConversationDataSource, ICurrentConversation, TransactionSupport {
    /**
     * Sends requests to their handlers by numeric code. It stays null until setChainExecutor is
     * called, so any executor-based method called earlier throws NullPointerException.
     */
    private ChainExecutor chainExecutor;
    /**
     * Receives postEvent broadcasts. It is only touched inside the synchronized add, remove and
     * post methods, which share the instance lock.
     */
    private List<EventListener> eventListeners;
    /**
     * Built from type, and used only for the onPushReceive and onPullReceive batches.
     */
    private RippleChainExecutor.SyncScheduler syncScheduler;
    private String identifier;
    private String type;
    /**
     * Codes of conversations entered and not yet left. Because it is a HashSet, entering the same
     * code twice keeps one entry, and a single leave removes it.
     */
    private Set<ConversationCode> currentConversationCodes;

    /**
     * Starts with empty listener and code collections. The executor is attached afterwards by
     * setChainExecutor.
     */
    public ConversationDataSourceImpl(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
        eventListeners = new ArrayList<EventListener>();
        currentConversationCodes = new HashSet<ConversationCode>();
        syncScheduler = new RippleChainExecutor.SyncScheduler(type);
    }

    public void setChainExecutor(ChainExecutor chainExecutor) {
        this.chainExecutor = chainExecutor;
    }

    public ChainExecutor getChainExecutor() {
        return this.chainExecutor;
    }

    @Override
    public void createConversation(final ConversationIdentifier identifier, final Map<String, Object> extInfo, final DataCallback<Conversation> callback) {
        // A null identifier is reported as onError with a null code, and the method returns
        // without touching the executor.
        if (identifier == null) {
            if (callback != null) {
                callback.onError(null, "target is empty", null);
            }
            return;
        }

        CreateConversationData createConversationData = new CreateConversationData();
        createConversationData.setConversationIdentifier(identifier);
        createConversationData.setExtInfo(extInfo);
        // Operation code 100. extInfo is both stored on the request and passed to the executor
        // separately.
        chainExecutor.execute(100, createConversationData, extInfo, callback);
    }

    @Override
    public void listConversationByTargets(List<ConversationIdentifier> targets, FetchStrategy strategy, Condition ext, Map<String, Object> extInfo, DataCallback<Result<List<Conversation>>> callback) {
        if (CollectionUtil.isEmpty(targets)) {
            if (callback != null) {
                callback.onError(null, "targets is empty", null);
            }
            return;
        }
        GetConversationData getConversationData = new GetConversationData(targets, strategy, ext, extInfo);
        // ValueUtil reads run_in_current_thread with false as the fallback. Only a true value runs
        // the chain on a CurrentThreadScheduler instead of the executor's default scheduler.
        if (ValueUtil.getBoolean(extInfo, "run_in_current_thread", false)) {
            chainExecutor.execute(101, getConversationData, extInfo, callback, new CurrentThreadScheduler());
        } else {
            chainExecutor.execute(101, getConversationData, extInfo, callback);
        }
    }

    @Override
    public void listConversationByConversationCode(List<ConversationCode> conversationCodes, Map<String, Object> extInfo, DataCallback<List<Conversation>> callback) {
        if (CollectionUtil.isEmpty(conversationCodes)) {
            if (callback != null) {
                callback.onError(null, "conversationCode is empty", null);
            }
            return;
        }
        // Unlike the other requests, this one has its fields assigned directly, then it is sent
        // under code 116.
        ListConversationByCcodeData listConversationByCcodeData = new ListConversationByCcodeData();
        listConversationByCcodeData.conversationCodes = conversationCodes;
        listConversationByCcodeData.extInfo = extInfo;
        chainExecutor.execute(116, listConversationByCcodeData, extInfo, callback);
    }

    @Override
    public void listConversation(FetchStrategy strategy, Conversation startSessionId, int size, Condition condition, DataCallback<Result<List<Conversation>>> callback, Map<String, Object> extInfo) {
        // Rejects sizes of zero or less. For example, size 0 calls onError with "count must > 0",
        // and nothing is queued.
        if (size <= 0) {
            if (callback != null) {
                callback.onError(null, "count must > 0", null);
            }
            return;
        }
        ListConversationData listConversationData = new ListConversationData(strategy, startSessionId, size, condition, extInfo);
        chainExecutor.execute(102, listConversationData, extInfo, callback);
    }

    @Override
    public void listAllConversation(FetchStrategy strategy, Condition condition, Map<String, Object> extInfo, DataCallback<List<Conversation>> callback) {
        // The caller's map is modified: needComposeData=true goes into it, or into a fresh HashMap
        // when it is null. An unmodifiable map would make put throw. The same map is then used for
        // both the request and the executor call.
        if (extInfo == null) {
            extInfo = new HashMap<>();
        }
        extInfo.put("needComposeData", true);
        ListAllConversationData listAllConversationData = new ListAllConversationData(strategy, condition, extInfo);
        chainExecutor.execute(104, listAllConversationData, extInfo, callback);
    }

    @Override
    public void deleteConversation(List<ConversationCode> conversationCodes, Map<String, Object> extInfo, DataCallback<List<Boolean>> callback) {
        if (CollectionUtil.isEmpty(conversationCodes)) {
            if (callback != null) {
                callback.onError(null, "conversationCodes is empty", null);
            }
            return;
        }
        DeleteConversationData deleteConversationData = new DeleteConversationData(conversationCodes, extInfo);
        // Operation code 105. The codes are passed through as given, without removing duplicates.
        chainExecutor.execute(105, deleteConversationData, extInfo, callback);
    }

    @Override
    public void deleteAllConversation(DataCallback<Boolean> callback) {
        // Code 106 carries no request data and no extInfo.
        chainExecutor.execute(106, null, callback);
    }

    @Override
    public void markReaded(List<ConversationCode> conversationCodes, Map<String, Object> extInfo, DataCallback<List<Boolean>> callback) {
        if (CollectionUtil.isEmpty(conversationCodes)) {
            if (callback != null) {
                callback.onError(null, "conversationCodes is empty", null);
            }
            return;
        }
        ReadConversationData readConversationData = new ReadConversationData(conversationCodes, extInfo);
        chainExecutor.execute(107, readConversationData, extInfo, callback);
    }

    @Override
    public void markAllConversationReaded(Map<String, Object> extInfo, DataCallback<Boolean> callback) {
        // extInfo is used both as the request data and as the extra info for code 115. Nothing is
        // checked, so a null map is passed through.
        chainExecutor.execute(115, extInfo, extInfo, callback);
    }

    @Override
    public void updateConversation(Map<ConversationCode, Map<String, Object>> values, final DataCallback<Map<ConversationCode, Conversation>> callback) {
        // A null or empty map is rejected before any request is built.
        if (CollectionUtil.isEmpty(values)) {
            if (callback != null) {
                callback.onError(null, "value is empty", null);
            }
            return;
        }
        UpdateConversationData updateConversationData = new UpdateConversationData<>();
        updateConversationData.setValue(values);
        // The executor delivers an UpdateConversationData wrapper, and this adapter passes its
        // getContent() on to the caller. A null wrapper becomes onError with "onData data is null"
        // instead of onData.
        chainExecutor.execute(108, updateConversationData, new DataCallback<UpdateConversationData<Map<ConversationCode, Conversation>>>() {
            @Override
            public void onData(UpdateConversationData<Map<ConversationCode, Conversation>> data) {
                if (data != null) {
                    if (callback != null) {
                        callback.onData(data.getContent());
                    }
                } else {
                    // Calls this adapter's own onError, which forwards to the caller's callback
                    // when one was given.
                    onError(null, "onData data is null", null);
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String code, String msg, Object info) {
                if (callback != null) {
                    callback.onError(code, msg, info);
                }
            }
        });
    }

    @Override
    public void refreshConversations(final DataCallback<List<Conversation>> callback) {
        // Runs on a new ChainScheduler instead of going through the chain executor, so no
        // operation code is used.
        new AbstractChainExecutor.ChainScheduler().run(new BaseRunnable() {
            @Override
            public void execute() {
                if (MessageLog.isDebug()) {
                    MessageLog.d(RippleSDKConstant.TAG, identifier + type + " refreshConversations");
                }
                // The adapter is looked up again on every call by identifier and type.
                IRippleConversationAdapter rippleConversationAdapter = GlobalContainer.getInstance().get(
                        IRippleConversationAdapter.class, identifier, type);
                // If the adapter returns false, the caller's callback is still finished here with
                // onData(null) then onComplete. On true, only the forwarding callback reports
                // results.
                if (!rippleConversationAdapter.refreshConversations(new DataCallback<List<Conversation>>() {
                    @Override
                    public void onData(List<Conversation> data) {
                        if (callback != null) {
                            callback.onData(data);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String msg, Object info) {
                        if (callback != null) {
                            callback.onError(errorCode, msg, info);
                        }
                    }
                })) {
                    if (callback != null) {
                        callback.onData(null);
                        callback.onComplete();
                    }
                }
            }
        });
    }

    @Override
    public void updateInputStatus(ConversationCode code, int status, DataCallback<Boolean> callback) {
        if (code == null) {
            if (callback != null) {
                callback.onError(null, "conversationCode is empty", null);
            }
            return;
        }
        UpdateInputStatusData updateInputStatusData = new UpdateInputStatusData(code, status);
        // Code 110. Unlike most operations, no extInfo is passed, and status is not range-checked.
        chainExecutor.execute(110, updateInputStatusData, callback);
    }

    @Override
    public void enterConversation(Conversation conversation, Map<String, Object> extInfo, DataCallback<Map> callback) {
        if (conversation == null) {
            if (callback != null) {
                callback.onError(null, "conversationCode is empty", null);
            }
            return;
        }
        // When an open point is configured for this identifier/type, it is told about the entry
        // before the code is recorded and before the adapter runs.
        ConversationEnterLeaveOpenPointProvider conversationEnterLeaveOpenPointProvider = DataSDKOpenPointConfig.
                getDataSDKOpenPointConfig(identifier, type).getConversationEnterLeaveOpenPointProvider();
        if (null != conversationEnterLeaveOpenPointProvider) {
            conversationEnterLeaveOpenPointProvider.enterConversation(conversation, extInfo);
        }
        // Recording the code makes isCurrentConversation return true for it. This happens even
        // when the adapter then returns false.
        currentConversationCodes.add(conversation.getConvCode());
        IRippleConversationAdapter rippleConversationAdapter = GlobalContainer.getInstance().get(IRippleConversationAdapter.class, identifier, type);
        // If the adapter returns false, only onComplete is sent, with no onData.
        if (!rippleConversationAdapter.enterConversation(conversation, extInfo, callback)) {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    @Override
    public void leaveConversation(Conversation conversation, Map<String, Object> extInfo, DataCallback<Map> callback) {
        if (conversation == null) {
            if (callback != null) {
                callback.onError(null, "conversationCode is empty", null);
            }
            return;
        }

        ConversationEnterLeaveOpenPointProvider conversationEnterLeaveOpenPointProvider = DataSDKOpenPointConfig.
                getDataSDKOpenPointConfig(identifier, type).getConversationEnterLeaveOpenPointProvider();
        if (null != conversationEnterLeaveOpenPointProvider) {
            conversationEnterLeaveOpenPointProvider.leaveConversation(conversation, extInfo);
        }

        // Removes the code however many times it was entered, since the set holds a single copy.
        currentConversationCodes.remove(conversation.getConvCode());
        IRippleConversationAdapter rippleConversationAdapter = GlobalContainer.getInstance().get(IRippleConversationAdapter.class, identifier, type);
        if (!rippleConversationAdapter.leaveConversation(conversation, extInfo, callback)) {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    @Override
    public void clearConversationAtMessage(List<Conversation> conversations, DataCallback<List<Conversation>> callback) {
        // Code 117, sent without any check on the list.
        chainExecutor.execute(117, conversations, callback);
    }

    @Override
    public void listConversationByCondition(Condition condition, DataCallback<List<Conversation>> callback) {
        // Code 121, sent without any check on the condition.
        chainExecutor.execute(121, condition, callback);
    }

    @Override
    public void onPushReceive(List<Conversation> conversations, Map<String, Object> extInfo, DataCallback<Boolean> callback) {
        // Push rejects both null and empty lists. onPullReceive below rejects only null, so an
        // empty pulled batch still reaches the executor under code 114.
        if (CollectionUtil.isEmpty(conversations)) {
            if (callback != null) {
                callback.onError(null, "conversations is empty", null);
            }
            return;
        }

        // Logged at info level with the full list on every push, whether or not debug logging is
        // on.
        MessageLog.i(RippleSDKConstant.TAG, identifier + type + " conv onPushReceive(size = "
                + conversations.size() + ", " + conversations + ")");
        // Code 113 runs on syncScheduler instead of the executor's default scheduler.
        chainExecutor.execute(113, conversations, extInfo, callback, syncScheduler);
    }

    @Override
    public void onPullReceive(List<Conversation> conversations, Map<String, Object> extInfo, DataCallback<Boolean> callback) {
        if (conversations == null) {
            if (callback != null) {
                callback.onError(null, "conversations is empty", null);
            }
            return;
        }

        MessageLog.i(RippleSDKConstant.TAG, identifier + type + " conv onPullReceive(size = "
                + conversations.size() + ", " + conversations + ")");
        // Code 114 uses the same syncScheduler as pushes.
        chainExecutor.execute(114, conversations, extInfo, callback, syncScheduler);
    }

    /**
     * The lock is reentrant, so a listener that adds or removes listeners from inside onEvent
     * would change the ArrayList while postEvent is iterating over it. Listeners must not do this.
     */
    @Override
    public synchronized void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    @Override
    public synchronized void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    @Override
    public synchronized void postEvent(Event event) {
        if (MessageLog.isDebug()) {
            MessageLog.d(RippleSDKConstant.TAG, identifier + type + " conv postEvent(" + event + ")");
        }
        // For list payloads, a second debug line logs only the list size.
        if (event.content != null
                && event.content instanceof List) {
            if (MessageLog.isDebug()) {
                MessageLog.d(RippleSDKConstant.TAG, identifier + type + "conv postEvent(size = " + ((List) event.content).size());
            }
        }
        // Listeners are called in registration order on the posting thread while the instance lock
        // is held. Add and remove calls from other threads wait until dispatch ends.
        for (EventListener listener : eventListeners) {
            listener.onEvent(event);
        }
    }

    @Override
    public String getIdentifier() {
        return this.identifier;
    }

    @Override
    public String getType() {
        return this.type;
    }

    /**
     * True only between enterConversation and leaveConversation for a code. Matching relies on
     * ConversationCode's equals and hashCode.
     */
    @Override
    public boolean isCurrentConversation(ConversationCode code) {
        return currentConversationCodes.contains(code);
    }

    /**
     * Transactions are no-ops: beginTransaction ignores its arguments, and endTransaction always
     * returns true.
     */
    @Override
    public void beginTransaction(BeginTransactionRunnable beginTransactionRunnable, Object o) {
    }

    @Override
    public boolean endTransaction(String s, EndTransactionRunnable endTransactionRunnable) {
        return true;
    }
}
