/*
 * Exposes the global settings store through the exported settings interface as a lazily created
 * singleton. Every getter and setter passes its key and value straight to the store. Boolean reads
 * of keys with the build-flag prefix are handled first: the inject-JS build key answers true
 * without touching the store, while any other key with that prefix logs an error and then falls
 * back to the store. Setting a boolean also walks the registered web view adapters when the store
 * reports IsRunningInWebViewSdk.
 */
package com.uc.sdk_glue;

import com.uc.webkit.GlobalSettingsStore;
import com.uc.webview.export.internal.interfaces.IGlobalSettings;

import org.chromium.base.Log;

public final class GlobalSettingsAdapter implements IGlobalSettings {
    GlobalSettingsStore settings = null;

    @Override
    public final boolean getBoolValue(String key) {
        // A null key skips this block and goes directly to the store. For an unmatched key with
        // the prefix, the error line is logged and the store's value is still returned.
        if (key != null && key.startsWith("UC_BUILD_")) {
            switch (key) {
                case "UC_BUILD_INJECT_JS": {
                    return true;
                }
            }
            Log.e("TEST_INTERFACE", "GlobalSettingsAdapter, Can't find key '" + key + "'");
        }

        return settings.getBoolValue(key);
    }

    @Override
    public final float getFloatValue(String key) {
        return settings.getFloatValue(key);
    }

    @Override
    public final int getIntValue(String key) {
        return settings.getIntValue(key);
    }

    @Override
    public final String getStringValue(String key) {
        return settings.getStringValue(key);
    }

    @Override
    public final void setBoolValue(String key, boolean value) {
        settings.setBoolValue(key, value);

        if (InstanceHolder.INSTANCE.getBoolValue("IsRunningInWebViewSdk")) {
            if (UCMobileWebKitAdapter.hasInstance()) {
                // Null entries in the adapter list are skipped. The call made for each non-null
                // entry is static and takes no argument, so it runs once for each live adapter.
                for (WebViewAdapter adapter : UCMobileWebKitAdapter.getAdapter().webViewAdapters) {
                    if (adapter != null) {
                        WebViewAdapter.noOpAttach();
                    }
                }

            }
        }

    }

    @Override
    public final void setFloatValue(String key, float value) {
        settings.setFloatValue(key, value);
    }

    @Override
    public final void setIntValue(String key, int value) {
        settings.setIntValue(key, value);
    }

    @Override
    public final void setStringValue(String key, String value) {
        settings.setStringValue(key, value);
    }

    public static GlobalSettingsAdapter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private GlobalSettingsAdapter() {
        settings = GlobalSettingsStore.getInstance();
    }



    /**
     * The holder delays creation of the singleton until getInstance or setBoolValue first touches
     * it, and JVM class initialization guarantees the singleton is created only once.
     */
    static final class InstanceHolder {
        static final GlobalSettingsAdapter INSTANCE = new GlobalSettingsAdapter();
    }
}
