/*
 * Deletes all conversations in local storage that are not already marked deleted. It does this by
 * passing them to deleteConversations, then emits true.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationupdate;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.ConversationPODao;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * 会话本地删除结点
 */
public class ConversationLocalDeleteAllNode extends AbstractConversationLocalDeleteNode<Void, Boolean>{
    public ConversationLocalDeleteAllNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        super(identifierSupport, chainExecutor);
    }

    @Override
    public void handle(Void input, Map<String, Object> extInfo, Subscriber<? super Boolean> subscriber) {
        // Skips rows whose status is already 1, so conversations deleted earlier are not written
        // or reported again.
        PropertyCondition propertyCondition = new PropertyCondition(ConversationPODao.Properties.Status, OperatorEnum.NOT_EQUAL,1);
        List<Conversation> list = conversationStoreHelper.queryByCondition(propertyCondition);
        // An empty result makes deleteConversations return null without writing or reporting.
        deleteConversations(list, extInfo);
        // true is emitted regardless of how many conversations were found or changed.
        subscriber.onNext(true);
        subscriber.onCompleted();
    }
}
