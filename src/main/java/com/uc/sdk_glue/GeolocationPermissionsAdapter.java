/*
 * Exposes geolocation permission storage through the exported interface as a stateless, eagerly
 * created singleton. Each call fetches the cache manager singleton and forwards its arguments
 * unchanged. getAllowed and getOrigins return nothing themselves; their answers arrive through the
 * supplied callbacks, at whatever time the cache manager invokes them.
 */
package com.uc.sdk_glue;

import android.webkit.ValueCallback;

import com.uc.webkit.WebCacheManager;
import com.uc.webview.export.internal.interfaces.IGeolocationPermissions;

import java.util.Set;

public final class GeolocationPermissionsAdapter implements IGeolocationPermissions {
    private static final GeolocationPermissionsAdapter INSTANCE = new GeolocationPermissionsAdapter();

    public static GeolocationPermissionsAdapter getInstance() {
        return INSTANCE;
    }

    private GeolocationPermissionsAdapter() {

    }

    @Override
    public final void allow(String origin) {
        WebCacheManager.getInstance().allow(origin);
    }

    @Override
    public final void clear(String origin) {
        WebCacheManager.getInstance().clear(origin);
    }

    @Override
    public final void clearAll() {
        WebCacheManager.getInstance().clearAll();
    }

    @Override
    public final void getAllowed(String origin, ValueCallback<Boolean> callback) {
        WebCacheManager.getInstance().getAllowed(origin, callback);
    }

    @Override
    public final void getOrigins(ValueCallback<Set<String>> callback) {
        WebCacheManager.getInstance().getOrigins(callback);
    }
}
