/*
 * Routes the conversation operations to the ConversationDataSource that GlobalContainer holds for
 * this instance's identifier and type, looking it up again on every call rather than caching it.
 * Create, list, delete-all, mark-all-read, refresh and the event methods pass straight through.
 * Delete, update, input status, and most mark-read, enter and leave calls first turn
 * ConversationIdentifiers into full Conversation objects with listConversationByTargets using
 * REMOTE_WHILE_LACK_LOCAL, then call the data source with those conversations or their codes. The
 * lookup's own onComplete is ignored, so the caller's completion comes only from the data-source
 * call that follows. listAllConversation also times the load and reports it to MessageMonitor.
 */
package com.taobao.message.service.base.conversation;

import com.taobao.message.datasdk.ripple.datasource.ConversationDataSource;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MessageMonitor;
import com.taobao.message.model.Result;
import com.taobao.message.service.base.checkinit.CheckInitMethod;
import com.taobao.message.service.base.util.Utils;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ConversationServiceImpl implements ConversationService {
    
    /**
     * Together with type, the key that selects the ConversationDataSource from GlobalContainer; it
     * is set only in the constructor.
     */
    private String identifier;
    /**
     * Second lookup key; listAllConversation also appends it to its log lines and passes it to
     * MessageMonitor.
     */
    private String type;
    private String TAG;
    
    public ConversationServiceImpl(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
        // Log tag built from both keys, e.g. identifier "a" and type "b" give
        // "ConversationService_a_b".
        TAG = "ConversationService_" + identifier + "_" + type;
    }
    
    @Override
    public void createConversation(ConversationIdentifier conversationTarget, Map<String, Object> extInfo,
                                   DataCallback<Conversation> dataCallback) {
        // The callback goes to the data source unchanged, so all results, completion and errors
        // come from there.
        GlobalContainer.getInstance().get(ConversationDataSource.class, this.identifier, this.type).createConversation(conversationTarget, extInfo, dataCallback);
    }
    
    @Override
    public void listConversationByTargets(List<ConversationIdentifier> conversationIdentifiers,
                                          FetchStrategy strategy, Condition condition, Map<String, Object> extInfo, DataCallback<Result<List<Conversation>>> dataCallback) {
        GlobalContainer.getInstance().get(ConversationDataSource.class, this.identifier, this.type).listConversationByTargets(conversationIdentifiers, strategy, condition, extInfo, dataCallback);
    }
    
    @Override
    public void listConversation(FetchStrategy strategy, Conversation nextConversation, int limit,
                                 Map<String, Object> dataInfo, Condition condition, DataCallback<Result<List<Conversation>>> dataCallback) {
        // The data source takes condition before the callback and dataInfo last, so the arguments
        // are reordered here instead of being passed in this method's order.
        GlobalContainer.getInstance().get(ConversationDataSource.class, this.identifier, this.type).listConversation(strategy, nextConversation, limit, condition, dataCallback, dataInfo);
    }
    
    @Override
    public void listAllConversation(FetchStrategy strategy, Map<String, Object> ext, Condition condition, DataCallback<Result<List<Conversation>>> callback) {
        // Captured before the lookup, so every later timing counts from the moment the caller
        // asked.
        final long startTime = System.currentTimeMillis();
        ConversationDataSource conversationDataSource = GlobalContainer.getInstance().get(ConversationDataSource.class, this.identifier, this.type);
        // Unlike the other methods, a missing data source is checked here and turned into an
        // onError with a null code.
        if(conversationDataSource != null){
            conversationDataSource.listAllConversation(strategy, condition, ext, new DataCallback<List<Conversation>>() {
                // Ensures that only the first batch's latency is recorded, however many onData
                // calls arrive.
                private boolean isFirstOnDate = true;
                // Holds the size of the latest batch passed to onData, with a null list counted as
                // 0; it stays 0 if onData never runs.
                private long mConversationSize = 0;
                private long isFirstOnDataUseTime = 0;
                @Override
                public void onData(List<Conversation> conversationList) {
                    MessageLog.e(TAG,"listAllConvs, ---onData  use time is " + (System.currentTimeMillis()-startTime) + type);
                    mConversationSize = conversationList == null ? 0 : conversationList.size();
                    // 计算首个onDataSize 的耗时
                    if(isFirstOnDate){
                        // Example: a first batch at 120 ms sets this to 120, and later batches
                        // leave it unchanged.
                        isFirstOnDataUseTime = System.currentTimeMillis()-startTime;
                        isFirstOnDate = false;
                    }
                    if (callback != null) {
                        // Each raw batch is wrapped in a Result and forwarded as it arrives, so
                        // the caller can see several onData calls before onComplete.
                        callback.onData(Result.obtain(conversationList));
                    }
                }
                
                @Override
                public void onComplete() {
                    MessageLog.e("conversationUpdate","listAllConvs, ---onComplete  use time is " + (System.currentTimeMillis()-startTime) + type);
                    if (callback != null) {
                        callback.onComplete();
                    }
                    // Reported after the caller's onComplete has run. Example: a first batch of 30
                    // items at 120 ms and completion at 300 ms commits type, 30, 300 and 120.
                    MessageMonitor.commitConversationLoadStat(type,mConversationSize,System.currentTimeMillis()-startTime, isFirstOnDataUseTime);
                }
                
                @Override
                public void onError(String errorCode, String errorMsg, Object dataInfo) {
                    // Errors are logged and forwarded but not reported to MessageMonitor.
                    MessageLog.e(TAG,"listAllConvs, onError(" + errorCode + "," + errorMsg + "," + dataInfo + ")");
                    if (callback != null) {
                        callback.onError(errorCode, errorMsg, dataInfo);
                    }
                }
            });
        }else{
            if (callback != null) {
                callback.onError(null, "datasource is empty", null);
            }
        }
        
    }
    
    @CheckInitMethod
    @Override
    public void deleteConversation(List<ConversationIdentifier> conversationIdentifiers, final Map<String, Object> ext, final DataCallback<List<Boolean>> callback) {
        // Resolves the identifiers first, because the data source deletes by ConversationCode; ext
        // is passed to both the lookup and the delete.
        GlobalContainer.getInstance().get(ConversationDataSource.class, this.identifier, this.type).listConversationByTargets(conversationIdentifiers, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, null, ext, new DataCallback<Result<List<Conversation>>>() {
            @Override
            public void onData(Result<List<Conversation>> listResult) {
                if (listResult != null && !CollectionUtil.isEmpty(listResult.getData())) {
                    // Only conversations that the lookup returned are deleted, using the codes
                    // Utils.conversationList2Code derives from them; the caller's callback goes
                    // straight to the data source.
                    GlobalContainer.getInstance().get(ConversationDataSource.class, identifier, type).deleteConversation(Utils.conversationList2Code(listResult.getData()), ext, callback);
                } else {
                    if (callback != null) {
                        // A null or empty lookup result becomes an error with a null code, so
                        // nothing is deleted when no identifier resolves.
                        callback.onError(null, "listConversationByTargets return null", null);
                    }
                }
            }
            
            // Left empty because the caller's onComplete is driven by the delete call.
            @Override
            public void onComplete() {
            
            }
            
            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, data);
                }
            }
        });
    }
    
    @CheckInitMethod
    @Override
    public void deleteAllConversation(DataCallback<Boolean> callback) {
        GlobalContainer.getInstance().get(ConversationDataSource.class, this.identifier, this.type).deleteAllConversation(callback);
    }
    
    @CheckInitMethod
    @Override
    public void markReaded(List<ConversationIdentifier> conversationIdentifiers, final Map<String, Object> ext, final DataCallback<List<Boolean>> callback) {
        // Fast path: with exactly one identifier and a conversation object under "conversation" in
        // ext, the lookup is skipped. That value is cast to Conversation without a type check.
        if (conversationIdentifiers != null && conversationIdentifiers.size() == 1 && ext != null && ext.get("conversation") != null){
            // Yields the conversation codes to mark plus extra entries that must travel with them
            // in ext.
            Utils.ConverSationReadedModel converSationReadedModel = Utils.conversationList2Code4Readed(Collections.singletonList((Conversation) ext.get("conversation")));
            Map<String,Object> extCopy = ext;
            if (extCopy == null) {
                extCopy = new HashMap<>();
            }
            // extCopy is the caller's own map here, so the extra entries are written into it.
            extCopy.putAll(converSationReadedModel.ext);
            GlobalContainer.getInstance().get(ConversationDataSource.class, this.identifier, this.type).markReaded(converSationReadedModel.ccCodes, extCopy, callback);
        } else {
            final Map<String,Object> extInfo = ext;
            // Any other input, including several identifiers or a missing "conversation" entry,
            // resolves all identifiers through the data source first.
            GlobalContainer.getInstance().get(ConversationDataSource.class, this.identifier, this.type).listConversationByTargets(conversationIdentifiers, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, null, ext, new DataCallback<Result<List<Conversation>>>() {
                @Override
                public void onData(Result<List<Conversation>> listResult) {
                    if (listResult != null && !CollectionUtil.isEmpty(listResult.getData())) {
                        Utils.ConverSationReadedModel converSationReadedModel = Utils.conversationList2Code4Readed(listResult.getData());
                        Map<String,Object> extCopy = extInfo;
                        // With a null ext a fresh map carries the extra entries; otherwise they
                        // are written into the caller's map.
                        if (extCopy == null) {
                            extCopy = new HashMap<>();
                        }
                        extCopy.putAll(converSationReadedModel.ext);
                        // The callback is handed over unchanged, so its result and completion come
                        // from the data source's markReaded.
                        GlobalContainer.getInstance().get(ConversationDataSource.class, identifier, type).markReaded(converSationReadedModel.ccCodes, extCopy, callback);
                    } else {
                        if (callback != null) {
                            callback.onError(null, "listConversationByTargets return null", null);
                        }
                    }
                }
                
                @Override
                public void onComplete() {
                
                }
                
                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    if (callback != null) {
                        callback.onError(errorCode, errorMsg, data);
                    }
                }
            });
        }
    }
    
    @CheckInitMethod
    @Override
    public void markAllConversationReaded(Map<String, Object> ext, DataCallback<Boolean> callback) {
        GlobalContainer.getInstance().get(ConversationDataSource.class, this.identifier, this.type).markAllConversationReaded(ext, callback);
    }
    
    @CheckInitMethod
    @Override
    public void updateConversation(final Map<ConversationIdentifier, Map<String, Object>> value, final DataCallback<Map<ConversationIdentifier, Conversation>> callback) {
        // A null or empty map fails at once, without any lookup.
        if (CollectionUtil.isEmpty(value)) {
            if (callback != null) {
                callback.onError(null, "value is empty", null);
            }
            return;
        }
        // All keys are collected into one list so they resolve in a single batch lookup; no ext is
        // passed.
        List<ConversationIdentifier> conversationIdentifiers = new ArrayList<>();
        for (Map.Entry<ConversationIdentifier, Map<String, Object>> entry : value.entrySet()) {
            conversationIdentifiers.add(entry.getKey());
        }
        GlobalContainer.getInstance().get(ConversationDataSource.class, this.identifier, this.type).listConversationByTargets(conversationIdentifiers, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, null, null, new DataCallback<Result<List<Conversation>>>() {
            @Override
            public void onData(Result<List<Conversation>> listResult) {
                if (listResult != null && !CollectionUtil.isEmpty(listResult.getData())) {
                    // Two indexes: identifier to conversation turns the caller's keys into codes,
                    // and code to conversation turns the update's result back into identifiers.
                    final Map<ConversationIdentifier, Conversation> identifierConversationMap = new HashMap<>();
                    final Map<ConversationCode, Conversation> ccodeIndexMap = new HashMap<>();
                    for (Conversation conversation : listResult.getData()) {
                        identifierConversationMap.put(conversation.getConversationIdentifier(), conversation);
                        ccodeIndexMap.put(conversation.getConvCode(), conversation);
                    }
                    final Map<ConversationCode, Map<String, Object>> codeValueMap = new HashMap<>();
                    // Identifiers that the lookup did not return are dropped without an error.
                    // Example: a request for A and B where only A resolves, to code cA, sends just
                    // cA and A's values.
                    for (Map.Entry<ConversationIdentifier, Map<String, Object>> entry : value.entrySet()) {
                        Conversation conversation = identifierConversationMap.get(entry.getKey());
                        if (conversation != null) {
                            codeValueMap.put(conversation.getConvCode(), entry.getValue());
                        }
                    }
                    // The update is keyed by ConversationCode; the result below is mapped back to
                    // identifiers.
                    GlobalContainer.getInstance().get(ConversationDataSource.class, identifier, type).updateConversation(codeValueMap, new DataCallback<Map<ConversationCode, Conversation>>() {
                        @Override
                        public void onData(Map<ConversationCode, Conversation> conversationByCode) {
                            if (callback != null) {
                                if (CollectionUtil.isEmpty(conversationByCode)) {
                                    // An empty or null update result reaches the caller as
                                    // onData(null), not as an empty map.
                                    callback.onData(null);
                                } else {
                                    Map<ConversationIdentifier, Conversation> result = new HashMap<>();
                                    for (Map.Entry<ConversationCode, Conversation> entry : conversationByCode.entrySet()) {
                                        // Result codes that were not in the lookup are skipped;
                                        // each kept entry is keyed by the resolved conversation's
                                        // own identifier.
                                        Conversation conversation = ccodeIndexMap.get(entry.getKey());
                                        if (conversation != null) {
                                            result.put(conversation.getConversationIdentifier(), entry.getValue());
                                        }
                                    }
                                    callback.onData(result);
                                }
                            }
                        }
                        
                        @Override
                        public void onComplete() {
                            if (callback != null) {
                                // The caller's completion comes from the update call, not from the
                                // lookup.
                                callback.onComplete();
                            }
                        }
                        
                        @Override
                        public void onError(String errorCode, String errorMsg, Object data) {
                            if (callback != null) {
                                callback.onError(errorCode, errorMsg, data);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onError(null, "listConversationByTargets return null", null);
                    }
                }
            }
            
            @Override
            public void onComplete() {
            
            }
            
            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, data);
                }
            }
        });
    }
    
    @CheckInitMethod
    @Override
    public void refreshConversations(final DataCallback<List<Conversation>> callback) {
        GlobalContainer.getInstance().get(ConversationDataSource.class, this.identifier, this.type).refreshConversations(callback);
    }
    
    @CheckInitMethod
    @Override
    public void updateInputStatus(ConversationIdentifier conversationIdentifier, final int inputStatus, final DataCallback<Boolean> callback) {
        // A single identifier is wrapped in a one-element list so the batch lookup can be reused.
        GlobalContainer.getInstance().get(ConversationDataSource.class, this.identifier, this.type).listConversationByTargets(Collections.singletonList(conversationIdentifier), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, null, null, new DataCallback<Result<List<Conversation>>>() {
            @Override
            public void onData(Result<List<Conversation>> listResult) {
                if (listResult != null && !CollectionUtil.isEmpty(listResult.getData())) {
                    // Only the first returned conversation's code is used.
                    GlobalContainer.getInstance().get(ConversationDataSource.class, identifier, type).updateInputStatus(listResult.getData().get(0).getConvCode(), inputStatus, callback);
                } else {
                    if (callback != null) {
                        callback.onError(null, "listConversationByTargets return null", null);
                    }
                }
            }
            
            @Override
            public void onComplete() {
            
            }
            
            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, data);
                }
            }
        });
    }
    
    @CheckInitMethod
    @Override
    public void enterConversation(final ConversationIdentifier conversationIdentifier, final Map<String, Object> ext, final DataCallback<Map> callback) {
        Conversation conversation = null;
        // A conversation supplied under "conversation" in ext is preferred; a value of the wrong
        // type is caught and printed, leaving conversation null so the lookup path runs instead.
        try {
            if (ext != null) {
                conversation = (Conversation) ext.get("conversation");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (conversation != null) {
            GlobalContainer.getInstance().get(ConversationDataSource.class, this.identifier, this.type).enterConversation(conversation, ext, callback);
        } else {
            // With no usable conversation in ext, the identifier is resolved and the original ext
            // travels with the lookup.
            GlobalContainer.getInstance().get(ConversationDataSource.class, this.identifier, this.type).listConversationByTargets(Collections.singletonList(conversationIdentifier), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, null, ext, new DataCallback<Result<List<Conversation>>>() {
                @Override
                public void onData(Result<List<Conversation>> listResult) {
                    if (listResult != null && !CollectionUtil.isEmpty(listResult.getData())) {
                        // Only the first returned conversation is entered; the caller's callback
                        // goes straight to the data source.
                        GlobalContainer.getInstance().get(ConversationDataSource.class, identifier, type).enterConversation(listResult.getData().get(0), ext, callback);
                    } else {
                        if (callback != null) {
                            callback.onError(null, "listConversationByTargets return null", null);
                        }
                    }
                }
                
                @Override
                public void onComplete() {
                
                }
                
                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    if (callback != null) {
                        callback.onError(errorCode, errorMsg, data);
                    }
                }
            });
        }
    }
    
    @CheckInitMethod
    @Override
    public void leaveConversation(final ConversationIdentifier conversationIdentifier, final Map<String, Object> ext, final DataCallback<Map> callback) {
        Conversation conversation = null;
        // Same choice as enterConversation: a Conversation in ext is used directly, and a failed
        // cast falls back to the lookup.
        try {
            if (ext != null) {
                conversation = (Conversation) ext.get("conversation");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (conversation != null) {
            GlobalContainer.getInstance().get(ConversationDataSource.class, this.identifier, this.type).leaveConversation(conversation, ext, callback);
        } else {
            GlobalContainer.getInstance().get(ConversationDataSource.class, this.identifier, this.type).listConversationByTargets(Collections.singletonList(conversationIdentifier), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, null, ext, new DataCallback<Result<List<Conversation>>>() {
                @Override
                public void onData(Result<List<Conversation>> listResult) {
                    if (listResult != null && !CollectionUtil.isEmpty(listResult.getData())) {
                        // Only the first returned conversation is left, with the original ext and
                        // callback.
                        GlobalContainer.getInstance().get(ConversationDataSource.class, identifier, type).leaveConversation(listResult.getData().get(0), ext, callback);
                    } else {
                        if (callback != null) {
                            callback.onError(null, "listConversationByTargets return null", null);
                        }
                    }
                }
                
                @Override
                public void onComplete() {
                
                }
                
                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    if (callback != null) {
                        callback.onError(errorCode, errorMsg, data);
                    }
                }
            });
        }
    }
    
    @Override
    public void addEventListener(EventListener eventListener) {
        // The listener is registered on the data source, which this instance always resolves with
        // the same identifier and type, so removeEventListener reaches the same one.
        GlobalContainer.getInstance().get(ConversationDataSource.class, this.identifier, this.type).addEventListener(eventListener);
    }
    
    @Override
    public void removeEventListener(EventListener eventListener) {
        GlobalContainer.getInstance().get(ConversationDataSource.class, this.identifier, this.type).removeEventListener(eventListener);
    }
    
    @Override
    public void postEvent(Event event) {
        GlobalContainer.getInstance().get(ConversationDataSource.class, this.identifier, this.type).postEvent(event);
    }
    
    @Override
    public String getIdentifier() {
        return identifier;
    }
    
    @Override
    public String getType() {
        return type;
    }
    
}
