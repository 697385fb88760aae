/*
 * Clears all conversations on the server when the incoming flag is true and passes the outcome
 * down the chain. When the flag is false, or when deleteAllConversationRemote returns false, the
 * node echoes the input flag and completes without waiting for a callback. Otherwise the adapter's
 * callback drives the subscriber directly, forwarding its data, completion and errors.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationupdate;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleConversationAdapter;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.Map;

public class ConversationRemoteDeleteAllNode implements INode<Boolean, Boolean> {
    private IdentifierSupport identifierSupport;
    public ConversationRemoteDeleteAllNode(IdentifierSupport identifierSupport) {
        this.identifierSupport = identifierSupport;
    }
    @Override
    public void handle(Boolean aBoolean, Map<String, Object> extInfo, final Subscriber<? super Boolean> subscriber) {
        if (aBoolean) {
          // The adapter is fetched for this node's identifier and type on every call.
          if (!GlobalContainer.getInstance().get(IRippleConversationAdapter.class, identifierSupport.getIdentifier(), identifierSupport.getType()).deleteAllConversationRemote(new DataCallback<Boolean>() {
              @Override
              public void onData(Boolean data) {
                  subscriber.onNext(data);
              }

              @Override
              public void onComplete() {
                  subscriber.onCompleted();
              }

              @Override
              public void onError(String code, String info, Object data) {
                  // The error details are folded into a single message in the form code_info_data.
                  subscriber.onError(new RippleRuntimeException(code+"_"+info+"_"+data));
              }
          })) {
              // At this point aBoolean is true, so a false return from the adapter still reports
              // true.
              subscriber.onNext(aBoolean);
              subscriber.onCompleted();
          }
        } else {
            subscriber.onNext(aBoolean);
            subscriber.onCompleted();
        }


    }
}
