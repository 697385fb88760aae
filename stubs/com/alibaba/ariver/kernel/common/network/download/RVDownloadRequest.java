// Stand-in for the Ariver kernel's download request: the url of the file to download, the folder and name to save it as.
package com.alibaba.ariver.kernel.common.network.download;

public class RVDownloadRequest {

    private String downloadUrl;

    private String downloadDir;
    private String downloadFileName;

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** The folder to save into. */
    public String getDownloadDir() {
        return downloadDir;
    }

    /** The name to save as (null: the url's last segment). */
    public String getDownloadFileName() {
        return downloadFileName;
    }
}
