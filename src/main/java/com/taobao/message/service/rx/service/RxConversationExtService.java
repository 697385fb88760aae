/*
 * Rx forms of conversation edits keyed by a service.inter ConversationIdentifier:
 * modifyConversationRemindSwt, draft saving, position change and at-message clearing. There is
 * also a batch lookup by a ConversationCode list. The edits emit Boolean, the clearing emits a
 * Conversation and the lookup emits lists. Implementors also expose the service.inter account
 * identity and an event channel, unlike RxConversationService, which works on the wrapper SDK's
 * models.
 */
package com.taobao.message.service.rx.service;

import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import io.reactivex.Observable;

import java.util.List;

/**
 * 数据 SDK 的 ConversationExtService 的 Rx 形式
 */
public interface RxConversationExtService extends IdentifierSupport, EventChannelSupport {

    Observable<Boolean> modifyConversationRemindSwt(ConversationIdentifier identifier, int remindSwt);

    Observable<Boolean> saveConversationDraft(ConversationIdentifier identifier, String draft);

    Observable<Boolean> modifyConversationPosition(ConversationIdentifier identifier, int topTimeStamp);

    Observable<Conversation> clearConversationAtMessage(ConversationIdentifier identifier);

    Observable<List<Conversation>> listConversationByConversationCode(List<ConversationCode> codes);
}
