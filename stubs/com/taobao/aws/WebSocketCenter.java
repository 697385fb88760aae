// Stand-in for the network gateway's web socket factory: this build has no long-link gateway, so a socket never opens and reports the failure at once.
package com.taobao.aws;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import anetwork.channel.Request;
import anetwork.channel.Response;
import com.taobao.aws.api.IWebSocket;
import com.taobao.aws.listener.WebSocketListener;

public class WebSocketCenter {
    private static final WebSocketCenter sInstance = new WebSocketCenter();

    public static WebSocketCenter a() {
        return sInstance;
    }

    /** Creates a socket for the request and starts connecting it. */
    public IWebSocket a(Context context, final Request request, final WebSocketListener listener) {
        final Socket socket = new Socket();
        // Unlike a real gateway socket, this one never opens: onFailure is posted to the main
        // looper, so it comes after the socket has been returned, with a null throwable and status
        // -1.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                socket.state = IWebSocket.STATE_CLOSED;
                if (listener != null) {
                    listener.onFailure(socket, null, new Failure("no web socket gateway for " + request.getURI()));
                }
            }
        });
        return socket;
    }

    private static class Socket implements IWebSocket {
        volatile int state = STATE_CONNECTING;

        @Override
        public int getConnState() {
            return state;
        }

        @Override
        public boolean send(String text) {
            return false;
        }

        @Override
        public boolean send(byte[] bytes) {
            return false;
        }

        @Override
        public void close() {
            state = STATE_CLOSED;
        }
    }

    private static class Failure implements Response {
        private final String error;

        Failure(String error) {
            this.error = error;
        }

        @Override
        public int getStatusCode() {
            return -1;
        }

        @Override
        public String getDesc() {
            return error;
        }

        @Override
        public String getError() {
            return error;
        }
    }
}
