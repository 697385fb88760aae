// Stand-in for the Ariver resource SDK's package download callback: progress and end of downloading one app package.
package com.alibaba.ariver.resource.api;

public interface PackageDownloadCallback {

    void onPrepare(String appId);

    void onProgress(String appId, int progress);

    void onCancel(String appId);

    void onFailed(String appId, int errorCode, String errorMsg);

    void onFinish(String appId);
}
