/*
 * Contract for a component that builds its own view from an inflater and an optional parent, then
 * is called back with the built view; @Keep preserves it through code shrinking.
 */
package com.taobao.message.ui.menu;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@Keep
public interface IXCoreComponent {

    /**
     * xcore构建view
     */
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container);

    /**
     * view构建完成回调
     */
    void onViewCreated(View view);
}
