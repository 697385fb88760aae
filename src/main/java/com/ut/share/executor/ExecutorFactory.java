// Stand-in for the share SDK's registered channel executors.
package com.ut.share.executor;

import com.ut.share.SharePlatform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各渠道已注册的执行者
 */
public class ExecutorFactory {

    private static final ExecutorFactory INSTANCE = new ExecutorFactory();

    private final Map<SharePlatform, IShareExecutor> executors = new ConcurrentHashMap<>();

    public static ExecutorFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null for a platform nothing registered yet.
     */
    public IShareExecutor findExecutor(SharePlatform platform) {
        return platform == null ? null : executors.get(platform);
    }

    public void registerExecutor(SharePlatform platform, IShareExecutor executor) {
        executors.put(platform, executor);
    }
}
