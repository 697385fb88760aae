// Stand-in for the Ariver kernel's download request: the url of the file to download.
package com.alibaba.ariver.kernel.common.network.download;

public class RVDownloadRequest {

    private String downloadUrl;

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
