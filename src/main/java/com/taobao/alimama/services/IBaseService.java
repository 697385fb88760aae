package com.taobao.alimama.services;

import android.support.annotation.Keep;

/**
 * 所有服务的基类，一个服务类需要实现两个接口:
 *   1. 继承自此接口；
 *   2. 将自己注册到 {@link BaseServices}
 *  若不满足定义的上述规则，服务类将无法被正常使用。
 */
public interface IBaseService {

    /**
     * Registry keys come from name(), so renaming a constant changes the key that lookups use.
     */
    @Keep
    enum Names {
        SERVICE_CONFIGURATION,
        SERVICE_IMAGE_DOWNLOAD,
        SERVICE_LOGIN,
        SERVICE_USER_TRACK,
        SERVICE_TIME,
        SERVICE_URL_NAV,
    }

    /**
     * 获取服务名称
     *
     * @return 服务名称，必须是 {@link Names} 中定义的值
     */
    String getServiceName();
}
