package com.taobao.tao.contacts.share.ui;

import android.util.SparseArray;
import android.view.View;

/**
 * The views TabBarView took off the screen, by position, until it releases them.
 */
public class ViewRecycler {

    private final SparseArray<View> views = new SparseArray<View>();

    public void put(int position, View view) {
        views.put(position, view);
    }

    public SparseArray<View> getViews() {
        return views;
    }
}
