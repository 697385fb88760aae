package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.view.View;

/**
 * A group of cell templates inside a list section. The list reads its children; it has no view of its own.
 */
public class CellsResolver extends ViewGroupResolver {
    @Keep
    public CellsResolver(Context context) {
        super(context);
    }

    @Override
    public boolean needAddYogaNodeChild() {
        return false;
    }

    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }
}
