/*
 * Decorator that counts rebase attempts in an int guarded by the instance lock. It gives the
 * wrapped handler a replacement callback that resets the count on success and always forwards to
 * the caller's callback when one is given.
 */
package com.taobao.message.sync_sdk;

import com.taobao.message.datasdk.kit.provider.init.InitLifeCallback;
import com.taobao.message.datasdk.kit.provider.init.InitStatusConstant;
import com.taobao.message.datasdk.kit.provider.init.adapter.IModuleInitAdapter;
import com.taobao.message.kit.util.MessageLog;

import java.util.Map;

/**
 * 限制重建次数的包装：连续未成功的重建最多 MAX_RETRY_COUNT 次，之后的重建请求被忽略；
 * 某次重建报告 INIT_SUCCESS 后计数清零。
 */
public class RetryCountSyncRebaseHandler implements SyncRebaseHandler {

    private static final int MAX_RETRY_COUNT = 3;

    private final SyncRebaseHandler handler;

    private int retryCount;

    public RetryCountSyncRebaseHandler(SyncRebaseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void rebase(final InitLifeCallback callback) {
        synchronized (this) {
            // For example, three calls whose rebases never report success leave retryCount at 3,
            // so a fourth call logs and returns without calling the wrapped handler or the
            // callback.
            if (retryCount >= MAX_RETRY_COUNT) {
                MessageLog.e("MessageSync", "rebase retry count exceeded: " + retryCount);
                return;
            }
            // Incrementing inside the lock before the call means concurrent rebases each take
            // their own slot.
            retryCount++;
        }
        // The wrapped handler runs outside the lock, so a slow rebase does not hold up other
        // callers.
        handler.rebase(new InitLifeCallback() {
            @Override
            public void callback(Class<? extends IModuleInitAdapter> module, String event, Map<String, Object> params) {
                if (InitStatusConstant.STATUS_INIT_SUCCESS.equals(event)) {
                    synchronized (RetryCountSyncRebaseHandler.this) {
                        retryCount = 0;
                    }
                }
                if (callback != null) {
                    callback.callback(module, event, params);
                }
            }
        });
    }
}
