/*
 * Base for view layers that wrap a capture layout root and its context, giving subclasses typed
 * view lookup limited to that root.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public abstract class BasicViewLayer {
    private View rootView;//拍摄布局根View
    private Context context;//上下文

    public BasicViewLayer(Context context, View view) {
        this.context = context;
        rootView = view;
    }

    public <T extends View> T findView(int res) {
        // The generic return lets callers skip a cast; the search covers only the root passed to
        // the constructor.
        return rootView.findViewById(res);
    }

    public View getView() {
        return rootView;
    }
    public Context getContext(){
        return context;
    }
    public Activity getActivity(){
        // Casts unconditionally, so the context given to the constructor must be an Activity.
        return (Activity) context;
    }
}
