/*
 * Runs the inherited mergeSummary over the message list inside the Result's ListMessageResult,
 * then emits that same Result object and completes synchronously. No new Result is built.
 */
package com.taobao.message.datasdk.ripple.datasource.node.viewstub;

import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.node.messagereport.AbstractMessageMergeViewNode;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.message.ListMessageResult;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.Map;

public class ResultListMessageMergeViewNode extends AbstractMessageMergeViewNode<Result<ListMessageResult>,Result<ListMessageResult>> {
    public ResultListMessageMergeViewNode(IdentifierSupport identifierSupport) {
        super(identifierSupport);
    }

    @Override
    public void handle(Result<ListMessageResult> input, Map<String, Object> extra, Subscriber<? super Result<ListMessageResult>> subscriber) {
        // Input and its data must be non-null, or this line throws before the subscriber hears
        // anything.
        mergeSummary(input.getData().messages);
        subscriber.onNext(input);
        subscriber.onCompleted();
    }

}
