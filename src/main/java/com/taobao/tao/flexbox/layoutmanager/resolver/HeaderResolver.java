package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.view.View;

/**
 * The header of a list or of a list section: it holds one node, the header's content, which the
 * list shows above its cells.
 */
public class HeaderResolver extends ViewGroupResolver {
    @Keep
    public HeaderResolver(Context context) {
        super(context);
    }

    public BaseViewResolver getInternalViewResolver() {
        return children != null && !children.isEmpty() ? children.get(0) : null;
    }

    @Override
    public boolean needAddYogaNodeChild() {
        return true;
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
