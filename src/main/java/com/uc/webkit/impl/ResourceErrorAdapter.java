/*
 * Exposes a Chromium ab.a record as a TextLabel: getIconResId returns its field a and getLabel
 * returns its field b, read on each call.
 */
package com.uc.webkit.impl;

import android.annotation.TargetApi;

import org.chromium.android_webview.ab;

@TargetApi(23)
public final class ResourceErrorAdapter extends com.uc.webkit.TextLabel {
    private final ab.a info;

    @Override // com.uc.webkit.TextLabel
    public final int getIconResId() {
        return this.info.a;
    }

    @Override // com.uc.webkit.TextLabel
    public final CharSequence getLabel() {
        return this.info.b;
    }

    public ResourceErrorAdapter(ab.a aVar) {
        this.info = aVar;
    }
}
