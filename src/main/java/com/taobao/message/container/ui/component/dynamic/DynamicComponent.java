/*
 * Mounts a DynamicView built from the runtime context's business data and returns it as this
 * component's view. The view is created and filled in componentWillMount, so getUIView returns
 * null before mount.
 */
package com.taobao.message.container.ui.component.dynamic;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;

@ExportComponent(name = DynamicComponent.NAME, preload = true, register = true)
public class DynamicComponent extends AbsComponent {
    public static final String NAME = "component.key.base.dynamic";

    private DynamicView mDynamicView;

    @Override
    public void componentWillMount(Object data) {
        super.componentWillMount(data);
        mDynamicView = new DynamicView(getRuntimeContext().getContext());
        // Parses the runtime context's bizData, not the data passed to this method, which only
        // reaches the superclass.
        mDynamicView.parse(getRuntimeContext().getBizData());
    }

    @Nullable
    @Override
    public View getUIView() {
        return mDynamicView;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }


}
