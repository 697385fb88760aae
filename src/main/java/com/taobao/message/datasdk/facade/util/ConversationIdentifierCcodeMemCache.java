/*
 * Translates between conversation codes and conversation identifiers for one identifier and type
 * pair, with one shared instance per pair handed out by getInstance. getConversationIdentifiers
 * and getCcodes answer what they can from two in-memory maps, collect the distinct non-null keys
 * that miss, and ask the conversation service of the facade in GlobalContainer for only those. put
 * writes each returned conversation that has both a code and an identifier into both maps, so a
 * later call for the same key needs no service call. Nothing here removes entries.
 */
package com.taobao.message.datasdk.facade.util;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory map between conversation codes and conversation identifiers of one account and channel
 * type. What is not cached yet is looked up through the conversation service and kept; the answer
 * holds only the entries found (a code or identifier with no conversation is left out), followed
 * by onComplete, or the service's error.
 */
public class ConversationIdentifierCcodeMemCache {

    /**
     * One instance per identifier and type, keyed by the two joined with "#", so identifier "u1"
     * and type "im" give key "u1#im"; nothing removes instances from this map.
     */
    private static final Map<String, ConversationIdentifierCcodeMemCache> INSTANCES = new ConcurrentHashMap<>();

    private final String identifier;
    private final String type;
    /**
     * Code to identifier, written only by put and always together with identifierToCcode.
     */
    private final Map<String, ConversationIdentifier> ccodeToIdentifier = new ConcurrentHashMap<>();
    private final Map<ConversationIdentifier, String> identifierToCcode = new ConcurrentHashMap<>();

    private ConversationIdentifierCcodeMemCache(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    /**
     * Double-checked creation: the lock-free get serves the common case, and the second get inside
     * the lock keeps two racing callers from building two instances for one key.
     */
    public static ConversationIdentifierCcodeMemCache getInstance(String identifier, String type) {
        String key = identifier + "#" + type;
        ConversationIdentifierCcodeMemCache instance = INSTANCES.get(key);
        if (instance == null) {
            synchronized (INSTANCES) {
                instance = INSTANCES.get(key);
                if (instance == null) {
                    instance = new ConversationIdentifierCcodeMemCache(identifier, type);
                    INSTANCES.put(key, instance);
                }
            }
        }
        return instance;
    }

    /**
     * ccodes must not be null. Null entries are dropped and each missing code is asked for once:
     * with A cached, [A, B, B, null] puts A in result at once and sends only [B] to the service.
     */
    public void getConversationIdentifiers(List<String> ccodes, final DataCallback<Map<String, ConversationIdentifier>> callback) {
        final Map<String, ConversationIdentifier> result = new HashMap<>();
        List<String> missing = new ArrayList<>();
        for (String ccode : ccodes) {
            // ConcurrentHashMap rejects null keys, so a null code is skipped before get instead of
            // throwing.
            ConversationIdentifier conversationIdentifier = ccode == null ? null : ccodeToIdentifier.get(ccode);
            if (conversationIdentifier != null) {
                result.put(ccode, conversationIdentifier);
            } else if (ccode != null && !missing.contains(ccode)) {
                missing.add(ccode);
            }
        }
        // Everything was cached, including an empty input: the answer goes out on the caller's
        // thread with no service call.
        if (missing.isEmpty()) {
            callback.onData(result);
            callback.onComplete();
            return;
        }
        // result is shared with this callback: memory hits are already in it and each onData batch
        // adds to it, so nothing reaches the caller until onComplete.
        getDataSDKServiceFacade().getConversationService().listConversationByCCodes(missing, null, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> conversations) {
                // Only conversations that put accepted are added, and every one it returns is
                // added, asked for or not.
                for (Conversation conversation : put(conversations)) {
                    result.put(conversation.getConversationCode(), conversation.getConversationIdentifier());
                }
            }

            @Override
            public void onComplete() {
                callback.onData(result);
                callback.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorObj) {
                // The caller gets the error alone; hits already in result are not delivered.
                callback.onError(errorCode, errorMsg, errorObj);
            }
        });
    }

    /**
     * Mirror of getConversationIdentifiers keyed by ConversationIdentifier, so hits and the
     * duplicate check through missing.contains depend on that class's equals and hashCode.
     */
    public void getCcodes(List<ConversationIdentifier> identifiers, final DataCallback<Map<ConversationIdentifier, String>> callback) {
        final Map<ConversationIdentifier, String> result = new HashMap<>();
        List<ConversationIdentifier> missing = new ArrayList<>();
        for (ConversationIdentifier conversationIdentifier : identifiers) {
            String ccode = conversationIdentifier == null ? null : identifierToCcode.get(conversationIdentifier);
            if (ccode != null) {
                result.put(conversationIdentifier, ccode);
            } else if (conversationIdentifier != null && !missing.contains(conversationIdentifier)) {
                missing.add(conversationIdentifier);
            }
        }
        if (missing.isEmpty()) {
            callback.onData(result);
            callback.onComplete();
            return;
        }
        getDataSDKServiceFacade().getConversationService().listConversationByIdentifiers(missing, null, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> conversations) {
                for (Conversation conversation : put(conversations)) {
                    result.put(conversation.getConversationIdentifier(), conversation.getConversationCode());
                }
            }

            @Override
            public void onComplete() {
                callback.onData(result);
                callback.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorObj) {
                callback.onError(errorCode, errorMsg, errorObj);
            }
        });
    }

    /**
     * The ccode of one conversation identifier, or null in onData when it has no conversation.
     */
    public void getCcode(final ConversationIdentifier conversationIdentifier, final DataCallback<String> callback) {
        // A null identifier never reaches the service: getCcodes skips it, answers an empty map,
        // and get(null) on that HashMap yields null for onData.
        List<ConversationIdentifier> identifiers = new ArrayList<>();
        identifiers.add(conversationIdentifier);
        getCcodes(identifiers, new DataCallback<Map<ConversationIdentifier, String>>() {
            @Override
            public void onData(Map<ConversationIdentifier, String> data) {
                callback.onData(data.get(conversationIdentifier));
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorObj) {
                callback.onError(errorCode, errorMsg, errorObj);
            }
        });
    }

    /**
     * Caches the conversations that carry both a code and an identifier and returns them.
     */
    private List<Conversation> put(List<Conversation> conversations) {
        // A fresh list, so a null input yields an empty list rather than null for the loops that
        // iterate it.
        List<Conversation> cached = new ArrayList<>();
        if (conversations == null) {
            return cached;
        }
        for (Conversation conversation : conversations) {
            if (conversation != null && conversation.getConversationCode() != null
                    && conversation.getConversationIdentifier() != null) {
                ccodeToIdentifier.put(conversation.getConversationCode(), conversation.getConversationIdentifier());
                identifierToCcode.put(conversation.getConversationIdentifier(), conversation.getConversationCode());
                cached.add(conversation);
            }
        }
        return cached;
    }

    /**
     * Looked up on each call rather than kept, through the identifier and type this instance was
     * built for.
     */
    private IDataSDKServiceFacade getDataSDKServiceFacade() {
        return GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type);
    }
}
