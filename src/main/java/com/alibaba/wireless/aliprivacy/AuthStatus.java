package com.alibaba.wireless.aliprivacy;

/**
 * Whether an authorization is granted.
 */
public enum AuthStatus {
    GRANTED,
    DENIED,
    UNKNOWN
}
