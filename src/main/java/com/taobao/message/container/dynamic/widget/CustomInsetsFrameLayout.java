package com.taobao.message.container.dynamic.widget;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * Root of an immersive page: draws under the status bar and keeps only the bottom inset (the
 * soft keyboard) as padding, so the content is pushed up when the keyboard opens.
 */
public class CustomInsetsFrameLayout extends FrameLayout {

    public CustomInsetsFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        setPadding(0, 0, 0, insets.bottom);
        insets.bottom = 0;
        return false;
    }
}
