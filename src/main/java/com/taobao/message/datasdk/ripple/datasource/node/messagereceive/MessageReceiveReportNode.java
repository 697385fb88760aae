/*
 * Reports the arrival of a batch of messages by wrapping it in a ReportMessageData with the
 * message-arrive event type. That data is handed to a separate chain run through ChainExecutor,
 * and the input list is then forwarded unchanged. The report is started without a callback, so
 * nothing from it reaches this node's subscriber.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagereceive;

import com.taobao.message.constant.MessageConstant;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.model.ReportMessageData;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * 消息到达上报
 * 输入 List<Message>
 * 输出 List<Message>
 *
 */
public class MessageReceiveReportNode implements INode<List<Message>, List<Message>> {

    private IdentifierSupport identifierSupport;

    private ChainExecutor chainExecutor;

    public MessageReceiveReportNode(IdentifierSupport identifierSupport,ChainExecutor chainExecutor){
        this.identifierSupport = identifierSupport;
        this.chainExecutor = chainExecutor;
    }

    @Override
    public void handle(List<Message> input, Map<String, Object> context, Subscriber<? super List<Message>> subscriber) {
        ReportMessageData reportMessageData = new ReportMessageData(MessageConstant.Event.MESSAGE_ARRIVE_EVENT_TYPE,input);
        // The same context map is shared with the report run, and because the callback is null,
        // the report's result or error is never passed to this node's subscriber.
        chainExecutor.execute(1000,reportMessageData,context,null);
        subscriber.onNext(input);
        subscriber.onCompleted();
    }
}
