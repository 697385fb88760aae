// Stand-in for the network layer's client: sends a request with HttpURLConnection, on a background thread reporting code, chunks and end to the callback, or waiting for the answer (no gateway or degrade logic).
package anetwork.channel.degrade;

import android.content.Context;
import android.os.Handler;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.adapter.NetworkProxy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DegradableNetwork extends NetworkProxy {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public DegradableNetwork(Context context) {
    }

    public void asyncSend(final Request request, final Object context, final Handler handler, final NetworkCallBack callback) {
        EXECUTOR.execute(() -> send(request, context, handler, callback));
    }

    /** Sends the request with its method and body on the calling thread and answers code, headers and body (code -1 and the error when it fails). */
    @Override
    public Response syncSend(Request request, Object context) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) request.getURI().toURL().openConnection();
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            connection.setRequestMethod(request.getMethod());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.getBodyEntry() != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getBodyEntry().getBytes());
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        body.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            return new SyncResponse(code, connection.getResponseMessage(), null, connection.getHeaderFields(), body.toByteArray());
        } catch (Exception e) {
            return new SyncResponse(-1, null, String.valueOf(e), null, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static class SyncResponse implements Response {
        private final int code;
        private final String desc;
        private final String error;
        private final Map<String, List<String>> headers;
        private final byte[] data;

        SyncResponse(int code, String desc, String error, Map<String, List<String>> headers, byte[] data) {
            this.code = code;
            this.desc = desc;
            this.error = error;
            this.headers = headers;
            this.data = data;
        }

        @Override
        public int getStatusCode() {
            return code;
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public String getError() {
            return error;
        }

        @Override
        public Map<String, List<String>> getConnHeadFields() {
            return headers;
        }

        @Override
        public byte[] getBytedata() {
            return data;
        }
    }

    /**
     * Sets no request method and writes no body, so an async request always goes out with
     * HttpURLConnection's default GET and no body, even when the request holds another method or a
     * body. syncSend above applies both, and so does the real client.
     */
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
