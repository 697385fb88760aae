// Stand-in for the Ariver kernel's network service contract: the HTTP and download transport a host app sets through RVProxy.
package com.alibaba.ariver.kernel.common.network;

import com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;

public interface RVTransportService {

    RVHttpResponse httpRequest(RVHttpRequest request) throws Exception;

    /** Downloads the request's file and tells the callback where it was saved, or why not. */
    void addDownload(RVDownloadRequest request, RVDownloadCallback callback);
}
