/*
 * A ScrollView that forwards every scroll-position change to an optional ScrollCallback, after the
 * framework's own handling has run.
 */
package com.taobao.taopai.business.daldafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private static final String TAG = "TPPlayer";


    public interface ScrollCallback {

        void onScrollChanged(int l, int t, int oldl, int oldt);

    }


    /**
     * Package-private and null until setCallback is called; passing null to setCallback stops the
     * forwarding.
     */
    ScrollCallback callback;


    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class handles the change first, so the callback runs with the view's scroll
        // state already updated.
        super.onScrollChanged(l, t, oldl, oldt);
        if (callback != null) {
            callback.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setCallback(ScrollCallback callback) {
        this.callback = callback;
    }
}
