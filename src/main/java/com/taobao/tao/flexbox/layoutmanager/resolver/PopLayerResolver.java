package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.taobao.tao.flexbox.layoutmanager.view.FlatViewGroup;

/**
 * The root of a pop layer ("$://poplayer?{src}"): a sub-layout shown in a window over the page
 * that opened it. Its events act on the node that opened it (the anchor); a link or event inside
 * closes it.
 */
public class PopLayerResolver extends ViewGroupResolver {
    private BaseViewResolver anchorResolver;
    private PopupWindow window;

    @Keep
    public PopLayerResolver(Context context) {
        super(context);
    }

    public void setAnchorResolver(BaseViewResolver anchorResolver) {
        this.anchorResolver = anchorResolver;
    }

    public BaseViewResolver getAnchorResolver() {
        return anchorResolver;
    }

    public void show(View anchor, boolean animate) {
        if (view == null) {
            return;
        }
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        if (animate) {
            window.setAnimationStyle(android.R.style.Animation_InputMethod);
        }
        window.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        window = null;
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
