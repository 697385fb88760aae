/*
 * Caches messages in memory, capped at MAX_MESSAGE_CACHE entries, with lookups by sender.
 * Instances are kept per accountType+targetId key, but the message list is static, so every
 * instance reads and writes the same list. addMessage replaces cached entries that share a msgCode
 * with incoming ones and appends the new batch at the end, then drops the oldest entries beyond
 * the cap. clearMessage removes one conversation's messages, and the getters filter by sender.
 */
package com.taobao.message.biz;

import com.alibaba.mobileim.common.utils.AccountUtils;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageCacheManager {

    private static final String TAG = "MessageCacheManager";
    /**
     * Keyed by the plain concatenation of accountType and targetId.
     */
    private static Map<String, MessageCacheManager> instanceMap = new ConcurrentHashMap<>();

    /**
     * Static and copy-on-write, so iteration in the getters sees a snapshot even while another
     * thread adds or clears.
     */
    private static List<Message> cacheMessageList = new CopyOnWriteArrayList<>();

    private static final int MAX_MESSAGE_CACHE = 5000;

    private MessageCacheManager() {

    }

    public static MessageCacheManager getInstance(String accountType, String targetId) {
        MessageCacheManager manager = instanceMap.get(accountType + targetId);
        if (manager == null) {
            synchronized (MessageCacheManager.class) {
                if (manager == null) {
                    manager = new MessageCacheManager();
                    instanceMap.put(accountType + targetId, manager);
                }
            }
        }
        return manager;
    }

    public void addMessage(List<Message> list) {
        if (list == null) return;
        // An empty list returns early only while the cache is below the cap; at or above it,
        // execution falls through to the trim step.
        if (list.size() == 0 &&
                cacheMessageList.size() < MAX_MESSAGE_CACHE) {
            return;
        }
        Set<String> messageCodeSet = new HashSet<>();
        for (Message message : list) {
            if (message != null) {
                messageCodeSet.add(message.getMsgCode());
            }
        }

        // cached messages whose code is already present get replaced by the new ones
        List<Message> removeList = new ArrayList<>();

        for (Message message : cacheMessageList) {
            // The set starts with the incoming codes, so add() returns false for a cached message
            // whose code is already there. Because cached codes are added as they pass, a later
            // cached duplicate of an earlier cached code is also collected.
            if (message != null && !messageCodeSet.add(message.getMsgCode())) {
                removeList.add(message);
            }
        }
        cacheMessageList.removeAll(removeList);
        // Null entries were skipped when collecting codes, but addAll still appends them.
        cacheMessageList.addAll(list);
        // keep only the newest MAX_MESSAGE_CACHE messages
        int excess = cacheMessageList.size() - MAX_MESSAGE_CACHE;
        if (excess > 0) {
            // New messages sit at the end, so the front holds the oldest. For example, a cache of
            // 4990 plus 20 new messages gives 5010, excess 10, and the first 10 are removed.
            cacheMessageList.subList(0, excess).clear();
        }

    }


    public void clearMessage(ConversationIdentifier conversationIdentifier) {
        List<Message> removeList = new ArrayList<>();
        for (Message message : cacheMessageList) {
            if (message == null) continue;
            if (conversationIdentifier.equals(message.getConversationIdentifier())) {
                removeList.add(message);
            }
        }
        if (removeList.size() > 0) {
            // Below 1000 matches, only those messages are removed; with 1000 or more, the whole
            // shared cache is cleared, including other conversations' messages.
            if (removeList.size() < 1000) {
                MessageLog.e(TAG, " start clear");
                cacheMessageList.removeAll(removeList);
                MessageLog.e(TAG, " end clear");
            } else {
                cacheMessageList.clear();
            }
        }
    }


    public List<Message> getMessage(Profile identifier) {
        List<Message> result = new ArrayList<>();

        for (Message message : cacheMessageList) {
            if (message != null) {
                // Matches when the sender's targetId equals the profile's targetId and the
                // sender's targetType equals the profile's accountType.
                if ((TextUtils.equals(message.getSender().getTargetId(), identifier.getTargetId())
                        && TextUtils.equals(message.getSender().getTargetType(), identifier.getAccountType()))) {
                    result.add(message);
                }
            }
        }
        return result;
    }

    public List<Message> getMessageByBC(Profile identifier) {
        List<Message> result = new ArrayList<>();

        for (Message message : cacheMessageList) {
            if (message != null) {
                // Same match as getMessage, except the sender id is first passed through
                // AccountUtils.getMainAccountId before comparing.
                if ((TextUtils.equals(AccountUtils.getMainAccountId(message.getSender().getTargetId()), identifier.getTargetId())
                        && TextUtils.equals(message.getSender().getTargetType(), identifier.getAccountType()))) {
                    result.add(message);
                }
            }
        }
        return result;
    }


    public List<Message> getAllMessage() {
        // Returns the live shared list itself, so callers see later changes and any edits they
        // make affect the cache.
        return cacheMessageList;
    }
}
