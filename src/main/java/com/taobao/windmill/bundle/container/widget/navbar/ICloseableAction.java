/*
 * Lets the bar set what a tap on the close button does.
 */
package com.taobao.windmill.bundle.container.widget.navbar;

import android.view.View;

/**
 * The close button.
 */
public interface ICloseableAction {
    void setOnCloseClickListener(View.OnClickListener listener);
}
