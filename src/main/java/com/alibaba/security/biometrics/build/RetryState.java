// Stand-in for the liveness SDK's retry count: the caller's business allows a few retries of a failed detection.
package com.alibaba.security.biometrics.build;

public class RetryState {

    public static final int BUSINESS_RETRY_LIMIT = 3;

    private static final RetryState INSTANCE = new RetryState();

    public int retryCount;
    public boolean reachBusinessRetryLimit;

    public static RetryState getInstance() {
        return INSTANCE;
    }

    public void onRetry() {
        retryCount++;
        reachBusinessRetryLimit = retryCount >= BUSINESS_RETRY_LIMIT;
    }

    public void reset() {
        retryCount = 0;
        reachBusinessRetryLimit = false;
    }
}
