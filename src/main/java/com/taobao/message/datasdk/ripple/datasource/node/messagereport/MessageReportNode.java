/*
 * Publishes report messages as events on the event channel. When the context flag needComposeData
 * is read as true (true is the default passed), it hands the messages to the inherited execute
 * step. For each batch that step delivers, first-seen messages are posted under the report's own
 * type and repeats are posted as update events. Otherwise it posts the whole list once under the
 * report type. On both paths the subscriber receives the input message list.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagereport;

import com.taobao.message.constant.MessageConstant;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.ReportMessageData;
import com.taobao.message.datasdk.ripple.datasource.node.viewstub.AbstractMessageViewStubConfigNode;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageReportNode extends AbstractMessageViewStubConfigNode<ReportMessageData,List<Message>> {

    private EventChannelSupport eventChannelSupport;

    public MessageReportNode(IdentifierSupport identifierSupport, EventChannelSupport eventChannelSupport) {
        super(identifierSupport);
        this.eventChannelSupport = eventChannelSupport;
    }
    @Override
    public void handle(ReportMessageData in, final Map<String, Object> context, final Subscriber<? super List<Message>> subscriber) {
        final List<Message> messagePOS = in.getMessages();
        if(ValueUtil.getBoolean(context,"needComposeData",true)){
            execute(messagePOS, context, false, new DataCallback<List<Message>>() {
                // The set lives for the whole callback, so it remembers every MsgCode seen across
                // repeated onData calls. Membership relies on MsgCode's equals and hashCode.
                private Set<MsgCode> onDataMsgCodeCache = new HashSet<>();
                @Override
                public void onData(List<Message> data) {
                    if(!CollectionUtil.isEmpty(data)){
                        List<Message> updateList = new ArrayList<>();
                        List<Message> addList = new ArrayList<>();
                        for (Message message : data){
                            // Example: a first batch with codes A and B yields an add event [A,
                            // B]. A second batch with A and C then yields an update event [A] and
                            // an add event [C].
                            if(onDataMsgCodeCache.contains(message.getMsgCode())){
                                updateList.add(message);
                            }else{
                                addList.add(message);
                                onDataMsgCodeCache.add(message.getMsgCode());
                            }
                        }
                        if(!CollectionUtil.isEmpty(updateList)){
                            // The update event carries only updateList.
                            // Likewise the add event below carries only addList.
                            Event updateEvent = Event.obtain(MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE, in.getName(), updateList,context);
                            eventChannelSupport.postEvent(updateEvent);
                        }
                        if(!CollectionUtil.isEmpty(addList)) {
                            Event event = Event.obtain(in.getType(), in.getName(), addList, context);
                            eventChannelSupport.postEvent(event);
                        }
                        // Emits the original input list, not the callback data, once per non-empty
                        // batch. An empty batch emits nothing and posts no events.
                        subscriber.onNext(in.getMessages());
                    }
                }

                @Override
                public void onComplete() {
                    subscriber.onCompleted();
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object messageId) {
                    subscriber.onError(new RippleRuntimeException(errorCode+"_"+errorMsg+"_"+messageId));
                }
            });
            // The return keeps the direct-post path below from also running. Completion on this
            // path comes only from the callback's onComplete.
            return;
        }
        // Without composing, one event of the report's type carries the full input list, followed
        // by a single emission and completion.
        Event event = Event.obtain(in.getType(), in.getName(), messagePOS,context);
        eventChannelSupport.postEvent(event);
        subscriber.onNext(in.getMessages());
        subscriber.onCompleted();
    }
}
