// Stand-in for the DingTalk wukong IM SDK: the signed-in user's conversations, kept in memory (no server: the remote lookups are the local ones).
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationService {

    private final AuthService mAuthService;
    private final Map<String, Conversation> mConversations = new LinkedHashMap<>();
    private final List<ConversationListener> mListeners = new CopyOnWriteArrayList<>();

    ConversationService(AuthService authService) {
        this.mAuthService = authService;
    }

    /**
     * Creates the conversation of the signed-in user with the given users, or hands back the
     * one-to-one conversation that exists already.
     */
    public void createConversation(Callback<Conversation> callback, String title, String icon, Message firstMessage,
                                   int type, long tag, Map<String, String> extension, Long... openIds) {
        long self = mAuthService.getOpenId();
        if (!mAuthService.isLogin() || openIds == null || openIds.length == 0) {
            callback.onException("-1", mAuthService.isLogin() ? "no member" : "not logged in");
            return;
        }
        Conversation conversation;
        boolean added = false;
        synchronized (mConversations) {
            String id;
            if (type == 1) {
                long peer = openIds[0];
                id = Math.min(self, peer) + ":" + Math.max(self, peer);
            } else {
                id = self + ":" + System.nanoTime();
            }
            conversation = mConversations.get(id);
            if (conversation == null) {
                conversation = new Conversation(id, type, type == 1 ? openIds[0] : 0, tag, extension, System.currentTimeMillis());
                mConversations.put(id, conversation);
                added = true;
            }
            if (firstMessage != null) {
                conversation.setLatestMessage(firstMessage);
            }
        }
        if (added) {
            List<Conversation> list = Collections.singletonList(conversation);
            for (ConversationListener listener : mListeners) {
                listener.onAdded(list);
            }
        }
        callback.onSuccess(conversation);
    }

    public void addConversationListener(ConversationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** the latest count conversations, newest first */
    public void listLocalConversations(Callback<List<Conversation>> callback, int count, int type) {
        List<Conversation> list;
        synchronized (mConversations) {
            list = new ArrayList<>(mConversations.values());
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getLastModify(), a.getLastModify());
            }
        });
        callback.onSuccess(count >= 0 && list.size() > count ? new ArrayList<>(list.subList(0, count)) : list);
    }

    public void getLocalConversation(Callback<Conversation> callback, String conversationId) {
        Conversation conversation;
        synchronized (mConversations) {
            conversation = mConversations.get(conversationId);
        }
        if (conversation == null) {
            callback.onException("-1", "conversation not found: " + conversationId);
        } else {
            callback.onSuccess(conversation);
        }
    }

    public void getConversation(Callback<Conversation> callback, String conversationId) {
        getLocalConversation(callback, conversationId);
    }

    public void removeConversations(Callback<Void> callback, String... conversationIds) {
        synchronized (mConversations) {
            for (String id : Arrays.asList(conversationIds)) {
                mConversations.remove(id);
            }
        }
        if (callback != null) {
            callback.onSuccess(null);
        }
    }
}
