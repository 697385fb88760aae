package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.view.View;

/**
 * The pull-down-to-refresh part of a list: its "onrefresh" handler runs when the user pulls the list down. The list's drag feature draws it, so it has no view of its own.
 */
public class RefreshResolver extends ViewGroupResolver {
    @Keep
    public RefreshResolver(Context context) {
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
