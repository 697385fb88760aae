package com.taobao.android.dinamicx.view;

import android.content.Context;
import android.widget.TextView;

/**
 * The native view of a DinamicX text node.
 */
public class DXNativeTextView extends TextView {

    public DXNativeTextView(Context context) {
        super(context);
    }
}
