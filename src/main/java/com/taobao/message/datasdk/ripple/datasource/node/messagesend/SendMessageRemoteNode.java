/*
 * Sends prepared messages through the IRippleMessageAdapter that GlobalContainer holds for this
 * identifier and type, using either the send call or the resend call. The adapter answers through
 * a DataCallback. Returned messages are emitted downstream, and completion ends the chain. On an
 * error, every outgoing message is marked failed, then saved, reported and used to update the
 * conversation summary, and the chain fails. A false return from the adapter fails the chain at
 * once.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagesend;

import com.taobao.message.constant.MessageConstant;
import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.fulllink.FullLinkConstant;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleMessageAdapter;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.ConversationMessageSummaryUpdateData;
import com.taobao.message.datasdk.ripple.datasource.model.LocalMessageSaveData;
import com.taobao.message.datasdk.ripple.datasource.model.ReportMessageData;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MessageHelper;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

public class SendMessageRemoteNode implements INode<List<Message>, List<Message>> {
    /**
     * Fixed per node instance; when true, handle calls reSendMessageRemote instead of
     * sendMessageRemote.
     */
    private boolean isResend;
    private IdentifierSupport identifierSupport;
    private ChainExecutor chainExecutor;

    public SendMessageRemoteNode(IdentifierSupport identifierSupport, boolean isResend, ChainExecutor chainExecutor) {
        this.identifierSupport = identifierSupport;
        this.isResend = isResend;

        this.chainExecutor = chainExecutor;
    }

    @Override public void handle(final List<Message> messages, final Map<String, Object> cxt,
                                 final Subscriber<? super List<Message>> subscriber) {
        // The adapter is looked up on every call rather than kept in a field.
        IRippleMessageAdapter messageAdapter = GlobalContainer.getInstance().get(IRippleMessageAdapter.class,identifierSupport.getIdentifier(),identifierSupport.getType());
        MessageLog.e("RippleSDK.MessageLink.", "SendMessageRemoteNode:" + MessageHelper.messageListToString(messages));

        DataCallback<List<Message>> remoteCallback = new DataCallback<List<Message>>() {
            @Override public void onData(List<Message> data) {
                // A null or empty answer from the adapter is turned into an error with code
                // "2000", so downstream never receives an empty list.
                if (data == null || data.isEmpty()) {
                    subscriber.onError(new RippleRuntimeException("2000", "sendMessageRemote onData is empty"));
                } else {
                    subscriber.onNext(data);
                }
            }

            @Override public void onComplete() {
                subscriber.onCompleted();
            }

            @Override public void onError(String code, String info, Object o) {
                MessageLog.e("RippleSDK.MessageLink.", "SendMessageRemoteNode.onError(" + code + "," + info + "," + o + ")");
                // The original outgoing list is marked, not callback data, because onError carries
                // no messages.
                for (Message message : messages) {
                    // 13: send failed
                    message.setSendStatus(13);
                }

                // 13: local message save chain
                chainExecutor
                    .execute(13, new LocalMessageSaveData(messages), cxt, null);

                ReportMessageData reportMessageData = new ReportMessageData(MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE,
                    messages);
                // 1000: message report chain
                chainExecutor.execute(1000, reportMessageData, cxt, null, new CurrentThreadScheduler());

                // Runs chain 119 with the failed messages on the current thread to update the
                // conversation summary. The save, report and summary chains are all called before
                // the error reaches the subscriber.
                ConversationMessageSummaryUpdateData messageSummaryUpdateData = new ConversationMessageSummaryUpdateData(
                    messages, false, false, true);
                chainExecutor.execute(119, messageSummaryUpdateData, cxt, null, new CurrentThreadScheduler());
                // Wraps the adapter's code with FullLinkConstant.wrapCode and keeps both info and
                // the extra object in the exception.
                subscriber.onError(new RippleRuntimeException(FullLinkConstant.wrapCode(code), info, o));
            }
        };
        boolean ret;
        if (!isResend) {
            ret=messageAdapter.sendMessageRemote(messages,cxt,remoteCallback);
        } else {
            ret = messageAdapter.reSendMessageRemote(messages,cxt,remoteCallback);
        }
        // A false return fails the chain with code "2000" and "not impl". A true return leaves the
        // outcome entirely to the callback.
        if (!ret) {
            subscriber.onError(new RippleRuntimeException("2000", "not impl"));
        }
    }
}
