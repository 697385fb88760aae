package com.taobao.android.dxcontainer;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The item view that wraps a DinamicX root view in the container's list.
 */
public class DXContainerRootView extends FrameLayout {

    public DXContainerRootView(Context context) {
        super(context);
    }
}
