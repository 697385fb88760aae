/*
 * Process-wide registry that maps service names to implementations. The lazily created singleton
 * registers six default services in its constructor. registerService adds or replaces a service
 * under the name that service reports. The typed getters look each service up by its enum
 * constant's name and cast the result.
 */
package com.taobao.alimama.services;

import android.support.annotation.NonNull;

import com.taobao.alimama.services.impl.DefaultConfigService;
import com.taobao.alimama.services.impl.DefaultImageDownloadService;
import com.taobao.alimama.services.impl.DefaultLoginInfoService;
import com.taobao.alimama.services.impl.DefaultTimeService;
import com.taobao.alimama.services.impl.DefaultUrlNavService;
import com.taobao.alimama.services.impl.DefaultUserTrackService;

import java.util.HashMap;
import java.util.Map;

/**
 * 此类用于定义各种 Services 统一注册和获取。
 *
 * 服务定义在 {@link IBaseService.Names} 中。
 */
public class BaseServices {

    private Map<String, IBaseService> services = new HashMap<String, IBaseService>();

    private BaseServices() {
        registerDefaultServices();
    }

    /**
     * Registering here runs inside the constructor, so a service registered later under the same
     * name replaces the default.
     */
    private void registerDefaultServices() {
        registerService(new DefaultConfigService());
        registerService(new DefaultImageDownloadService());
        registerService(new DefaultLoginInfoService());
        registerService(new DefaultUserTrackService());
        registerService(new DefaultTimeService());
        registerService(new DefaultUrlNavService());
    }

    /**
     * Returns null for a name that has never been registered.
     */
    public IBaseService getService(String name) {
        return services.get(name);
    }

    /**
     * Keyed by getServiceName(), so a second service reporting the same name replaces the first.
     */
    public void registerService(@NonNull IBaseService service) {
        services.put(service.getServiceName(), service);
    }

    /**
     * Returns null if nothing is registered under this name, and throws ClassCastException if the
     * registered service does not implement ILoginInfoService.
     */
    public ILoginInfoService getLoginService() {
        return (ILoginInfoService) getService(IBaseService.Names.SERVICE_LOGIN.name());
    }

    public IConfigService getConfigService() {
        return (IConfigService) getService(IBaseService.Names.SERVICE_CONFIGURATION.name());
    }

    public IUserTrackService getUserTrackService() {
        return (IUserTrackService) getService(IBaseService.Names.SERVICE_USER_TRACK.name());
    }

    public ITimeService getTimeService() {
        return (ITimeService) getService(IBaseService.Names.SERVICE_TIME.name());
    }

    public static BaseServices getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * INSTANCE is built, defaults included, when getInstance first touches this class.
     */
    private static class InstanceHolder {
        public static BaseServices INSTANCE = new BaseServices();
    }
}
