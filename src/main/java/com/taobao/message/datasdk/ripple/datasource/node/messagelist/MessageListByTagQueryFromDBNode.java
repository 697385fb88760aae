/*
 * Tag-filtered variant of the database list query. It sets the request's tag on the query template
 * when one is present. It then wraps the fetched page in a new ListMessageByTagData built from the
 * input.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagelist;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.ripple.datasource.model.ListMessageByTagData;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;

public class MessageListByTagQueryFromDBNode extends AbstractMessageListQueryFromDBNode<ListMessageByTagData<Void>, ListMessageByTagData<List<Message>>> {

    public MessageListByTagQueryFromDBNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        super(identifierSupport, chainExecutor);
    }

    @Override
    protected void setQueryParam(ListMessageByTagData<Void> input, Message message) {
        // A null tag leaves the template's tag untouched.
        if (input.getTag() != null) {
            message.setTag(input.getTag());
        }
    }

    @Override
    protected ListMessageByTagData<List<Message>> createOutParam(ListMessageByTagData<Void> input, List<Message> messageList) {
        ListMessageByTagData<List<Message>> out = new ListMessageByTagData<>(input);
        out.setContent(messageList);
        return out;
    }
}
