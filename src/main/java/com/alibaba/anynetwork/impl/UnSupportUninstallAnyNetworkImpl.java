/*
 * Routes each request to one installed service and forwards configuration to every service.
 * installService stores services and initialises them with the last config. serviceFor chooses the
 * service for a request, and async, sync and cancel all go through it. A request that no service
 * takes is logged and failed through its upload callback.
 */
package com.alibaba.anynetwork.impl;

import com.alibaba.anynetwork.ANRequest;
import com.alibaba.anynetwork.ANResponse;
import com.alibaba.anynetwork.IANService;
import com.alibaba.anynetwork.IAnyNetwork;
import com.alibaba.anynetwork.config.ANConfig;
import com.alibaba.anynetwork.log.LogProxy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The network layer whose services, once installed, stay (they cannot be uninstalled). A request
 * goes to the service named by its service key, else to the first service that supports it; a
 * request that no service takes fails through its callback.
 */
public class UnSupportUninstallAnyNetworkImpl implements IAnyNetwork {
    /**
     * Insertion order is kept, so the fallback search tries services in the order they were
     * installed.
     */
    private final Map<String, IANService> services = new LinkedHashMap<>();
    private ANConfig config;

    @Override
    public synchronized void installService(String name, IANService service) {
        // A null argument or a name already taken is ignored, so the first service installed under
        // a name stays.
        if (name == null || service == null || services.containsKey(name)) {
            return;
        }
        services.put(name, service);
        // A service installed before any updateAllConfig call is initialised with a new default
        // ANConfig.
        service.init(config != null ? config : new ANConfig());
    }

    private synchronized IANService serviceFor(ANRequest request) {
        // A service found by key wins without being asked isSupportRequest. Otherwise the first
        // service that says yes is used.
        IANService byKey = request.getServiceKey() == null ? null : services.get(request.getServiceKey());
        if (byKey != null) {
            return byKey;
        }
        for (IANService service : services.values()) {
            if (service.isSupportRequest(request)) {
                return service;
            }
        }
        return null;
    }

    private void unsupported(ANRequest request) {
        LogProxy.getInstance().e("AnyNetwork", "no service for request " + request.getServiceKey());
        // The request fails with response code -1 only when it has an upload callback; without
        // one, the failure is only logged.
        if (request.getUploadCallback() != null) {
            request.getUploadCallback().onError(new ANResponse().setResponseCode(-1)
                    .setStringBody("no service for request"));
        }
    }

    @Override
    public void asyncRequest(ANRequest request) {
        IANService service = request == null ? null : serviceFor(request);
        if (service == null) {
            if (request != null) {
                unsupported(request);
            }
            return;
        }
        service.asyncRequest(request);
    }

    @Override
    public void syncRequest(ANRequest request) {
        IANService service = request == null ? null : serviceFor(request);
        if (service == null) {
            if (request != null) {
                unsupported(request);
            }
            return;
        }
        service.syncRequest(request);
    }

    @Override
    public void cancelRequest(ANRequest request) {
        IANService service = request == null ? null : serviceFor(request);
        if (service != null) {
            // The request is marked canceled only when a service is found; otherwise cancel does
            // nothing.
            request.setCanceled(true);
            service.cancelRequest(request);
        }
    }

    @Override
    public synchronized void updateAllConfig(ANConfig config) {
        // Stored so that services installed later are initialised with this config too.
        this.config = config;
        for (IANService service : services.values()) {
            service.updateConfig(config);
        }
    }
}
