/*
 * Decides whether a failed log upload should be retried, based on the LogException and the number
 * of retries already made. RetryHandler holds one retry limit, set in the constructor or later
 * through setMaxRetries, and shouldRetry checks it before it looks at the failure itself.
 */
package com.taobao.taobao.message.monitor.upload.sls.core.retry;

import com.taobao.taobao.message.monitor.upload.sls.LogException;
import com.taobao.taobao.message.monitor.upload.sls.SLSLog;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

public class RetryHandler {
    private int maxRetries = 2;

    public RetryHandler(int maxRetries) {
        this.setMaxRetries(maxRetries);
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    /**
     * Returns ShouldNotRetry once retries reaches maxRetries, so with maxRetries 2 calls with
     * retries 0 and 1 may retry and retries 2 may not. Responses with code 500 or above retry.
     * Otherwise the cause decides, and a null cause falls through to ShouldRetry.
     */
    public RetryType shouldRetry(LogException exception, int retries) {
        if (exception != null && retries < this.maxRetries) {
            if (exception.canceled) {
                return RetryType.RetryTypeShouldNotRetry;
            } else {
                String code = exception.getErrorCode();
                String body = exception.getErrorMessage();
                if (exception.responseCode >= 500) {
                    return RetryType.RetryTypeShouldRetry;
                } else {
                    Exception ex = (Exception) exception.getCause();
                    if (ex instanceof InterruptedIOException && !(ex instanceof SocketTimeoutException)) {
                        SLSLog.b("[shouldRetry] - is interrupted!");
                        return RetryType.RetryTypeShouldNotRetry;
                    } else {
                        return ex instanceof IllegalArgumentException ? RetryType.RetryTypeShouldNotRetry : RetryType.RetryTypeShouldRetry;
                    }
                }
            }
        } else {
            return RetryType.RetryTypeShouldNotRetry;
        }
    }
}
