package com.taobao.message.zhouyi.databinding.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A copy of an inflater that creates each view of a layout itself and tells the listener of it
 * (before API 11: the factory sees no parent).
 */
class LayoutInflaterPreHoneyComb {

    static LayoutInflater create(LayoutInflater original, final ViewCreationListener listener, final ViewNameResolver resolver) {
        final LayoutInflater inflater = original.cloneInContext(original.getContext());
        inflater.setFactory(new LayoutInflater.Factory() {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return LayoutInflaterHoneyComb.createView(inflater, name, context, attrs, listener, resolver);
            }
        });
        return inflater;
    }
}
