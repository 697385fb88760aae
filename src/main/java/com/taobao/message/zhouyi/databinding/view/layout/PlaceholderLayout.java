/*
 * RelativeLayout subclass adding no behaviour; its three constructors forward to the matching
 * RelativeLayout ones, the two-argument form being the one XML inflation calls.
 */
package com.taobao.message.zhouyi.databinding.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PlaceholderLayout extends RelativeLayout {
    public PlaceholderLayout(Context context) {
        super(context);
    }

    public PlaceholderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaceholderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
