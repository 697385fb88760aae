// Stand-in for the liveness SDK's retry answer: 0 retries, anything else gives up.
package com.alibaba.security.biometrics.service.listener;

public interface OnRetryListener {

    void onRetry(int result);
}
