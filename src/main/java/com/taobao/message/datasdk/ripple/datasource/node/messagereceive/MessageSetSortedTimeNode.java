/*
 * Sets the sorted time of received messages by delegating to another chain. handle wraps the input
 * in a MessageSetSortedTimeData with FetchType.FetchTypeNew and runs it through ChainExecutor. The
 * callback relays that chain's data, completion and errors to this node's subscriber. The output
 * list is whatever the delegated chain returns, not necessarily the input list.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagereceive;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.fulllink.FullLinkStatistic;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.MessageSetSortedTimeData;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

/**
 * 设置排序时间
 * 输入: List<Message>
 * 输出: List<Message>
 */
public class MessageSetSortedTimeNode implements INode<List<Message>,List<Message>> {

    private ChainExecutor chainExecutor;

    public MessageSetSortedTimeNode(ChainExecutor chainExecutor){
        this.chainExecutor = chainExecutor;
    }

    @Override
    public void handle(List<Message> input, Map<String, Object> context, final Subscriber<? super List<Message>> subscriber) {
        // Logs under the full-link tag at the start; the matching finish line is logged only in
        // onData, so a run that fails leaves no finish entry.
        MessageLog.i(FullLinkStatistic.TAG,"begin setSortedTimeNode");
        // Bundles the input list with the value 1 and FetchTypeNew into the request object the
        // delegated chain reads.
        final MessageSetSortedTimeData messageSetSortedTimeData = new MessageSetSortedTimeData(1, FetchType.FetchTypeNew,input);
        // The subscriber is final so the anonymous callback can capture it; each callback method
        // maps to exactly one subscriber method: onNext, onCompleted or onError.
        chainExecutor.execute(19, messageSetSortedTimeData, context,
                new DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> data) {
                        MessageLog.i(FullLinkStatistic.TAG,"finish setSortedTimeNode");
                        // The list emitted is the one the delegated chain produced, which replaces
                        // the input for downstream nodes.
                        subscriber.onNext(data);
                    }

                    @Override
                    public void onComplete() {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(String code, String msg, Object data) {
                        // Packs the callback's code, message and data into one
                        // RippleRuntimeException so the failure reaches the subscriber through its
                        // single-argument onError.
                        subscriber.onError(new RippleRuntimeException(code,msg,data));
                    }
                }, new CurrentThreadScheduler());
    }
}
