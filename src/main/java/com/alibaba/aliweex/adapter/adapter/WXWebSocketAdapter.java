/*
 * Maps a weex page's web socket onto a socket from the web socket center, and turns that socket's
 * callbacks into the page's EventListener calls. connect keeps the returned socket in webSocket
 * and the listener in eventListener. send and close act on that socket, and close clears it so
 * that connect can open a new one. destroy closes the socket and drops the listener.
 */
package com.alibaba.aliweex.adapter.adapter;

import android.support.v7.taobao.util.Globals;
import android.text.TextUtils;

import com.taobao.aws.WebSocketCenter;
import com.taobao.aws.api.IWebSocket;
import com.taobao.aws.listener.WebSocketListener;
import com.taobao.weex.appfram.websocket.IWebSocketAdapter;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;

/**
 * A weex page's web socket, opened through the network gateway's web socket center.
 */
public class WXWebSocketAdapter implements IWebSocketAdapter {

  private IWebSocket webSocket;
  private EventListener eventListener;

  @Override
  public void connect(String url, String protocol, final EventListener listener) {
    // Only one socket per adapter: a second connect before close reports an error to the new
    // listener and leaves the open socket as it is.
    if (webSocket != null) {
      listener.onError("web socket is already connected");
      return;
    }
    eventListener = listener;
    Request request = new RequestImpl(url);
    if (!TextUtils.isEmpty(protocol)) {
      request.addHeader(HEADER_SEC_WEBSOCKET_PROTOCOL, protocol);
    }
    // The callbacks below report to the listener passed to this call, not to the eventListener
    // field.
    webSocket = WebSocketCenter.a().a(Globals.getApplication(), request, new WebSocketListener() {
      @Override
      public void onOpen(IWebSocket socket, Response response) {
        listener.onOpen();
      }

      @Override
      public void onMessage(IWebSocket socket, String text) {
        listener.onMessage(text);
      }

      @Override
      public void onMessage(IWebSocket socket, byte[] bytes) {
      }

      @Override
      public void onClosing(IWebSocket socket, int code, String reason) {
      }

      @Override
      public void onClosed(IWebSocket socket, int code, String reason) {
        listener.onClose(code, reason, true);
      }

      @Override
      public void onFailure(IWebSocket socket, Throwable throwable, Response response) {
        // Prefers the throwable's message, then the response description; for example, no
        // throwable and a response described as "timeout" gives "timeout", and with neither the
        // fixed text is used.
        String message = throwable != null ? throwable.getMessage() : (response != null ? response.getDesc() : null);
        listener.onError(message == null ? "web socket failed" : message);
      }
    });
  }

  @Override
  public void send(String data) {
    // Reports an error both when no socket is open and when the socket's send returns false; if
    // connect has never set a listener, or destroy has cleared it, nothing is reported.
    if (webSocket == null || !webSocket.send(data)) {
      if (eventListener != null) {
        eventListener.onError("web socket is not connected");
      }
    }
  }

  @Override
  public void close(int code, String reason) {
    if (webSocket != null) {
      webSocket.close();
      webSocket = null;
    }
  }

  @Override
  public void destroy() {
    close(1000, "destroyed");
    eventListener = null;
  }
}
