package com.alibaba.triver.kit.api.model;

/**
 * How many times a failed page of the app may still be retried (start param
 * "triverErrorRetryTime").
 */
public class RetryCache {

    public int retryTime;
}
