// Stand-in for the Ariver kernel's network service contract: the HTTP transport a host app sets through RVProxy (this build sets none).
package com.alibaba.ariver.kernel.common.network;

import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;

public interface RVTransportService {

    RVHttpResponse httpRequest(RVHttpRequest request) throws Exception;
}
