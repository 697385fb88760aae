/*
 * Does the same job as the plain conversation node, but for a Result wrapper. When needComposeData
 * is true in extra (default false), only the list inside the Result goes through the inherited
 * execute. Each composed list is then rewrapped with the original Result's data info before it
 * reaches the subscriber. Otherwise the unchanged Result is emitted and completed from a task on a
 * ChainScheduler rather than inline.
 */
package com.taobao.message.datasdk.ripple.datasource.node.viewstub;

import com.taobao.message.datasdk.kit.chain.AbstractChainExecutor;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

public class ResultConversationViewStubConfigNode extends AbstractConversationViewStubConfigNode<Result<List<Conversation>>,Result<List<Conversation>>> {

    public ResultConversationViewStubConfigNode(IdentifierSupport identifierSupport) {
        super(identifierSupport);
    }

    @Override
    public void handle(final Result<List<Conversation>> input, Map<String, Object> extra, final Subscriber<? super Result<List<Conversation>>> subscriber) {
        boolean needComposeData=ValueUtil.getBoolean(extra,"needComposeData",false);//需要进行viewstub数据组合

        if(needComposeData){
            // input must be non-null because its data is read before composing; it is final so the
            // callbacks can reuse its data info.
            execute(input.getData(), true, new DataCallback<List<Conversation>>() {
                @Override public void onData(List<Conversation> data) {
                    subscriber.onNext(Result.obtain(data,input.getDataInfo()));
                }

                @Override public void onComplete() {
                    subscriber.onCompleted();
                }

                @Override public void onError(String errorCode, String errorMsg, Object extra) {
                    // The extra is also passed as the cause when it is a Throwable.
                    // Any other type is kept only in the message.
                    subscriber.onError(new RippleRuntimeException(errorCode + "_" + errorMsg + "_" + extra,extra instanceof Throwable ? (Throwable)extra : null));
                }
            });
        }else {
            //模拟异步，与真实withcondition操作保持一致
            AbstractChainExecutor.ChainScheduler scheduler = new AbstractChainExecutor.ChainScheduler();
            // onNext and onCompleted run inside the one scheduled task, so the subscriber still
            // gets data before completion even if handle has already returned.
            scheduler.run(new BaseRunnable() {
                @Override public void execute() {
                    subscriber.onNext(input);
                    subscriber.onCompleted();
                }
            });
        }

    }
}
