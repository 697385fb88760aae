/*
 * Ties a component's lifetime to action subscriptions held under the component's id, and
 * subclasses must call both super methods.
 */
package com.taobao.message.container.common.action;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.taobao.message.container.common.component.AbsComponent;

public abstract class ActionBridge4Component<C extends AbsComponent> {

    protected C mComponent;

    @CallSuper
    public void onCreate(@NonNull C component) {
        mComponent = component;
        // Without props no context Bundle is passed, so invocations skip URI binding.
        ActionManager.instance().bindObject(component.getId(), this, component.getProps() == null ? null : component.getRuntimeContext().getParam());
    }

    @CallSuper
    public void onDestroy() {
        ActionManager.instance().unBindObject(this);
        mComponent = null;
    }

}
