/*
 * Before-retry listener extended with a callback that carries old and current retry counts plus a
 * failure count.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.service.model.ALBiometricsEvents;

public interface RetryListener extends ALBiometricsEvents.OnBeforeRetryListener {
    void onRetry(int oldRetryCount, int currentRetryCount, int failedCount);
}
