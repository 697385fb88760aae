package com.taobao.message.zhouyi.databinding.view;

import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.LifecycleModel;

/**
 * What a bound ImageView keeps between its creation and its "src" syncs: its binding attributes
 * (effects, placeholder, error image) and its bind context.
 */
public class ImageModel implements LifecycleModel {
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
