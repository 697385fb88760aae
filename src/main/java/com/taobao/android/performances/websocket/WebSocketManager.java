/*
 * Singleton that forwards text messages to a WebSocket by posting each send to a Handler, and only
 * while its started flag is set and a socket is present.
 */
package com.taobao.android.performances.websocket;

import android.os.Handler;

import com.taobao.aws.api.IWebSocket;

import java.util.concurrent.atomic.AtomicBoolean;

public class WebSocketManager {

    private IWebSocket socket;
    private AtomicBoolean started = new AtomicBoolean(false);
    private Handler handler = null;

    private WebSocketManager(){

    }

    public void send(final String message) {

        // When not started or no socket is held, the message is dropped without error; otherwise
        // the actual send runs later on the handler's thread, not the caller's.
        if (started.get() && socket != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    socket.send(message);
                }
            });
        }
    }

    public static WebSocketManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static WebSocketManager INSTANCE = new WebSocketManager();
    }
}
