/*
 * Injects the chat message-flow component into an OfficialFeedLayer. The component is looked up in
 * the runtime context by the flow name and the id DefaultFeedComponent, filtered to IMessageFlow,
 * and stored in the layer's mMessageFlow. One empty InjectResult is then emitted for each matching
 * component.
 */
package com.taobao.message.official;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.container.common.component.RuntimeContext;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class OfficialFeedLayer$$Binder implements TargetBinder<OfficialFeedLayer> {

    @Override
    public Observable<InjectResult> bind(final OfficialFeedLayer layer, Object context) {
        return ((RuntimeContext)context).getComponent("component.message.chat.flow", "DefaultFeedComponent").ofType(MessageFlowContract.IMessageFlow.class).map(new Function<MessageFlowContract.IMessageFlow, InjectResult>() {
            @Override
            public InjectResult apply(MessageFlowContract.IMessageFlow o) throws Exception {
                // The assignment happens inside map, so the field is only set once the caller
                // subscribes to the returned Observable.
                layer.mMessageFlow = o;
                InjectResult result = new InjectResult();
                return result;
            }
        });
    }

    /**
     * The key-based overload does nothing, so only the context-based bind fills the layer.
     */
    @Override
    public void bind(OfficialFeedLayer t, String key) {

    }

}
