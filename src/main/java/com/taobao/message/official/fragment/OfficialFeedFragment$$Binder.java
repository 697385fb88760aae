/*
 * Fills an OfficialFeedFragment's feed layer from its host. bind treats the host as an OpenContext
 * and looks up the component named "layer.message.official.feed". The mapping function stores that
 * result, cast to OfficialFeedLayer, in the fragment's mFeedLayer and emits a new InjectResult.
 * The view-name overload does nothing.
 */
package com.taobao.message.official.fragment;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.official.layer.OfficialFeedLayer;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class OfficialFeedFragment$$Binder implements TargetBinder<OfficialFeedFragment> {
    @Override
    public Observable<InjectResult> bind(final OfficialFeedFragment f, Object host) {
        // A host that is not an OpenContext throws ClassCastException here, before any lookup is
        // made.
        OpenContext oc = (OpenContext) host;
        return oc.getComponent("layer.message.official.feed").b(OfficialFeedLayer.class).c(
            new Function() {
                @Override
                public Object apply(Object object) throws Exception {
                    f.mFeedLayer = (OfficialFeedLayer)object;
                    return new InjectResult();
                }
            });
    }

    @Override
    public void bind(OfficialFeedFragment target, String viewName) {

    }
}
