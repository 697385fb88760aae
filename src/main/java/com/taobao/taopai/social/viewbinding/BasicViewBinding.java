/*
 * Base class that keeps a context and root view for subclasses, which look up child views by id
 * through findViewById2. getActivity casts the stored context, so it works only when an Activity
 * was passed in.
 */
package com.taobao.taopai.social.viewbinding;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public abstract class BasicViewBinding {

    private Context context;
    private View view;

    public BasicViewBinding(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public <T extends View> T findViewById2(int id){
        return (T)view.findViewById(id);
    }

    public View getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return (Activity)context;
    }
}
