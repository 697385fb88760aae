// Stand-in for the UC web engine's network event sink: the callbacks a network request reports its progress to.
package com.uc.webview.export.internal.interfaces;

import android.net.http.SslCertificate;
import android.net.http.SslError;

import java.util.List;
import java.util.Map;

public interface EventHandler {
    void status(int major, int minor, int code, String reason);

    void headers(Map<String, List<String>> headers);

    void headers(Object headers);

    void data(byte[] data, int length);

    void endData();

    void certificate(SslCertificate certificate);

    void error(int code, String description);

    boolean handleSslErrorRequest(SslError error);

    boolean isSynchronous();

    int getNetworkEngin();

    void setNetworkEngin(int engine);

    int getResourceType();

    void setResourceType(int type);

    void setRequest(IRequest request);
}
