/*
 * Marks every locally stored conversation that is not deleted as read. It queries the store for
 * status other than 1, then lets the parent compute and write the unread, unread-time and offset
 * changes. It emits the queried list together with the request's options.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationupdate;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.ConversationPODao;
import com.taobao.message.datasdk.ripple.datasource.model.ConversationAllReadedData;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

public class ConversationLocalAllReadedNode extends AbstractConversationLocalReadedNode<Map<String, Object>, ConversationAllReadedData>{

    public ConversationLocalAllReadedNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        super(identifierSupport, chainExecutor);
    }

    @Override
    public void handle(Map<String, Object> extInfo, Map<String, Object> chainExtra, Subscriber<? super ConversationAllReadedData> subscriber) {
        // Status 1 is the value deleteConversations writes, so conversations deleted locally are
        // excluded.
        PropertyCondition propertyCondition = new PropertyCondition(ConversationPODao.Properties.Status, OperatorEnum.NOT_EQUAL,1);
        List<Conversation> list = conversationStoreHelper.queryByCondition(propertyCondition);

        // The request's options (such as markReadUpdateOffsetTime) drive the computation, while
        // chainExtra only reaches the report. The returned change flag is not used, so the node
        // emits even when nothing changed or no conversations exist.
        updateLocalConversationReadNumberAndOffsetTime(list, extInfo, chainExtra);
        subscriber.onNext(new ConversationAllReadedData(list, extInfo));
        subscriber.onCompleted();
    }
}
