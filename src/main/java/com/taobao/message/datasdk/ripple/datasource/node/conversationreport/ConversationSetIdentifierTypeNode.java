/*
 * Declares a chain node over ReportConversationData whose handle body is empty, so it neither
 * changes the data nor calls the subscriber.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationreport;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.model.ReportConversationData;

import java.util.Map;

public class ConversationSetIdentifierTypeNode implements INode<ReportConversationData, ReportConversationData> {

    @Override
    public void handle(final ReportConversationData reportConversationData, Map<String, Object> extMap, final Subscriber<? super ReportConversationData> subscriber) {
    }
}
