package com.taobao.message.zhouyi.databinding.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A copy of an inflater that creates each view of a layout itself and tells the listener of it
 * with its XML attributes (API 11 and later: the factory sees the parent and the context).
 */
class LayoutInflaterHoneyComb {

    static LayoutInflater create(LayoutInflater original, final ViewCreationListener listener, final ViewNameResolver resolver) {
        final LayoutInflater inflater = original.cloneInContext(original.getContext());
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return createView(inflater, name, context, attrs, listener, resolver);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return createView(inflater, name, context, attrs, listener, resolver);
            }
        });
        return inflater;
    }

    /** The view of one tag, or null for a tag the inflater handles itself ("fragment", "view"). */
    static View createView(LayoutInflater inflater, String name, Context context, AttributeSet attrs,
                           ViewCreationListener listener, ViewNameResolver resolver) {
        if (Character.isLowerCase(name.charAt(0)) && name.indexOf('.') < 0) {
            return null;
        }
        View view;
        try {
            view = inflater.createView(context, resolver.getViewNameFromLayoutTag(name), null, attrs);
        } catch (ClassNotFoundException e) {
            throw new InflateException("no view class for tag " + name, e);
        }
        listener.onViewCreated(view, attrs);
        return view;
    }
}
