/*
 * Composes the messages of a paged list result through the inherited execute, passing the full
 * extra map and the need_report_message_first flag. A new ListMessageResult is built around each
 * composed list. Unlike the conversation nodes, needComposeData and need_report_message_first both
 * default to true when absent from extra. With composing off, the input Result passes through
 * unchanged and synchronously.
 */
package com.taobao.message.datasdk.ripple.datasource.node.viewstub;

import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.message.ListMessageResult;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

public class ResultListMessageViewStubConfigNode extends AbstractMessageViewStubConfigNode<Result<ListMessageResult>,Result<ListMessageResult>> {

    public ResultListMessageViewStubConfigNode(IdentifierSupport identifierSupport) {
        super(identifierSupport);
    }

    @Override
    public void handle(final Result<ListMessageResult> input, Map<String, Object> extra, final Subscriber<? super Result<ListMessageResult>> subscriber) {
        boolean needComposeData=ValueUtil.getBoolean(extra,"needComposeData",true);//需要进行viewstub数据组合
        boolean needReportMessageFirst=ValueUtil.getBoolean(extra,"need_report_message_first",true);
        // Logged at error level on every call, whichever branch follows.
        MessageLog.e("message","----ResultMessageViewStubConfigNode");

        if(needComposeData){
            execute(input.getData().messages, extra, needReportMessageFirst, new DataCallback<List<Message>>() {
                @Override
                public void onData(List<Message> messages) {
                    // The fresh ListMessageResult keeps the original hasMore and the Result keeps
                    // the original data info, so paging state survives composing; only the message
                    // list is replaced.
                    subscriber.onNext(Result.obtain(new ListMessageResult(messages,input.getData().hasMore),input.getDataInfo()));
                }

                @Override
                public void onComplete() {
                    subscriber.onCompleted();
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object extra) {
                    subscriber.onError(new RippleRuntimeException(errorCode + "_" + errorMsg + "_" + extra));
                }
            });
        }else {
            subscriber.onNext(input);
            subscriber.onCompleted();
        }

    }
}
