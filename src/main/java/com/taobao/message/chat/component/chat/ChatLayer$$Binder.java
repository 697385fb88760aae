/*
 * Injects the message-flow-with-input child into a ChatLayer. bind looks that component up in the
 * runtime context passed as extra, keeps only an IChat result, stores it on the target's field and
 * emits an InjectResult.
 */
package com.taobao.message.chat.component.chat;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.container.common.component.RuntimeContext;

import io.reactivex.Observable;

public class ChatLayer$$Binder implements TargetBinder<ChatLayer>{


   @Override
   public Observable<InjectResult> bind(ChatLayer target, Object extra) {
       // extra must be a RuntimeContext, or this cast throws ClassCastException.
       RuntimeContext runtimeContext = (RuntimeContext)extra;
       return runtimeContext.getComponent("component.message.chat.MessageFlowWithInput")
       .ofType(ChatContract.IChat.class)
      .map(comp -> {
           target.mMessageFlowWithInputOpenComponent = comp ;
           return new InjectResult();
       });
    }



    @Override
    public void bind(ChatLayer target, String field) {

    }



}
