/*
 * Keeps an in-memory cache of conversations for each identifier string, fed by conversation create
 * and update events and by explicit puts, and answers lookups by conversation code, by identifier
 * or by target fields. Each conversation is stored in two concurrent maps: one keyed by
 * conversation code and one keyed by ConversationIdentifier. A conversation whose ext carries a
 * target can also get a second identifier key, built from the user nick. The async list lookup
 * asks the data service's conversation service when any code is missing, and caches the fetched
 * results only when view map composition was requested. An optional checker can veto identifier
 * lookups.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.AbstractConversationEventListenerWithDataCompose;
import com.taobao.message.datasdk.facade.message.util.NewConversationExtUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Conversation缓存层
 */

public class ConversationCacheManager extends AbstractConversationEventListenerWithDataCompose implements EventListener, IConversationCache {


    private static final String TAG = "ConversationCacheManager";

    /**
     * One cache per identifier string, created lazily by getInstance; nothing in this class
     * removes an entry.
     */
    private static Map<String, ConversationCacheManager> instanceMap = new ConcurrentHashMap<String, ConversationCacheManager>(2);

    /**
     * Identifier-keyed index; it can hold more keys than mConversationMap, because addConversation
     * may store the same conversation under a second, nick-based identifier.
     */
    private Map<ConversationIdentifier, Conversation> mConversationMapV2 = new ConcurrentHashMap<ConversationIdentifier, Conversation>(200);

    /**
     * Code-keyed index with one entry per conversation code; a later put for the same code
     * replaces the earlier conversation.
     */
    private Map<String, Conversation> mConversationMap = new ConcurrentHashMap<String, Conversation>(200);

    /**
     * Optional veto for identifier lookups; when unset, getConversation(identifier) always reads
     * the cache.
     */
    private ICheckConversation mICheckConversationCallBack;


    /**
     * Identifier this cache was created for; it is also used to resolve the data service in the
     * async list lookup.
     */
    private String mIdentifier;


    private ConversationCacheManager(String identify){
        mIdentifier = identify;

    }

    /**
     * Writes to both maps, so the conversation's identifier and code must both be non-null, since
     * ConcurrentHashMap rejects null keys. A later conversation with the same keys overwrites the
     * earlier one.
     */
    private void addConversation(Conversation conversation){
        mConversationMapV2.put(conversation.getConversationIdentifier(), conversation);
        mConversationMap.put(conversation.getConversationCode(), conversation);
        //cache target
        if(conversation.getExt()!=null&& conversation.getExt().containsKey("target")){
            // The nick is read from the conversation ext; with no nick, only the two primary
            // entries are written.
            String userId = NewConversationExtUtil.getUserNick(conversation);
            if(TextUtils.isEmpty(userId)){
                return;
            }
            // The alias key copies the target type, biz type and entity type and swaps the target
            // id for the nick. A conversation stored under target id A with nick B is then also
            // found under target id B.
            ConversationIdentifier targetIdentifier = new ConversationIdentifier();
            targetIdentifier.setTarget(Target.obtain(conversation.getConversationIdentifier().getTarget().getTargetType(), userId));
            targetIdentifier.setBizType(conversation.getConversationIdentifier().getBizType());
            targetIdentifier.setEntityType(conversation.getConversationIdentifier().getEntityType());
            mConversationMapV2.put(targetIdentifier, conversation);

        }

    }


    private void addConversations(List<Conversation> conversationList){
        for (Conversation conv: conversationList){
            addConversation(conv);
        }
    }

    /**
     * Double-checked creation: the unlocked read serves the common case, and the second read under
     * the class lock makes sure concurrent first calls for one identifier create a single
     * instance.
     */
    public static ConversationCacheManager getInstance(String identify) {
        ConversationCacheManager consersationCacheManager = instanceMap.get(identify);
        if (consersationCacheManager == null) {
            synchronized (ConversationCacheManager.class) {
                consersationCacheManager = instanceMap.get(identify);
                if (consersationCacheManager == null) {
                    consersationCacheManager = new ConversationCacheManager(identify);
                    instanceMap.put(identify, consersationCacheManager);
                }
            }
        }
        return consersationCacheManager;
    }

    /**
     * Defaults to true, so without a checker every identifier lookup is answered from the cache.
     */
    private boolean useCacheConversation(ConversationIdentifier identifier){
        if(mICheckConversationCallBack!=null){
            return mICheckConversationCallBack.useLocalConversation(identifier);
        }
        return true;
    }

    @Override
    public void onEvent(Event<?> event) {
    }

    /**
     * Empties both indexes, but the instance itself stays registered in instanceMap for its
     * identifier.
     */
    public void clearAll() {
        mConversationMapV2.clear();
        mConversationMap.clear();
    }

    @Override
    public Collection<Conversation> getAllConversations() {
        // This is a live view of the code map, so each cached conversation appears once.
        return mConversationMap.values();
    }

    /**
     * Returns null for a null identifier or when the checker refuses the cache, even if the
     * conversation is cached. The key may also match a nick-based alias entry.
     */
    public Conversation getConversation(ConversationIdentifier identifier) {
        if(identifier == null){
            return null;
        }
        if(!useCacheConversation(identifier)){
            return null;
        }
        return mConversationMapV2.get(identifier);
    }


