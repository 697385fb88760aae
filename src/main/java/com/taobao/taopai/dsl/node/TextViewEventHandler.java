/*
 * Sets a click listener that hands the fixed event object to the callback on every click; the
 * method always returns false.
 */
package com.taobao.taopai.dsl.node;

import android.view.View;

import com.taobao.taopai.dsl.ITPEventCallback;
import com.taobao.taopai.dsl.ITPEventHandler;

public class TextViewEventHandler implements ITPEventHandler {
    @Override
    public boolean handleEvent(View controlView, final ITPEventCallback callback, Object event) {
        controlView.setOnClickListener(v -> callback.onEvent(event));
        return false;
    }
}
