package com.taobao.uikit.feature.features;

import android.content.Context;
import android.util.AttributeSet;

import android.view.View;

/**
 * 可挂到T系列控件上的附加能力（圆角、滑动时暂停加载等），由控件在加入时设置宿主
 */
public abstract class AbsFeature<T extends View> {
    protected T mHost;

    public void setHost(T host) {
        mHost = host;
    }

    public T getHost() {
        return mHost;
    }

    /**
     * Reads the feature's own attributes from its host's XML; features without any take none.
     */
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
    }
}
