/*
 * Overridable hook that maps a ResourceRequest2 to a WebResourceResponse; by default every request
 * gets null.
 */
package com.uc.webkit;

public class ResourceInterceptor {

    public WebResourceResponse intercept(ResourceRequest2 resourceReq) {
        return null;
    }
}
