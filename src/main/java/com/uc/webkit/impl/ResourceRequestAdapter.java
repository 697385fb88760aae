/*
 * Read-only ResourceRequest2 view over a Chromium ab.b request record; each getter reads a field
 * at call time, so the adapter holds no state beyond the wrapped record.
 */
package com.uc.webkit.impl;

import android.net.Uri;

import com.uc.webkit.ResourceRequest2;

import java.util.Map;

import org.chromium.android_webview.ab;

public final class ResourceRequestAdapter implements ResourceRequest2 {
    private final ab.b rawRequest;

    @Override // com.uc.webkit.ResourceRequest2
    public final Uri getUri() {
        // The URL string is parsed into a new Uri on every call; Uri.parse does not validate, so a
        // malformed string still yields a Uri.
        return Uri.parse(this.rawRequest.a);
    }

    @Override // com.uc.webkit.ResourceRequest2
    public final boolean isForMainFrame() {
        return this.rawRequest.b;
    }

    @Override // com.uc.webkit.ResourceRequest2
    public final boolean hasUserGesture() {
        return this.rawRequest.c;
    }

    @Override // com.uc.webkit.ResourceRequest2
    public final boolean isRedirect() {
        return this.rawRequest.d;
    }

    @Override // com.uc.webkit.ResourceRequest2
    public final Map<String, String> getHeaders() {
        // Returns the record's own map, not a copy, so changes by the caller reach the wrapped
        // record.
        return this.rawRequest.f;
    }

    @Override // com.uc.webkit.ResourceRequest2
    public final String getMethod() {
        return this.rawRequest.e;
    }

    public ResourceRequestAdapter(ab.b bVar) {
        this.rawRequest = bVar;
    }
}
