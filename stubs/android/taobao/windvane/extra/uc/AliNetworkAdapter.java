// Stand-in for the WindVane network adapter of the UC engine: builds requests and sends them; no network layer is reachable in this build, so a sent request fails at once through its event sink.
package android.taobao.windvane.extra.uc;

import android.content.Context;

import com.uc.webview.export.internal.interfaces.EventHandler;
import com.uc.webview.export.internal.interfaces.IRequest;

import java.util.Map;

public class AliNetworkAdapter {
    public static final int ERROR_CONNECT = -6;

    private final Context context;
    private final String appKey;

    public AliNetworkAdapter(Context context) {
        this(context, null);
    }

    public AliNetworkAdapter(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    /**
     * Only the handler, url, method and headers reach the request; async, params, header and
     * encode pairs, timeout, service id and retry count are ignored in this stub.
     */
    public IRequest formatRequest(EventHandler handler, String url, String method, boolean async, Map<String, String> headers,
                                  Map<String, String> params, Map<String, String> headerPair, Map<String, byte[]> encodePair,
                                  long timeout, int serviceId, int retryTimes) {
        AliRequestAdapter request = new AliRequestAdapter(handler, url, method, headers);
        if (handler != null) {
            handler.setRequest(request);
        }
        return request;
    }

    public boolean requestURL(EventHandler handler, String url, String method, boolean async, Map<String, String> headers,
                              Map<String, String> params, Map<String, String> headerPair, Map<String, byte[]> encodePair,
                              long timeout, int serviceId, int retryTimes) {
        return sendRequest(formatRequest(handler, url, method, async, headers, params, headerPair, encodePair,
                timeout, serviceId, retryTimes));
    }

    public boolean sendRequest(IRequest request) {
        if (!(request instanceof AliRequestAdapter)) {
            return false;
        }
        AliRequestAdapter adapter = (AliRequestAdapter) request;
        if (adapter.getEventHandler() != null && !adapter.isCancelled()) {
            adapter.getEventHandler().error(ERROR_CONNECT, "no network layer for " + request.getUrl());
        }
        return true;
    }
}
