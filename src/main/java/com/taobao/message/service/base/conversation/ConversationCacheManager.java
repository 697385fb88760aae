/*
 * Keeps a process-wide, in-memory cache of conversations keyed by ConversationIdentifier.
 * putConversations fills it in bulk, and onEvent keeps it current by storing every conversation
 * carried in an event's content. A newer entry replaces an older one with the same identifier.
 * Lookups are either a direct map get by identifier or a linear scan that compares target id,
 * target type and biz type as strings.
 */
package com.taobao.message.service.base.conversation;

import com.taobao.message.biz.viewmap.IConversationCache;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationCacheManager implements IConversationCache, EventListener {

    private static final String TAG = "ConversationCacheManager";
    /**
     * A concurrent map lets event threads write while readers scan. It accepts neither null keys
     * nor null values, which is why every write path skips null conversations and null
     * identifiers.
     */
    private Map<ConversationIdentifier, Conversation> mConversationMap = new ConcurrentHashMap<>(120);
    private static ConversationCacheManager mConversationCacheManager;

    private ConversationCacheManager() {
    }

    /**
     * Lazily creates the single instance, taking the lock only while the instance is still null.
     */
    public static ConversationCacheManager getInstance() {
        if (mConversationCacheManager == null) {
            synchronized (ConversationCacheManager.class) {
                if (mConversationCacheManager == null) {
                    mConversationCacheManager = new ConversationCacheManager();
                }
            }
        }
        return mConversationCacheManager;
    }

    public void putConversations(List<Conversation> conversationList) {
        for (Conversation conversation : conversationList) {
            if (conversation != null && conversation.getConversationIdentifier() != null) {
                mConversationMap.put(conversation.getConversationIdentifier(), conversation);
            }
        }
    }

    public Conversation getConversation(ConversationIdentifier identifier) {
        // ConcurrentHashMap.get throws on a null key, so a null identifier returns null instead.
        if (identifier == null) {
            return null;
        }
        return this.mConversationMap.get(identifier);
    }

    @Override
    public Conversation getConversation(String targetId, String targetType, String bizType) {
        Collection<Conversation> conversationMapValues = this.mConversationMap.values();
        for (Conversation conversation : conversationMapValues) {
            ConversationIdentifier conversationIdentifier = conversation.getConversationIdentifier();
            // Each field is turned into a string by appending "", so a numeric target type 3
            // matches "3" and a null field matches "null". The first match in the map's
            // unspecified iteration order is returned.
            if (conversationIdentifier != null && TextUtils.equals(conversationIdentifier.getTarget().getTargetType() + "", targetType)
                    && TextUtils.equals(conversationIdentifier.getTarget().getTargetId() + "", targetId)
                    && TextUtils.equals(conversationIdentifier.getBizType() + "", bizType)) {
                return conversation;
            }
        }
        return null;
    }

    public void clearAll(){
        this.mConversationMap.clear();
    }

    @Override
    public void onEvent(Event<?> event) {
        // The event content must be a List of Conversation, or a ClassCastException is thrown here
        // or during the loop.
        List<Conversation> mDataList = (List<Conversation>) event.content;
        if (mDataList == null || mDataList.size() == 0) {
            return;
        }

        // Works on a snapshot of the event's list instead of iterating the event's own list.
        ArrayList<Conversation> copyList = new ArrayList(mDataList);
        for (Conversation conversation : copyList) {
            if (conversation == null || conversation.getConversationIdentifier() == null) {
                MessageLog.e(TAG, " onEvent conversation is null ");
                continue;
            }
            mConversationMap.put(conversation.getConversationIdentifier(), conversation);
        }
    }
}
