/*
 * Injects the two child components that WeexSearchLayer declares with @Component. It looks up each
 * component in the OpenContext by its slot key and keeps only values of the expected class.
 * Observable.zip waits until both lookups have emitted. For each pair it stores the components on
 * the target's fields, assembles them, and emits one InjectResult. The name-based bind overload
 * does nothing.
 */
package com.taobao.message.ui.search;

import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.annotation.model.TargetBinder;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.ui.component.weex.WeexComponent;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;

public class WeexSearchLayer$$Binder implements TargetBinder<WeexSearchLayer> {
    @Override
    public Observable<InjectResult> bind(final WeexSearchLayer target, Object object) {
        // The second argument must be an OpenContext; any other type fails this cast before
        // anything is subscribed.
        OpenContext openContext = (OpenContext)object;

        // ofType drops a component of the wrong class, so that lookup never supplies its half of
        // the pair and zip emits nothing.
        return Observable.zip(openContext.getComponent("component.key.base.weex").ofType(WeexComponent.class), openContext.getComponent("component.message.search.bar").ofType(ComponentSearchBar.class),
        new BiFunction<WeexComponent, ComponentSearchBar, InjectResult>() {
            @Override
            public InjectResult apply(WeexComponent bean1, ComponentSearchBar bean2) throws Exception {
                target.mWeexComponent = bean1;
                target.assembleComponent(bean1);
                target.mSearchBarComponent = bean2;
                target.assembleComponent(bean2);
                return new InjectResult();
            }
        });
    }

    /**
     * This overload is a no-op, so this layer is injected only through the Observable overload
     * above.
     */
    @Override
    public void bind(WeexSearchLayer target, String name) {
    }
}
