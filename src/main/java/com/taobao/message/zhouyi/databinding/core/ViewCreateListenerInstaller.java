/*
 * Wraps the given LayoutInflater together with the stored ViewCreationListener and a fresh
 * ViewNameResolver, choosing the wrapping factory by the device's SDK level.
 */
package com.taobao.message.zhouyi.databinding.core;

import android.os.Build;
import android.view.LayoutInflater;

public class ViewCreateListenerInstaller {
    private final ViewCreationListener listener;

    public ViewCreateListenerInstaller(ViewCreationListener listener) {
        this.listener = listener;
    }

    public LayoutInflater installWith(LayoutInflater layoutInflater) {
        ViewNameResolver resolver = new ViewNameResolver();

        LayoutInflater inflaterWithListener;
        // API level 11 is Honeycomb; older devices take the pre-Honeycomb factory.
        if (Build.VERSION.SDK_INT >= 11) {
            inflaterWithListener = LayoutInflaterHoneyComb.create(layoutInflater, listener, resolver);
        } else {
            inflaterWithListener = LayoutInflaterPreHoneyComb.create(layoutInflater, listener, resolver);
        }

        return inflaterWithListener;
    }
}
