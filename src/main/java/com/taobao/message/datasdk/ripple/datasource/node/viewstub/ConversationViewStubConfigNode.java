/*
 * Routes a conversation list through the inherited execute step only when the extra map's
 * needComposeData flag is true (absent means false). That step's data, completion and error are
 * relayed to the chain subscriber. With the flag off, the input list is emitted as is and the
 * subscriber is completed at once, on the calling thread.
 */
package com.taobao.message.datasdk.ripple.datasource.node.viewstub;

import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.List;
import java.util.Map;

public class ConversationViewStubConfigNode extends
    AbstractConversationViewStubConfigNode<List<Conversation>,List<Conversation>> {

  public ConversationViewStubConfigNode(IdentifierSupport identifierSupport) {
    super(identifierSupport);
  }

  @Override public void handle(List<Conversation> input, Map<String, Object> extra,
                               final Subscriber<? super List<Conversation>> subscriber) {
    final boolean needComposeData=ValueUtil.getBoolean(extra,"needComposeData",false);
    if(needComposeData) {
      execute(input, true, new DataCallback<List<Conversation>>() {
        @Override public void onData(List<Conversation> data) {
          subscriber.onNext(data);
        }

        @Override public void onComplete() {
          subscriber.onCompleted();
        }

        @Override public void onError(String errorCode, String errorMsg, Object extra) {
          // Error code, message and extra are joined with underscores, and a null extra prints as
          // "null": code "E1", message "timeout", extra null gives "E1_timeout_null".
          subscriber.onError(new RippleRuntimeException(errorCode + "_" + errorMsg + "_" + extra));
        }
      });
    }else{
      subscriber.onNext(input);
      subscriber.onCompleted();
    }

  }
}
