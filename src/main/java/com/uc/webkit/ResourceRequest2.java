/*
 * Read-only view of a resource request: URI, method, headers, and main-frame, redirect and
 * user-gesture flags.
 */
package com.uc.webkit;

import android.net.Uri;

import java.util.Map;

public interface ResourceRequest2 {

    Uri getUri();

    boolean isForMainFrame();

    boolean isRedirect();

    boolean hasUserGesture();

    String getMethod();

    Map<String, String> getHeaders();
}
