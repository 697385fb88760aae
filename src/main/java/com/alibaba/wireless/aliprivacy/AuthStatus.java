// Stand-in for the privacy-authorization SDK's status of an authorization.
package com.alibaba.wireless.aliprivacy;

/**
 * Whether an authorization is granted.
 */
public enum AuthStatus {
    GRANTED,
    DENIED,
    UNKNOWN
}
