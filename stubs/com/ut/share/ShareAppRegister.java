// Stand-in for the share SDK's registration: each channel's app id, and its executor in ExecutorFactory.
package com.ut.share;

import com.ut.share.executor.ExecutorFactory;
import com.ut.share.executor.FlyChatExecutor;
import com.ut.share.executor.IShareExecutor;
import com.ut.share.executor.MomoExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册各渠道的 appId, 并把渠道的执行者放进 ExecutorFactory
 */
public class ShareAppRegister {

    public static void registerMomo(String appId) {
        register(SharePlatform.Momo, appId);
    }

    public static void registerFlyChat(String appId) {
        register(SharePlatform.Flychat, appId);
    }

    private static void register(SharePlatform platform, String appId) {
        ExecutorFactory factory = ExecutorFactory.getInstance();
        IShareExecutor executor = factory.findExecutor(platform);
        if (executor == null) {
            executor = platform == SharePlatform.Momo ? new MomoExecutor() : new FlyChatExecutor();
            factory.registerExecutor(platform, executor);
        }
        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("appId", appId);
        executor.register(keyMap);
    }
}
