/*
 * Lets an embedder's service worker client intercept engine resource requests. Each engine request
 * is copied into the exported request type and passed to the client. A non-null response is copied
 * back into the engine's response type, while null leaves the request uncaught.
 */
package com.uc.sdk_glue;

import com.uc.webkit.ResourceInterceptor;
import com.uc.webkit.WebResourceResponse;
import com.uc.webkit.ResourceRequest2;
import com.uc.webview.export.ServiceWorkerClient;
import com.uc.webview.export.WebResourceRequest;

import java.util.HashMap;

public final class ServiceWorkerClientAdapter extends ResourceInterceptor {
    private volatile ServiceWorkerClient serviceWorkerClient;

    public ServiceWorkerClientAdapter(ServiceWorkerClient webViewClient) {
        serviceWorkerClient = webViewClient;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(ResourceRequest2 req) {
        // The header map is cast to HashMap, so the engine must supply that concrete type or the
        // cast throws ClassCastException.
        WebResourceRequest wrapedServiceWorkerReq = new WebResourceRequest(req.getMethod(), (HashMap) req.getRequestHeaders(),
            req.getUrl().toString(), req.hasGesture(), req.isFromMainFrame());
        com.uc.webview.export.WebResourceResponse response = serviceWorkerClient.shouldInterceptRequest(wrapedServiceWorkerReq);
        if (response != null) {
            WebResourceResponse resp = new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
            resp.setResponseHeaders(response.getResponseHeaders());
            // The status is set only when a reason phrase exists; a response with just a status
            // code keeps whatever status the new engine response starts with.
            if (response.getReasonPhrase() != null) {
                resp.setStatus(response.getStatusCode(), response.getReasonPhrase());
            }
            return resp;
        }
        return null;
    }
}
