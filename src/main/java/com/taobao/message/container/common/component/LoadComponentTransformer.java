/*
 * Turns a stream of ComponentInfo into a stream of RuntimeContext, for use with compose on an
 * Observable of ComponentInfo. Each info is resolved to a component through the OpenContext, and
 * that component's own RuntimeContext is emitted, given the transformer's Bundle when one was
 * supplied.
 */
package com.taobao.message.container.common.component;

import android.os.Bundle;

import com.taobao.message.container.common.custom.protocol.OpenContext;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * Description : Component create transform
 */
public class LoadComponentTransformer implements ObservableTransformer<ComponentInfo,RuntimeContext> {

    private static final String TAG = "LoadComponentTransformer";
    private OpenContext mOpenContext;
    private Bundle mParam;

    public LoadComponentTransformer(OpenContext openContext){
        this.mOpenContext = openContext;
    }

    public LoadComponentTransformer(OpenContext openContext,Bundle bundle){
        this.mOpenContext = openContext;
        this.mParam = bundle;
    }

    @Override
    public ObservableSource<RuntimeContext> apply(Observable<ComponentInfo> upstream) {
        // flatMap subscribes to every inner lookup as its info arrives, so contexts may come out
        // in a different order than the infos went in.
        return upstream.flatMap(new Function<ComponentInfo, ObservableSource<RuntimeContext>>() {
            @Override
            public ObservableSource<RuntimeContext> apply(ComponentInfo componentInfo) throws Exception {
                return mOpenContext.getComponent(componentInfo).map(new Function<IComponentized, RuntimeContext>() {
                    @Override
                    public RuntimeContext apply(IComponentized componentized) throws Exception {
                        RuntimeContext runtimeContext = componentized.getRuntimeContext();
                        // The one Bundle instance goes to every context this transformer emits,
                        // because setParam stores it without copying. With no Bundle, each context
                        // keeps its own param.
                        if(mParam != null)
                            runtimeContext.setParam(mParam);
                        return runtimeContext;
                    }
                });
            }
        });
    }
}
