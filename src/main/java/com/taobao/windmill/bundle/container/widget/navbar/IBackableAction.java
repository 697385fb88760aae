/*
 * Lets the bar set what a tap on the back button does.
 */
package com.taobao.windmill.bundle.container.widget.navbar;

import android.view.View;

/**
 * The back button.
 */
public interface IBackableAction {
    void setOnBackClickListener(View.OnClickListener listener);
}
