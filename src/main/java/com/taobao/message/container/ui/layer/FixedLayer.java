package com.taobao.message.container.ui.layer;

import android.view.View;
import android.widget.FrameLayout;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.mvp.BaseProps;

/**
 * A layer that keeps below the navigation bar (not full screen) and holds the components its
 * config names, laid out by the container; they take their props from the config.
 */
@ExportComponent(name = FixedLayer.NAME, preload = true, register = true)
public class FixedLayer extends BaseLayer<BaseProps> {
    public static final String NAME = "layer.key.base.fix";

    private FrameLayout mLayerView;

    @Override
    public void componentWillMount(BaseProps props) {
        super.componentWillMount(props);
        mLayerView = new FrameLayout(getRuntimeContext().getContext());
    }

    @Override
    protected Object getChildProps(String name, BaseProps props) {
        // a child with no props of its own in the config gets the page's
        BaseProps childProps = new BaseProps(props.getOpenContext(), props.getParentView());
        props.assign(childProps);
        return childProps;
    }

    @Override
    public boolean fullScreen() {
        return false;
    }

    @Override
    public View getUIView() {
        return mLayerView;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
