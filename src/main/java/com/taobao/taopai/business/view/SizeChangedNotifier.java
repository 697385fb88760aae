/*
 * Lets a host View report size changes to the single Listener set on it, passing the new and old
 * dimensions.
 */
package com.taobao.taopai.business.view;

import android.view.View;

/**
 * 该接口作用为得到宿主View对应的大小
 */
public interface SizeChangedNotifier {

    interface Listener {
        void onSizeChanged(View view, int newW, int newH, int oldW, int oldH);
    }

    void setOnSizeChangedListener(Listener onSizeChangedListener);

}
