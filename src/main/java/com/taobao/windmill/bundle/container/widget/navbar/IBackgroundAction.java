package com.taobao.windmill.bundle.container.widget.navbar;

import android.graphics.drawable.Drawable;

/**
 * An item that paints the bar background.
 */
public interface IBackgroundAction {
    void setNavBarBgColor(int color);

    void setNavBarBgDrawable(Drawable drawable);
}
