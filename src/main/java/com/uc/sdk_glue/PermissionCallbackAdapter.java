/*
 * Converts the map delivered to a permission prompt callback into a boolean for the engine's
 * callback. Only an allow entry equal to yes gives true, and any other string gives false. The
 * value must be a Map with a non-null allow entry.
 */
package com.uc.sdk_glue;

import android.webkit.ValueCallback;

import java.util.Map;

final class PermissionCallbackAdapter implements ValueCallback {
    final WebViewClientAdapter2 outer;
    final ValueCallback callback;

    @Override
    public final void onReceiveValue(Object value) {
        Map map = (Map) value;
        String allow = (String) map.get("allow");
        boolean allowed = false;
        if (allow.equals("yes")) {
            allowed = true;
        } else {
            allowed = false;
        }
        callback.onReceiveValue(allowed);
    }
    PermissionCallbackAdapter(WebViewClientAdapter2 outer, ValueCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }
}
