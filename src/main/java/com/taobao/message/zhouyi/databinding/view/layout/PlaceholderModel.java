package com.taobao.message.zhouyi.databinding.view.layout;

import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.LifecycleModel;

/**
 * What a bound PlaceholderLayout keeps between its creation and its "viewData" syncs: its binding
 * attributes (the child layout) and the bind context the child is bound in.
 */
public class PlaceholderModel implements LifecycleModel {
    public AttributeEvent attributeEvent;
    public BindContext bindContext;

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        attributeEvent = null;
        bindContext = null;
    }
}
