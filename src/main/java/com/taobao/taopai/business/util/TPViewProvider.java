/*
 * Supplies two factories of ViewWrapper objects, one for the plain loading layout and one for the
 * progress-loading layout; the layout is inflated only when a caller asks the wrapper for its view
 * with a Context.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.business.R;

public class TPViewProvider {

    public ViewWrapper getLoadingViewWrapper() {
        return new ViewWrapper() {
            @Override
            public View getView(Context context) {
                // Inflating with a null root gives a detached view, so the caller must attach it,
                // and the layout root's own layout params are not applied.
                View view = View.inflate(context, R.layout.taopai_view_loading, null);
                return view;
            }
        };
    }

    public ViewWrapper getProgressLoadingViewWrapper() {
        return new ViewWrapper() {
            @Override
            public View getView(Context context) {
                View view = View.inflate(context, R.layout.taopai_view_progress_loading, null);
                return view;
            }
        };
    }
}
