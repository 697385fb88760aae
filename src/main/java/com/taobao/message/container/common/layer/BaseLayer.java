package com.taobao.message.container.common.layer;

import android.util.Pair;

import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.mvp.BaseProps;

/**
 * Base of the container's layers: a component group that fills the page by default and hands its
 * child components out as remote interfaces to other layers.
 */
public abstract class BaseLayer<PROPS extends BaseProps> extends AbsComponentGroup<PROPS> implements ILayer<PROPS> {

    /**
     * Declared here with the layer's props type, so that layers written against BaseLayer
     * without a type argument take BaseProps.
     */
    @Override
    public void componentWillMount(PROPS props) {
        super.componentWillMount(props);
    }

    @Override
    protected abstract Object getChildProps(String name, PROPS props);

    @Override
    public Pair<Integer, Integer> initSize() {
        return null;
    }

    @Override
    public boolean fullScreen() {
        return true;
    }

    @Override
    public long delayInitTime() {
        return 0;
    }

    /**
     * The first child component that implements the asked interface; null when none does.
     */
    @Override
    public <T> T getRemoteInterface(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        if (clazz.isInstance(this)) {
            return clazz.cast(this);
        }
        for (int i = 0; i < getChildCount(); i++) {
            IComponentized child = getChildAt(i);
            if (clazz.isInstance(child)) {
                return clazz.cast(child);
            }
        }
        return null;
    }
}
