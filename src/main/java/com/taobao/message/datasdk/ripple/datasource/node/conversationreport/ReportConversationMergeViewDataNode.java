/*
 * Merges view data into the conversations of a report, stores the merged list back on the same
 * report object, and emits that object. A report with no conversations ends up holding an empty
 * list.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationreport;

import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.model.ReportConversationData;

import java.util.Map;

public class ReportConversationMergeViewDataNode extends AbstractConversationMergeViewDataNode<ReportConversationData, ReportConversationData> {
    @Override
    public void handle(ReportConversationData reportConversationData, Map<String, Object> extMap, Subscriber<? super ReportConversationData> subscriber) {
        reportConversationData.setConversations(mergeViewData(reportConversationData.getConversations()));
        subscriber.onNext(reportConversationData);
        subscriber.onCompleted();
    }
}
