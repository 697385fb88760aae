/*
 * Mounts a component group in three steps: the parent's mount, a synchronous injection keyed by
 * the props' identifier, then an injection from the open context whose result stream is subscribed
 * to. When that stream emits, subclasses get onComponentLoaded; an error is only logged under the
 * tag AbsComponent. Unmount disposes that subscription, so mount must run first or mDisposable is
 * still null.
 */
package com.taobao.message.ui.base;

import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.disposables.Disposable;

/**
 * base class auto load module
 * Injects the dependencies on mount and notifies once they are loaded
 */
public abstract class AutoBaseComponentGroup<PROPS extends BaseProps, STATE extends BaseState, V extends BaseReactView<STATE>, P extends BaseReactPresenter<STATE>, M extends Object>
                extends BaseComponentGroup<PROPS, STATE, V, P, M> {

    /**
     * Subscription to the open-context injection; assigned only in componentWillMount.
     */
    private Disposable mDisposable;

    @Override
    public void componentWillMount(PROPS props) {
        super.componentWillMount(props);
        InjectHelper.inject(this, props.getIdentify());
        mDisposable = InjectHelper.inject(this, props.getOpenContext())
                           .subscribe(result -> {
                               onComponentLoaded();
                           }, e -> {
                               MessageLog.e("AbsComponent", e.toString());
                           });
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        mDisposable.dispose();
    }

    /**
     * All sub-components/modules are loaded
     */
    protected abstract void onComponentLoaded();
}
