/*
 * Connects the exported service worker controller to the engine through the cookie manager
 * singleton, and is itself an eagerly created singleton. Each settings request wraps the engine's
 * current settings object in a new adapter. Each client passed in is wrapped in a new interceptor
 * adapter before being handed to the engine.
 */
package com.uc.sdk_glue;

import com.uc.webkit.ServiceWorkerSettings;
import com.uc.webkit.WebCookieManager;
import com.uc.webview.export.ServiceWorkerClient;
import com.uc.webview.export.ServiceWorkerWebSettings;
import com.uc.webview.export.internal.interfaces.IServiceWorkerController;

public final class ServiceWorkerControllerAdapter implements IServiceWorkerController {
    @Override
    public final ServiceWorkerWebSettings getServiceWorkerWebSettings() {
        ServiceWorkerSettings settings = WebCookieManager.getInstance().getServiceWorkerSettings();
        return new ServiceWorkerWebSettingsAdapter(settings);
    }

    @Override
    public final void setServiceWorkerClient(ServiceWorkerClient mWebViewClient) {
        ServiceWorkerClientAdapter adapter = new ServiceWorkerClientAdapter(mWebViewClient);
        WebCookieManager.getInstance().setServiceWorkerClient(adapter);
    }

    public static synchronized ServiceWorkerControllerAdapter getInstance() {
        return INSTANCE;
    }

    private ServiceWorkerControllerAdapter() {

    }

    private static final ServiceWorkerControllerAdapter INSTANCE = new ServiceWorkerControllerAdapter();
}
