// Stand-in for the WindVane HTTP helper: result callbacks of one request.
package android.taobao.windvane.connect;

public abstract class HttpConnectListener<T> {
    public abstract void onFinish(T response, int token);

    public void onError(int errorCode, String message) {
    }
}
