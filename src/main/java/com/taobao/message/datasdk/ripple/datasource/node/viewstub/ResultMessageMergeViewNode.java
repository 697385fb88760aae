/*
 * Runs the inherited mergeSummary over the Result's message list, then forwards that same Result
 * and completes on the calling thread.
 */
package com.taobao.message.datasdk.ripple.datasource.node.viewstub;

import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.node.messagereport.AbstractMessageMergeViewNode;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

public class ResultMessageMergeViewNode extends AbstractMessageMergeViewNode<Result<List<Message>>,Result<List<Message>>> {

    public ResultMessageMergeViewNode(IdentifierSupport identifierSupport) {
        super(identifierSupport);
    }

    @Override
    public void handle(Result<List<Message>> input, Map<String, Object> extra, Subscriber<? super Result<List<Message>>> subscriber) {
        // Input must be non-null; its list is handed to mergeSummary as is, and the emitted Result
        // still holds that same list object.
        mergeSummary(input.getData());
        subscriber.onNext(input);
        subscriber.onCompleted();
    }

}
