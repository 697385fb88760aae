// Stand-in for the WindVane HTTP helper: this build reaches no network host, so every request ends in onError.
package android.taobao.windvane.connect;

public class ConnectManager {
    public static final int ERROR_NO_NETWORK = -1;

    private static final ConnectManager INSTANCE = new ConnectManager();

    public static ConnectManager getInstance() {
        return INSTANCE;
    }

    public void connect(HttpRequest request, HttpConnectListener<HttpResponse> listener) {
        if (listener != null) {
            listener.onError(ERROR_NO_NETWORK, "network not reachable: " + (request == null ? null : request.getUrl()));
        }
    }
}
