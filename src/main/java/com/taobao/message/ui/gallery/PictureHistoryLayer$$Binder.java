/*
 * Connects a PictureHistoryLayer to its gallery component. The Object-params bind casts params to
 * an OpenContext and asks it for the component named "component.message.gallery". It keeps that
 * component only if it is a ComponentGallery, stores it in the layer's mComponentGallery field,
 * calls the layer's assembleComponent and emits an empty InjectResult. The name-based bind does
 * nothing.
 */
package com.taobao.message.ui.gallery;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.container.common.custom.protocol.OpenContext;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class PictureHistoryLayer$$Binder implements TargetBinder<PictureHistoryLayer> {
    @Override
    public void bind(final PictureHistoryLayer target, String targetName) {
    }

    @Override
    public Observable<InjectResult> bind(final PictureHistoryLayer target, Object params) {
        OpenContext openContext = (OpenContext)params;
        // ofType drops a component of any other type, so in that case no InjectResult is emitted.
        Observable observable  = openContext.getComponent("component.message.gallery").ofType(ComponentGallery.class).map(
                         new Function<ComponentGallery, InjectResult>() {
                            @Override
                            public InjectResult apply(ComponentGallery assembleComponent) throws Exception {
                                target.mComponentGallery = assembleComponent;
                                target.assembleComponent(assembleComponent);
                                InjectResult result = new InjectResult();
                                return result;
                            }
                         });
        return observable;
    }
}
