/*
 * Binds an OfficialFeedLayer to components taken from an OpenContext. It requests a message flow
 * component, looked up by key and default name, and a banner component, looked up by key alone. A
 * two-argument function receives both, stores them on the layer, assembles the banner one into the
 * layer and yields an InjectResult.
 */
package com.taobao.message.official.layer;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;

import io.reactivex.Observable;

public class OfficialFeedLayer$$Binder implements TargetBinder<OfficialFeedLayer> {
    @Override public Observable<InjectResult> bind(final OfficialFeedLayer layer, Object source) {
        // The source must be an OpenContext; any other type throws ClassCastException at this
        // cast.
        OpenContext context = (OpenContext) source;
        //注入messageflow
        return Observable.b(context.getComponent("component.message.chat.flow", "DefaultMessageFlowComponent").b(MessageFlowOpenComponent.class),
            context.getComponent("component.nile.official.banner").b(IComponentized.class), (MessageFlowOpenComponent mMessageFlow, IComponentized mNileComponent) -> {
                // Both fields are set before assembleComponent runs, so the layer already holds
                // them during assembly.
                layer.mMessageFlow = mMessageFlow;
                layer.mNileComponent = mNileComponent;
                //组装nile
                layer.assembleComponent(mNileComponent);
                return new InjectResult();
            });
    }

    /**
     * Binding by bizCode leaves the target unchanged.
     */
    @Override public void bind(OfficialFeedLayer target, String bizCode) {

    }
}
