package com.taobao.windmill.service;

import android.content.Context;

import com.taobao.windmill.bundle.container.common.IWMLCallback;

import java.util.Map;

/**
 * Cross-app navigation: the forward jump reports through a callback, while the return jump answers
 * synchronously with a boolean.
 */
public interface IWMLNavigatorService {
    /**
     * 跳转至另一个小程序
     * @param context 当前上下文
     * @param appId 目的小程序 appId
     * @param params 扩展信息
     * @param callback 操作成功
     */
    void navigateToMiniProgram(Context context, String appId, Map<String, Object> params, IWMLCallback<Boolean> callback);

    /**
     * 返回之前小程序
     * @param context 当前上下文
     * @param params 扩展信息
     */
    boolean navigateBackMiniProgram(Context context, Map<String, Object> params);
}
