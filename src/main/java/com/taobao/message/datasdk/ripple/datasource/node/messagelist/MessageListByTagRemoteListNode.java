/*
 * Fetches a page of messages by tag from the remote side for the chain's remote-list step.
 * remoteRequest looks up the IRippleMessageAdapter registered in GlobalContainer under this node's
 * identifier and type. It asks the adapter for messages matching the request's tag, count and
 * fetch type, starting at the cursor. The adapter's callbacks are forwarded to the caller, with
 * each delivered list wrapped in a ListMessageResult. createOutParam builds the output by
 * copy-constructing a ListMessageByTagData from the input.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagelist;

import com.taobao.message.datasdk.kit.provider.ripple.IRippleMessageAdapter;
import com.taobao.message.datasdk.kit.provider.ripple.LocalAndRemoteMessage;
import com.taobao.message.datasdk.ripple.datasource.model.ListMessageByTagData;
import com.taobao.message.datasdk.ripple.datasource.model.MessageQueryResult;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.message.ListMessageResult;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

public class MessageListByTagRemoteListNode extends AbstractRemoteListNode<ListMessageByTagData<MessageQueryResult>, ListMessageByTagData<LocalAndRemoteMessage<Message>>> {

    public MessageListByTagRemoteListNode(IdentifierSupport identifierSupport) {
        super(identifierSupport);
    }

    @Override
    protected boolean remoteRequest(final ListMessageByTagData<MessageQueryResult> data, Message cursor, Map<String, Object> extInfo,
                                    final DataCallback<ListMessageResult> callback) {
        // The returned boolean is the adapter's own result, so the adapter implementation alone
        // decides whether the request was accepted. The caller's callback may be null, which is
        // why each forwarding method checks it before calling through.
        return GlobalContainer.getInstance().get(IRippleMessageAdapter.class,identifierSupport.getIdentifier(),
                identifierSupport.getType())
                .listMessageByTagRemote(data.getTag(), cursor, data.getCount(),
                        data.getFetchType(), extInfo, new DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> messages) {
                        if(callback != null){
                            callback.onData(new ListMessageResult(messages));
                        }
                    }

                    @Override
                    public void onComplete() {
                        if(callback != null){
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        if(callback != null){
                            callback.onError(errorCode,errorMsg,data);
                        }
                    }
                });
    }

    @Override
    protected ListMessageByTagData<LocalAndRemoteMessage<Message>> createOutParam(ListMessageByTagData<MessageQueryResult> data) {
        // Builds the output through ListMessageByTagData's copy constructor under the new content
        // type; nothing else is set here.
        return new ListMessageByTagData<>(data);
    }
}
