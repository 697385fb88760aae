/*
 * Base for controllers that keep a root view, look up child views in it by id (null until
 * attachView has run), and offer an empty release hook.
 */
package com.taobao.interact.controller;

import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseController {

    private View rootView;

    public void attachView(View view, LayoutInflater inflater) {
        this.rootView = view;
    }

    public View findView(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    public void release() {

    }

}
