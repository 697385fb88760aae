/*
 * Dispatches a report of conversations as an event on the event channel, then emits the report's
 * raw conversations downstream. When the ext map does not turn needComposeData off, the list first
 * goes through the inherited execute step, and the event carries the list that step returns.
 * Otherwise the source list is posted as it is. In both paths the subscriber receives
 * reportConversationData.getConversations(), not the composed list. Completion in the compose path
 * comes from the callback's onComplete.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationreport;

import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.ReportConversationData;
import com.taobao.message.datasdk.ripple.datasource.node.viewstub.AbstractConversationViewStubConfigNode;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * 分发会话事件并返回
 */
public class ConversationReportNode extends AbstractConversationViewStubConfigNode<ReportConversationData, List<Conversation>> {

    /**
     * The channel on which each report is posted as an Event built from the report's type, name
     * and data.
     */
    protected EventChannelSupport eventChannelSupport;

    public ConversationReportNode(IdentifierSupport identifierSupport, EventChannelSupport eventChannelSupport) {
        super(identifierSupport);
        this.eventChannelSupport = eventChannelSupport;
    }

    @Override
    public void handle(final ReportConversationData reportConversationData, Map<String, Object> extMap, final Subscriber<? super List<Conversation>> subscriber) {
        final List<Conversation> sourceList = reportConversationData.getConversations();
        if (MessageLog.isDebug()) {
            MessageLog.d("RippleSDK.", identifierSupport.getType() + " convReport before compose(size=" + (sourceList == null ? 0 : sourceList.size()));
        }
        // needComposeData defaults to true, so the compose path runs unless the caller explicitly
        // sets the key to false.
        if (ValueUtil.getBoolean(extMap, "needComposeData", true)) {
            execute(sourceList, false, new DataCallback<List<Conversation>>() {
                @Override
                public void onData(List<Conversation> data) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d("RippleSDK.", identifierSupport.getType() + " convReport after compose(size=" + (data == null ? 0 : data.size()));
                    }
                    // The event is built from the composed data, which can differ from what onNext
                    // emits just below.
                    Event event = Event.obtain(
                            reportConversationData.getType(),
                            reportConversationData.getName(), data);
                    eventChannelSupport.postEvent(event);
                    subscriber.onNext(reportConversationData.getConversations());//still report rt data
                }

                @Override
                public void onComplete() {
                    // Completion is forwarded only from the callback, so the chain ends when
                    // execute signals completion, not after onData.
                    subscriber.onCompleted();
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object errorData) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d("RippleSDK.", identifierSupport.getType() + " convReport compose error");
                    }
                    // The callback's code, message and data are joined with underscores into one
                    // RippleRuntimeException message. For example, "E1", "fail" and null give
                    // "E1_fail_null".
                    subscriber.onError(new RippleRuntimeException(errorCode + "_" + errorMsg + "_" + errorData));
                }
            });
        } else {
            if (MessageLog.isDebug()) {
                MessageLog.d("RippleSDK.", identifierSupport.getType() + " convReport after compose(size=" + (sourceList != null ? sourceList.size() : 0));
            }
            // Without composition, the event and onNext carry the same source list, and completion
            // follows straight after.
            Event event = Event.obtain(
                    reportConversationData.getType(),
                    reportConversationData.getName(), sourceList);
            eventChannelSupport.postEvent(event);
            subscriber.onNext(reportConversationData.getConversations());//still report rt data
            subscriber.onCompleted();
        }
    }
}
