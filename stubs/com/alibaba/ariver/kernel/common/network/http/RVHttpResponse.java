// Stand-in for the Ariver kernel's HTTP response: the body stream of an answered request.
package com.alibaba.ariver.kernel.common.network.http;

import java.io.InputStream;

public class RVHttpResponse {

    private final InputStream resStream;

    public RVHttpResponse(InputStream resStream) {
        this.resStream = resStream;
    }

    public InputStream getResStream() {
        return resStream;
    }
}
