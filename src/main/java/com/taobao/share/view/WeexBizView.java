/*
 * A FrameLayout meant to host a weex page and report the outcome through ViewActionListener. Both
 * init overloads only store the listener. render ignores url and options and reports onRenderError
 * at once, so this class itself never calls onViewReady or onClose.
 */
package com.taobao.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * 放一个 weex 页面的视图. 这个版本没有 weex 的 JS 引擎, 页面不能渲染, render 报 onRenderError.
 */
public class WeexBizView extends FrameLayout {

    public interface ViewActionListener {
        void onViewReady(WeexBizView view, android.view.View v);

        void onRenderError(WeexBizView view);

        void onClose(String reason, Map<String, String> tips);
    }

    private ViewActionListener listener;

    public WeexBizView(Context context) {
        super(context);
    }

    public WeexBizView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, ViewActionListener listener) {
        this.listener = listener;
    }

    public void init(ViewActionListener listener) {
        this.listener = listener;
    }

    /**
     * If no listener was set by init, render does nothing at all.
     */
    public void render(String url, Map<String, Object> options) {
        if (listener != null) {
            listener.onRenderError(this);
        }
    }

    public void clear() {
        // Only the child views are removed; the listener stays set, so a later render still
        // reports to it.
        removeAllViews();
    }
}
