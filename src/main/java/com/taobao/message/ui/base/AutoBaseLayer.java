/*
 * Gives layers the same mount and unmount flow as the component group base: inject by identifier,
 * subscribe to the open-context injection to call onComponentLoaded, log errors, and dispose on
 * unmount.
 */
package com.taobao.message.ui.base;

import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.disposables.Disposable;

/**
 * base class auto load module
 * Injects the dependencies on mount and notifies once they are loaded
 */
public abstract class AutoBaseLayer extends BaseLayer {
    private Disposable mDisposable;

    @Override
    public void componentWillMount(BaseProps props) {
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
        // Stops a pending injection from calling onComponentLoaded after unmount; throws if the
        // layer was never mounted, as the field is then null.
        mDisposable.dispose();
    }

    /**
     * All sub-components/modules are loaded
     */
    protected abstract void onComponentLoaded();

}
