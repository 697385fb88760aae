package com.taobao.android.dinamicx.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The native view of a DinamicX frame node.
 */
public class DXNativeFrameLayout extends FrameLayout {

    public DXNativeFrameLayout(Context context) {
        super(context);
    }
}
