// Stand-in for the weex SDK's JS exception record: the page instance, bundle, function, exception text, versions, error code and extra params.
package com.taobao.weex.common;

import java.util.Map;

/**
 * All fields are final and this stub has no setters, unlike the weex class, which provides setters
 * for these values.
 */
public class WXJSExceptionInfo {
    private final String instanceId;
    private final String bundleUrl;
    private final WXErrorCode errCode;
    private final String function;
    private final String exception;
    private final Map<String, String> extParams;
    private final String weexVersion;
    private final String jsFrameworkVersion;

    public WXJSExceptionInfo(String instanceId, String bundleUrl, WXErrorCode errCode, String function, String exception,
                             Map<String, String> extParams, String weexVersion, String jsFrameworkVersion) {
        this.instanceId = instanceId;
        this.bundleUrl = bundleUrl;
        this.errCode = errCode;
        this.function = function;
        this.exception = exception;
        this.extParams = extParams;
        this.weexVersion = weexVersion;
        this.jsFrameworkVersion = jsFrameworkVersion;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public WXErrorCode getErrCode() {
        return errCode;
    }

    public String getFunction() {
        return function;
    }

    public String getException() {
        return exception;
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    public String getWeexVersion() {
        return weexVersion;
    }

    public String getJsFrameworkVersion() {
        return jsFrameworkVersion;
    }
}
