/*
 * Carries two flags: whether the interceptor consumed the route, and whether later interceptors
 * are skipped.
 */
package com.taobao.taopai.business.bizrouter.interceptor;

public class InterceptorResult {
    public boolean handled;
    public boolean stopChain;

    public InterceptorResult(boolean handled, boolean stopChain) {
        this.handled = handled;
        this.stopChain = stopChain;
    }
}
