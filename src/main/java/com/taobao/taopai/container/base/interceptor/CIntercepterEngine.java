/*
 * Singleton that runs the registered container interceptors in list order. runInterceptors stops
 * at the first result marked blocked and returns false; it returns true when none blocks,
 * including when the list is empty.
 */
package com.taobao.taopai.container.base.interceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行所有的拦截器
 */
public class CIntercepterEngine {

    /**
     * Public and mutable; callers add interceptors to it directly.
     */
    public List<IContainerIntercepter> interceptors = new ArrayList<>();

    public List<IContainerIntercepter> chain = new ArrayList<>();

    private static class InstanceHolder {
        public static CIntercepterEngine instance = new CIntercepterEngine();
    }

    public static CIntercepterEngine getInstance() {
        return CIntercepterEngine.InstanceHolder.instance;
    }

    public boolean runInterceptors() {
        for (IContainerIntercepter intercepter : interceptors) {
            CIntercepterResult result = intercepter.execute();
            if (result.blocked) {
                return false;
            }
        }
        return true;
    }
}
