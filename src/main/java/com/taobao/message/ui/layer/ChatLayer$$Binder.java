/*
 * Injects the chat layer's message-flow-with-input component. The Observable bind casts the data
 * source to OpenContext and requests the component registered as
 * "component.message.chat.MessageFlowWithInput". The function it supplies stores each delivered
 * component in ChatLayer.mMessageFlowWithInputOpenComponent and returns an empty InjectResult. The
 * String overload does nothing.
 */
package com.taobao.message.ui.layer;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class ChatLayer$$Binder implements TargetBinder<ChatLayer> {

    @Override
    public Observable<InjectResult> bind(final ChatLayer target, Object dataSource) {

        return ((OpenContext)dataSource).getComponent("component.message.chat.MessageFlowWithInput").b(MessageFlowWithInputOpenComponent.class).c(new Function<MessageFlowWithInputOpenComponent, InjectResult>() {
            @Override
            public InjectResult apply(MessageFlowWithInputOpenComponent value) throws Exception {
                target.mMessageFlowWithInputOpenComponent = value;
                return new InjectResult();
            }
        });
    }

    @Override
    public void bind(ChatLayer target, String identify) {

    }
}
