package com.taobao.uikit.actionbar;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * The page's public menu: its overflow button on the action bar and the colour of its icons.
 */
public class TBPublicMenu {
    private final Activity activity;
    private ImageView overflowView;
    private int iconColor;

    public TBPublicMenu(Activity activity) {
        this.activity = activity;
    }

    public ImageView getOverflowView() {
        if (overflowView == null) {
            overflowView = new ImageView(activity);
            overflowView.setImageResource(android.R.drawable.ic_menu_more);
        }
        return overflowView;
    }

    public void setIconColor(int color) {
        this.iconColor = color;
        getOverflowView().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setActionViewIconColor(int color) {
        setIconColor(color);
    }

    public int getIconColor() {
        return iconColor;
    }
}
