// Stand-in for the GCanvas render view (a native renderer): no canvas engine runs here, so it keeps the script it is given and stays empty.
package com.taobao.gcanvas.runtime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view a canvas page draws into. The page's script is handed to it with loadJSCode; the
 * canvas script engine itself is native and does not run in this build, so the view keeps the
 * code and stays empty.
 */
public class GRenderView extends FrameLayout {
    private String mJSCode;
    private boolean mDestroyed;

    public GRenderView(Context context) {
        super(context);
    }

    public GRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadJSCode(String code) {
        if (!mDestroyed) {
            mJSCode = code;
        }
    }

    public void destroy() {
        mDestroyed = true;
        mJSCode = null;
        removeAllViews();
    }
}
