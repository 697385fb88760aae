/*
 * Pipeline node that fills missing summaries on a report's messages and then forwards the same
 * ReportMessageData object downstream.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagereport;

import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.model.ReportMessageData;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.Map;

public class MessageReportMergeViewNode extends AbstractMessageMergeViewNode<ReportMessageData,ReportMessageData> {

    public MessageReportMergeViewNode(IdentifierSupport identifierSupport) {
        super(identifierSupport);
    }

    @Override
    public void handle(ReportMessageData in, Map<String, Object> context, Subscriber<? super ReportMessageData> subscriber) {
        // Summaries are written into the messages before onNext, so the subscriber already sees
        // them. The node emits exactly once and then completes.
        mergeSummary(in.getMessages());
        subscriber.onNext(in);
        subscriber.onCompleted();
    }
}
