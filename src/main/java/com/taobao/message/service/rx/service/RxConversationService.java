/*
 * Read-only Rx listing of conversations, using the wrapper SDK's model types. It can list all
 * conversations, list by conversation code strings, or list by identifiers, and each call also
 * takes a free-form String-to-Object parameter map.
 */
package com.taobao.message.service.rx.service;

import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * 会话服务的 Rx 形式
 */
public interface RxConversationService extends IdentifierSupport {

    Observable<List<Conversation>> listAllConversation(Map<String, Object> params);

    Observable<List<Conversation>> listConversationByCCodes(List<String> ccodes, Map<String, Object> params);

    Observable<List<Conversation>> listConversationByIdentifiers(List<ConversationIdentifier> identifiers, Map<String, Object> params);
}
