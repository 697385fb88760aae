/*
 * Presents the engine's service worker settings as the exported settings type. Every getter and
 * setter forwards directly to the wrapped object, so changes land there and no local copy is kept.
 * The wrapped object must be non-null, because no method checks it.
 */
package com.uc.sdk_glue;

import com.uc.webkit.ServiceWorkerSettings;
import com.uc.webview.export.ServiceWorkerWebSettings;

public final class ServiceWorkerWebSettingsAdapter extends ServiceWorkerWebSettings {

    @Override
    public final boolean getAllowContentAccess() {
        return settings.getAllowContentAccess();
    }

    @Override
    public final boolean getAllowFileAccess() {
        return settings.getAllowFileAccess();
    }

    @Override
    public final boolean getBlockNetworkLoads() {
        return settings.getBlockNetworkLoads();
    }

    @Override
    public final int getCacheMode() {
        return settings.getCacheMode();
    }

    @Override
    public final void setAllowContentAccess(boolean allow) {
        settings.setAllowContentAccess(allow);
    }

    @Override
    public final void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    @Override
    public final void setBlockNetworkLoads(boolean flag) {
        settings.setBlockNetworkLoads(flag);
    }

    @Override
    public final void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public ServiceWorkerWebSettingsAdapter(ServiceWorkerSettings setting) {
        settings = setting;
    }

    private ServiceWorkerSettings settings;
}
