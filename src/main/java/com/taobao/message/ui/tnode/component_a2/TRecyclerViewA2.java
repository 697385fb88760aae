/*
 * A TRecyclerView that calls an optional LayoutCallback after every layout pass, with the same
 * changed flag and bounds. The callback runs after super.onLayout, so the children are already
 * positioned when it is called.
 */
package com.taobao.message.ui.tnode.component_a2;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.feature.callback.LayoutCallback;
import com.taobao.uikit.feature.view.TRecyclerView;

public class TRecyclerViewA2 extends TRecyclerView{
    private LayoutCallback layoutCallback;

    public TRecyclerViewA2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TRecyclerViewA2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TRecyclerViewA2(Context context) {
        super(context);
    }

    /**
     * Passing null stops the callbacks.
     */
    public void setLayoutCallback(LayoutCallback layoutCallback) {
        this.layoutCallback = layoutCallback;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(layoutCallback != null)
            layoutCallback.afterOnLayout(changed, l,t,r,b);
    }
}