    @Override
    public Conversation getConversation(String targetId, String targetType, String bizType) {
        // Linear scan over all identifier-keyed values, comparing against each conversation's own
        // identifier rather than the map key. Alias entries therefore only make the same
        // conversation appear twice. The first match in map iteration order wins.
        for(Conversation conversation: mConversationMapV2.values()){
            ConversationIdentifier conversationIdentifier = conversation.getConversationIdentifier();
            if(conversationIdentifier != null){
                // Prefixing with "" turns each field into its string form, so a numeric target
                // type 1 matches the text "1", and a null biz type becomes the text "null".
                if(TextUtils.equals(""+conversationIdentifier.getTarget().getTargetType(), targetType)
                    &&TextUtils.equals(""+conversationIdentifier.getTarget().getTargetId(), targetId)
                    &&TextUtils.equals(""+conversationIdentifier.getBizType(), bizType)){

                    return conversation;
                }
            }
        }
        return null;
    }

    @Override
    public Conversation getConversation(String conversationCode) {
        // Direct code lookup; unlike the identifier lookup, it does not consult the checker.
        return mConversationMap.get(conversationCode);
    }

    @Override
    public List<Conversation> getConversationList(List<String> conversationCodeList) {
        // The result follows the order of the input codes and skips codes that are not cached, so
        // it can be shorter than the input.
        List<Conversation> conversations = new ArrayList<>();
        for(String conversationCode : conversationCodeList){
            Conversation conversation = mConversationMap.get(conversationCode);
            if(conversation != null){
                conversations.add(conversation);
            }
        }
        return conversations;
    }

    @Override
    public void getConversationList(List<String> conversationCodeList, final boolean needComposeViewMapData, final DataCallback<List<Conversation>> dataCallback, String identify) {
        // With no codes, only onComplete is called, so dataCallback must not be null on this path.
        if(conversationCodeList == null || conversationCodeList.size() == 0){
            dataCallback.onComplete();
            return;
        }
        List<Conversation> tempList = new ArrayList<>();
        for(String conversationCode : conversationCodeList){
            if(mConversationMap.containsKey(conversationCode)){
                tempList.add(mConversationMap.get(conversationCode));
            }
        }
        // Any miss sends the whole code list, not just the missing codes, to the service. Example:
        // with 3 codes of which 2 are cached, tempList has 2 entries, 2 < 3, and all 3 are fetched
        // remotely.
        if(tempList.size()<conversationCodeList.size()){
            IDataSDKServiceFacade dataService
                    = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentifier, identify);
            // When no data service is registered, the callback just completes without data.
            if (dataService != null) {
                // The service is told whether to compose view map data and not to deliver a first
                // callback early.
                Map<String, Object> params = new HashMap<>();
                params.put("needComposeData", needComposeViewMapData);
                params.put("needCallbackFirst", false);
                dataService.getConversationService().listConversationByCCodes(conversationCodeList, params, new DataCallback<List<Conversation>>() {
                    @Override
                    public void onData(List<Conversation> data) {
                        // Fetched conversations are cached only when composed data was requested;
                        // otherwise they reach the caller without being stored.
                        if(needComposeViewMapData){
                            addConversations(data);
                        }
                        if(dataCallback!=null){
                            dataCallback.onData(data);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if(dataCallback!=null){
                            dataCallback.onComplete();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String msg, Object data) {
                        if(dataCallback!=null){
                            dataCallback.onError(errorCode, msg, data);
                        }
                    }
                });
            } else if (dataCallback != null) {
                dataCallback.onComplete();
            }

        }else{
            // Full hit: the cached conversations are delivered in input order, followed by
            // completion, without touching the service.
            dataCallback.onData(tempList);
            dataCallback.onComplete();
        }

    }

    /**
     * The checker is consulted only by getConversation(ConversationIdentifier).
     */
    public void setICheckConversationCallBack(ICheckConversation iCheckConversationCallBack) {
        this.mICheckConversationCallBack = iCheckConversationCallBack;
    }

    @Override
    public void onConversationCreate(List<Conversation> conversationList) {
        // Entries that are null or lack an identifier are logged and skipped, so a bad entry does
        // not stop the rest of the batch.
        for(Conversation conversation : conversationList){
            if(conversation!=null &&conversation.getConversationIdentifier()!=null){
                addConversation(conversation);
            }else{
                MessageLog.e(TAG, " onEvent conversation is null ");
            }
        }
    }

    @Override
    public void onConversationUpdate(List<NtfConversationUpdate> conversationList) {
        // The conversation carried by each update notification replaces any cached entries with
        // the same code and identifier.
        for(NtfConversationUpdate ntfConversationUpdate:conversationList){
            if(ntfConversationUpdate!=null&&ntfConversationUpdate.getConversation()!=null){
                addConversation(ntfConversationUpdate.getConversation());
            }else{
                MessageLog.e(TAG, " onEvent onConversationUpdate conversation is null ");
            }

        }

    }

    /**
     * 更新会话夭数据
     */
    public void putConversations(List<Conversation> conversations){
        // Same filter as onConversationCreate, but invalid entries are dropped without logging.
        for(Conversation conversation : conversations){
            if(conversation!=null &&conversation.getConversationIdentifier()!=null){
                addConversation(conversation);
            }
        }

    }
}
