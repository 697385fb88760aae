// Stand-in for the Ariver kernel's download callback: the saved file's path, or the failure.
package com.alibaba.ariver.kernel.common.network.download;

public interface RVDownloadCallback {

    void onFinish(String savePath);

    void onFailed(String url, int errorCode, String errorMessage);
}
