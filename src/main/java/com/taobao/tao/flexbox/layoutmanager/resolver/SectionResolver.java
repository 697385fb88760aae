package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.view.View;

/**
 * A section of a list: its header, and the cells (or groups of cells) under it. The list reads its children; it has no view of its own.
 */
public class SectionResolver extends ViewGroupResolver {
    @Keep
    public SectionResolver(Context context) {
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
