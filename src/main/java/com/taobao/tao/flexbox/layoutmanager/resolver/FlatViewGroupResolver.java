package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.view.FlatViewGroup;

/**
 * A plain container node ("view"): its children are laid out by flex and placed on a
 * FlatViewGroup.
 */
public class FlatViewGroupResolver extends ViewGroupResolver {
    @Keep
    public FlatViewGroupResolver(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return new FlatViewGroup(context);
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    public boolean needAddYogaNodeChild() {
        return true;
    }
}
