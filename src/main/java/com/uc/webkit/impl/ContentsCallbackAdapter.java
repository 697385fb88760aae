/*
 * Adapts a ContentsCallback to the dc interface, forwarding each single-letter method one-to-one
 * to the matching named method on the wrapped callback, with no state beyond that delegate.
 */
package com.uc.webkit.impl;

import android.graphics.Bitmap;
import android.view.Surface;
import android.view.View;
import android.webkit.ValueCallback;

import com.uc.webkit.ContentsCallback;

public final class ContentsCallbackAdapter implements org.chromium.android_webview.dc {

    public ContentsCallbackAdapter(ContentsCallback callback) {
        delegate = callback;
    }

    @Override
    public final void a() {
        delegate.show();
    }

    @Override
    public final void b() {
        delegate.hide();
    }

    @Override
    public final void c() {
        delegate.destroy();
    }

    @Override
    public final View d() {
        return delegate.getView();
    }

    @Override
    public final Bitmap e() {
        return delegate.getBitmap();
    }

    @Override
    public final void a(int y) {
        delegate.setOffsetY(y);
    }

    @Override
    public final void a(String urls[], String titles[]) {
        delegate.setHistory(urls, titles);
    }

    @Override
    public final void a(org.chromium.android_webview.dd listener) {
        // A new ContentsListenerAdapter wraps the dd listener on each call, so the callback
        // receives the wrapper, never the raw listener.
        ContentsListenerAdapter wrapper = new ContentsListenerAdapter(listener);
        delegate.setListener(wrapper);
    }

    @Override
    public final void a(Surface surface, int rotationDegree, int statusBarHeight, ValueCallback<Integer> callback) {
        delegate.setSurface(surface, rotationDegree, statusBarHeight, callback);
    }

    @Override
    public final void a(Surface surface, int rotationDegree, int statusBarHeight) {
        delegate.setSurface(surface, rotationDegree, statusBarHeight);
    }

    @Override
    public final boolean a(Surface surface) {
        return delegate.releaseSurface(surface);
    }

    /**
     * Assigned once in the constructor; every method calls through it without a null check.
     */
    private ContentsCallback delegate;

}
