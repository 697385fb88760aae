/*
 * Lets an outside send open point rewrite outgoing messages before sending. If a provider is
 * configured and prepareMsg returns true, the provider drives output through the callback, and
 * each data batch is emitted as a new SendMessageData that keeps the original extInfo. Otherwise
 * the input is emitted as is. On both paths, messages lacking msgData get it filled from their
 * type and content by the body-convert provider.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagesend;

import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageBodyConvertOpenPointProvider;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageSendOpenPointProvider;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.datasdk.ripple.datasource.model.SendMessageData;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

/**
 * 发送消息调用外层SDK一些预处理步骤，通常由外层SDK来决定最终发送消息内容。
 * 输入：消息内容,输出：新消息内容。
 * 暂时的功能：外部可以选择修改发送消息内容。
 */
public class PrepareMessageOpenPointNode implements INode<SendMessageData, SendMessageData> {

    private IdentifierSupport identifierSupport;

    public PrepareMessageOpenPointNode(IdentifierSupport identifierSupport){
        this.identifierSupport = identifierSupport;
    }

    @Override
    public void handle(final SendMessageData in, final Map<String, Object> context, final Subscriber<? super SendMessageData> subscriber) {
        MessageSendOpenPointProvider messageSendOpenPointProvider = DataSDKOpenPointConfig.getDataSDKOpenPointConfig(identifierSupport.getIdentifier(),identifierSupport.getType()).getMessageSendOpenPointProvider();
        boolean hasProvider = messageSendOpenPointProvider != null;
        // The || short-circuits, so prepareMsg is not called without a provider. Its return value
        // picks the path: true hands all output to the callback, and false runs the fallback
        // below. A provider that returns false must not also call the callback, or the subscriber
        // gets both outputs.
        if(!hasProvider || !messageSendOpenPointProvider.prepareMsg(in.getMessages(), new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> data) {
                // msgData is filled before emitting so the next node sees it on the provider's
                // messages.
                setMessageMsgData(data);
                subscriber.onNext(new SendMessageData(data,in.getExtInfo()));
            }

            @Override
            public void onComplete() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                subscriber.onError(new RippleRuntimeException(errorCode + "_" + errorMsg + "_" + postData));
            }
        })){
            setMessageMsgData(in.getMessages());
            subscriber.onNext(in);
            subscriber.onCompleted();
        }
    }


    /**
     * 填充msgData
     * @param data
     */
    private void setMessageMsgData(List<Message> data){
        if(data == null){
            return;
        }
        MessageBodyConvertOpenPointProvider messageBodyConvertOpenPointProvider = DataSDKOpenPointConfig.getDataSDKOpenPointConfig(identifierSupport.getIdentifier(),identifierSupport.getType()).getMessageBodyConvertOpenPointProvider();
        if(messageBodyConvertOpenPointProvider == null){
            return;
        }
        for (Message messagePO:data){
            // Only empty msgData is filled, so values set by the provider's prepareMsg are kept.
            // With no body-convert provider, or a null list, nothing changes.
            if(TextUtils.isEmpty(messagePO.getMsgData())) {
                String msgDataString = messageBodyConvertOpenPointProvider.convertToMsgData(messagePO.getMsgType(), messagePO.getMsgContent());
                messagePO.setMsgData(msgDataString);
            }
        }
    }
}
