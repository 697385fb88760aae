package com.taobao.tao.flexbox.layoutmanager.adapter.impl;

import android.content.Context;
import android.graphics.Typeface;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IIconfont;

/**
 * The icon font of the app's assets ("uik_iconfont.ttf"), the default typeface when it is missing.
 */
public class DefaultIconfontImpl implements IIconfont {
    private Typeface typeface;

    @Override
    public Typeface getIconfont(Context context) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "uik_iconfont.ttf");
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
