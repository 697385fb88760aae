/*
 * Declares remote conversation calls: create, list by identifier or by code, delete, mark read,
 * update, input status, enter, leave and refresh. Every call besides initialize and uninitialize
 * returns a boolean and delivers its data through a DataCallback.
 */
package com.taobao.message.datasdk.kit.provider.ripple;

import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * The server side of conversations for one data source type. Each call returns whether the
 * adapter took the request.
 */
public interface IRippleConversationAdapter extends IdentifierSupport {

    void initialize();

    void uninitialize();

    boolean createConversationRemote(ConversationIdentifier conversationIdentifier, Map<String, Object> extInfo, DataCallback<Conversation> callback);

    boolean listAllConversationRemote(Map<String, Object> extInfo, DataCallback<List<Conversation>> callback);

    /**
     * Looks conversations up by ConversationIdentifier, while the call below uses
     * ConversationCode.
     */
    boolean listConversationByTargetsRemote(List<ConversationIdentifier> conversationIdentifiers, Map<String, Object> extInfo, DataCallback<List<Conversation>> callback);

    boolean listConversationByConversationCodeRemote(List<ConversationCode> conversationCodes, Map<String, Object> extInfo, DataCallback<List<Conversation>> callback);

    /**
     * Per-code answers come back as a list of Boolean, as in markReadedRemote.
     */
    boolean deleteConversationRemote(List<ConversationCode> conversationCodes, Map<String, Object> extInfo, DataCallback<List<Boolean>> callback);

    /**
     * deleteAllConversationRemote and refreshConversations take no extInfo map.
     */
    boolean deleteAllConversationRemote(DataCallback<Boolean> callback);

    boolean markReadedRemote(List<ConversationCode> conversationCodes, Map<String, Object> extInfo, DataCallback<List<Boolean>> callback);

    boolean markAllConversationReadedRemote(Map<String, Object> extInfo, DataCallback<Boolean> callback);

    /**
     * Takes a map from code to the fields to change and answers a Boolean per code.
     */
    boolean updateConversationRemote(Map<ConversationCode, Map<String, Object>> conversationCodeMap, DataCallback<Map<ConversationCode, Boolean>> callback);

    /**
     * state is a plain int whose values this interface does not define.
     */
    boolean updateInputStatusRemote(ConversationCode conversationCode, int state, DataCallback<Boolean> callback);

    /**
     * Enter and leave answer with a raw Map.
     */
    boolean enterConversation(Conversation conversation, Map<String, Object> extInfo, DataCallback<Map> callback);

    boolean leaveConversation(Conversation conversation, Map<String, Object> extInfo, DataCallback<Map> callback);

    boolean refreshConversations(DataCallback<List<Conversation>> callback);
}
