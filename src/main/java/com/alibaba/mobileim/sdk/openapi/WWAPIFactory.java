package com.alibaba.mobileim.sdk.openapi;

import android.content.Context;

/**
 * API调用入口
 * 创建 IWWAPI 对象
 */
public class WWAPIFactory {

    /**
     * 工厂方法，用来创建IWWAPI对象
     *
     * @return IWWAPI
     */
    public static IWWAPI createWWAPI(Context context, String appKey) {

        // Each call builds a new instance, and nothing is cached.
        return new WWAPIImpl(context, appKey);
    }

    /**
     * 工厂方法，用来创建IWWAPI对象
     *
     * @return IWWAPI
     */
    public static IWWAPI createWWAPI(Context context, String appKey, boolean checkSignature) {

        // WWAPIImpl takes an ignore flag, so checkSignature is passed on inverted.
        return new WWAPIImpl(context, appKey, !checkSignature);
    }

    /**
     * 工厂方法，用来创建IWWAPI对象
     *
     * @return IWWAPI
     */
    public static IWWAPI createWWAPI(Context context, String appKey, String authorizeKey, boolean checkSignature) {

        // authorizeKey is passed to WWAPIImpl alongside the app key.
        return new WWAPIImpl(context, appKey, authorizeKey, !checkSignature);
    }
}
