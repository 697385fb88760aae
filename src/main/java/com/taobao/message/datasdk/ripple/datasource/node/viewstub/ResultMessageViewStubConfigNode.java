/*
 * Composes a plain message list wrapped in a Result. When needComposeData is true (default true),
 * the list, the whole extra map and need_report_message_first (default true) go to the inherited
 * execute. Each composed list is then rewrapped with the input's data info. With composing off,
 * the input Result is forwarded unchanged and completed inline.
 */
package com.taobao.message.datasdk.ripple.datasource.node.viewstub;

import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

public class ResultMessageViewStubConfigNode extends AbstractMessageViewStubConfigNode<Result<List<Message>>,Result<List<Message>>> {

    public ResultMessageViewStubConfigNode(IdentifierSupport identifierSupport) {
        super(identifierSupport);
    }

    @Override
    public void handle(final Result<List<Message>> input, Map<String, Object> extra, final Subscriber<? super Result<List<Message>>> subscriber) {
        final boolean needComposeData=ValueUtil.getBoolean(extra,"needComposeData",true);//需要进行viewstub数据组合
        boolean needReportMessageFirst=ValueUtil.getBoolean(extra,"need_report_message_first",true);

        if(needComposeData){
            execute(input.getData(), extra, needReportMessageFirst, new DataCallback<List<Message>>() {
                @Override
                public void onData(List<Message> messages) {
                    // Only the list changes; the data info object from the input Result is reused
                    // in every emitted Result.
                    subscriber.onNext(Result.obtain(messages,input.getDataInfo()));
                }

                @Override
                public void onComplete() {
                    subscriber.onCompleted();
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object extra) {
                    // Errors become a RippleRuntimeException whose message joins code, message and
                    // extra with underscores: code "E1", message "busy" and extra 3 give
                    // "E1_busy_3".
                    subscriber.onError(new RippleRuntimeException(errorCode + "_" + errorMsg + "_" + extra));
                }
            });
        }else {
            subscriber.onNext(input);
            subscriber.onCompleted();
        }

    }
}
