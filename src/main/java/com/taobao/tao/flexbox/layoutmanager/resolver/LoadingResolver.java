package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.view.View;

/**
 * The load-more part of a list: its "onloading" handler runs when the list reaches its end. The list's drag feature draws it, so it has no view of its own.
 */
public class LoadingResolver extends ViewGroupResolver {
    @Keep
    public LoadingResolver(Context context) {
        super(context);
    }

    @Override
    public boolean needAddYogaNodeChild() {
        return false;
    }

    @Override
    protected boolean needNode() {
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
