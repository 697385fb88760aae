/*
 * Base API authorization context holding the call type and user-auth flag; subclasses supply the
 * app key.
 */
package com.taobao.windmill.bundle.wopc.core;

import com.taobao.windmill.bundle.wopc.common.ApiType;

/**
 * api授权上下文
 */
public abstract class BaseAuthContext {

    /**
     * api调用类型
     */
    public ApiType apiType;

    /**
     * 是否需要用户授权
     */
    public boolean needUserAuth;

    public abstract String getAppKey();

}
