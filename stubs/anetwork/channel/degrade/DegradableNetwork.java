// Stand-in for the network layer's client: sends a request with HttpURLConnection on a background thread and reports code, chunks and end to the callback (no gateway or degrade logic).
package anetwork.channel.degrade;

import android.content.Context;
import android.os.Handler;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.Request;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DegradableNetwork {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public DegradableNetwork(Context context) {
    }

    public void asyncSend(final Request request, final Object context, final Handler handler, final NetworkCallBack callback) {
        EXECUTOR.execute(() -> send(request, context, handler, callback));
    }

    private void send(Request request, Object context, Handler handler, NetworkCallBack callback) {
        int code = -1;
        String desc = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) request.getURI().toURL().openConnection();
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            code = connection.getResponseCode();
            desc = connection.getResponseMessage();
            if (callback instanceof NetworkCallBack.ResponseCodeListener) {
                final int c = code;
                final Map<String, java.util.List<String>> headers = connection.getHeaderFields();
                deliver(handler, () -> ((NetworkCallBack.ResponseCodeListener) callback).onResponseCode(c, headers, context));
            }
            int total = connection.getContentLength();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[8192];
                    int index = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (callback instanceof NetworkCallBack.ProgressListener) {
                            final NetworkEvent.ProgressEvent event = new NetworkEvent.ProgressEvent(index++, n, total, java.util.Arrays.copyOf(buffer, n));
                            deliver(handler, () -> ((NetworkCallBack.ProgressListener) callback).onDataReceived(event, context));
                        }
                    }
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            desc = String.valueOf(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (callback instanceof NetworkCallBack.FinishListener) {
            final NetworkEvent.FinishEvent event = new NetworkEvent.FinishEvent(code, desc);
            deliver(handler, () -> ((NetworkCallBack.FinishListener) callback).onFinished(event, context));
        }
    }

    private static void deliver(Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
