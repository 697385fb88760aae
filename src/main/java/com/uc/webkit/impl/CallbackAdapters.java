/*
 * Turns an Android ValueCallback into a Chromium Callback that forwards each result to it, and
 * turns a null ValueCallback into null instead of a wrapper.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

import org.chromium.base.Callback;

public final class CallbackAdapters {
    public static <T> Callback<T> toCallback(final ValueCallback<T> valueCallback) {
        if (valueCallback == null) {
            return null;
        }
        return result -> valueCallback.onReceiveValue(result);
    }
}
