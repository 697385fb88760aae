// Stand-in for the ACCS long-link SDK's client registry: which service class receives each service id.
package com.taobao.accs.client;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalClientInfo {
    private static GlobalClientInfo instance;
    private final Map<String, String> services = new ConcurrentHashMap<>();

    public static synchronized GlobalClientInfo getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalClientInfo();
        }
        return instance;
    }

    public void registerService(String serviceId, String serviceClass) {
        if (serviceId != null && serviceClass != null) {
            services.put(serviceId, serviceClass);
        }
    }

    public String getService(String serviceId) {
        return services.get(serviceId);
    }
}
