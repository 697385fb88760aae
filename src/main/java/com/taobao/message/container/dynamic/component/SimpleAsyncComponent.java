/*
 * Component base that resolves its model, presenter and view implementations by interface name
 * through BaseAsyncFactory.loadTargetAsync, using the servicehub strategy and the runtime
 * context's context. Each call returns an Observable that emits a new instance, or the error
 * raised while loading or instantiating it.
 */
package com.taobao.message.container.dynamic.component;

import com.taobao.message.container.common.component.BaseAsyncComponent;
import com.taobao.message.container.dynamic.BaseAsyncFactory;

import io.reactivex.Observable;

public abstract class SimpleAsyncComponent extends BaseAsyncComponent {

    public SimpleAsyncComponent() {
        super();
    }

    @Override
    protected Observable getModelImplAsync(String interfaceName) {
        return BaseAsyncFactory.loadTargetAsync(getRuntimeContext().getContext(), interfaceName, "servicehub");
    }

    @Override
    protected Observable getPresenterImplAsync(String interfaceName) {
        return BaseAsyncFactory.loadTargetAsync(getRuntimeContext().getContext(), interfaceName, "servicehub");
    }


    @Override
    protected Observable getViewImplAsync(String interfaceName) {
        return BaseAsyncFactory.loadTargetAsync(getRuntimeContext().getContext(), interfaceName, "servicehub");
    }


}
