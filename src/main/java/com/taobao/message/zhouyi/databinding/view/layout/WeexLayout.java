/*
 * A FrameLayout subclass with no behaviour of its own. Each of its three constructors hands its
 * arguments unchanged to the matching FrameLayout constructor, so it can be created from code or
 * inflated from XML.
 */
package com.taobao.message.zhouyi.databinding.view.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WeexLayout extends FrameLayout {

    public WeexLayout(@NonNull Context context) {
        super(context);
    }

    public WeexLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WeexLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
