/*
 * Lets JavaScript open, use and close WebSocket connections, each named by an integer instanceId
 * that the caller chooses. webSocket builds a SocketHolder, which prepares the request with an
 * optional timeout and subprotocol header, connects through a WebSocketBridgeListener, and is
 * stored in webSocketMap under that id. onOpen, onMessage, onError and onClose save the calling
 * JSInvokeContext in that holder's listener, so later socket events are delivered to it. send
 * checks the connection state through isSessionActive before writing, and close calls close on the
 * socket. Events that fire before a listener is registered reach no JavaScript callback.
 */
package com.taobao.windmill.api.alibaba.websocket;

import android.content.Context;
import android.text.TextUtils;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;

import com.taobao.aws.WebSocketCenter;
import com.taobao.aws.api.IWebSocket;
import com.taobao.aws.listener.WebSocketListener;
import com.taobao.windmill.api.basic.utils.AppConfigUtils;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * WebSocket
 */
public class WebSocketBridge extends JSBridge   {
  /**
   * This header asks the server for a subprotocol during the handshake.
   */
  String HEADER_SEC_WEBSOCKET_PROTOCOL = "Sec-WebSocket-Protocol";
  /**
   * Maps each JavaScript instanceId to its holder; storing the same id again replaces the earlier
   * holder in the map.
   */
  private Map<Integer, SocketHolder> webSocketMap = new HashMap<>();
  private static final String SOCKET_INSTANCE_ID = "instanceId";
  private static final String SOCKET_DATA = "data";
  private static final String SOCKET_URL = "url";
  private static final String SOCKET_PROTOCOL = "protocol";

  /**
   * Pairs one connection with the listener that relays its events. The listener is created before
   * the connect call, so it is already in place for the first callbacks.
   */
  class SocketHolder {

    WebSocketBridgeListener socketBridgeListener;
    IWebSocket webSocket;


    SocketHolder(Context context,URI url, String protocol) {
      socketBridgeListener = new WebSocketBridgeListener();
      Request request = new RequestImpl(url);

      // A positive configured socket timeout sets both the connect and the read timeout; zero or a
      // negative value leaves the request defaults unchanged.
      if(AppConfigUtils.getNetworkTimeout(AppConfigUtils.NetworkTimeout.CONNECT_SOCKET,context) > 0){
        int socketTimeout = AppConfigUtils.getNetworkTimeout(AppConfigUtils.NetworkTimeout.CONNECT_SOCKET,context);
        request.setConnectTimeout(socketTimeout);
        request.setReadTimeout(socketTimeout);
      }

      // The subprotocol header is added only for a non-empty protocol.
      if(!TextUtils.isEmpty(protocol)) {
        request.addHeader(HEADER_SEC_WEBSOCKET_PROTOCOL,protocol);
      }
      webSocket = WebSocketCenter.a().a(context, request, socketBridgeListener);
    }

    public WebSocketBridgeListener getSocketBridgeListener() {
      return socketBridgeListener;
    }

    public IWebSocket getWebSocket() {
      return webSocket;
    }

    public void setSocketBridgeListener(WebSocketBridgeListener socketBridgeListener) {
      this.socketBridgeListener = socketBridgeListener;
    }

    public void setWebSocket(IWebSocket webSocket) {
      this.webSocket = webSocket;
    }
  }

  /**
   * Each event goes to the JSInvokeContext that was last stored for it. Open, message and close
   * events are sent as success, and errors as failed; an event with no stored context is dropped.
   */
  class WebSocketBridgeListener implements WebSocketListener {

    private JSInvokeContext openListener;
    private JSInvokeContext errorListener;
    private JSInvokeContext msgListener;
    private JSInvokeContext closeListener;

    public JSInvokeContext getCloseListener() {
      return closeListener;
    }

    public JSInvokeContext getErrorListener() {
      return errorListener;
    }

    public JSInvokeContext getMsgListener() {
      return msgListener;
    }

    public JSInvokeContext getOpenListener() {
      return openListener;
    }

    @Override
    public void onClosed(IWebSocket iWebSocket, int i, String s) {
      if (closeListener != null) {
        closeListener.success(s);
      }
    }

    /**
     * The closing and the closed events both send the reason string to the close listener, so one
     * close can reach it twice.
     */
    @Override
    public void onClosing(IWebSocket iWebSocket, int i, String s) {
      if (closeListener != null) {
        closeListener.success(s);
      }    }

    /**
     * Unlike the interface callbacks, this takes only a message; isSessionActive uses it to report
     * a socket that is missing or not active.
     */
    public void onError(String message) {
      if (errorListener != null) {
        errorListener.failed(message);
      }
    }

    public void onFailure(String message) {
      if (errorListener != null) {
        errorListener.failed(message);
      }
    }

    @Override
    public void onFailure(IWebSocket iWebSocket, Throwable throwable, Response response) {
      if (errorListener != null) {
        // The error is taken from the Response object, not from the throwable.
        errorListener.failed(response.getError());
      }
    }

    @Override
    public void onMessage(IWebSocket iWebSocket, String s) {
      if (msgListener != null) {
        msgListener.success(s);
      }    }

    @Override
    public void onMessage(IWebSocket iWebSocket, byte[] bytes) {
      if(bytes == null)
        return;
      if (msgListener != null) {
        // Binary frames are decoded with the platform default charset and delivered as text; a
        // null frame is ignored.
        msgListener.success(new String(bytes));
      }
    }


    @Override
    public void onOpen(IWebSocket iWebSocket, Response response) {
      if (openListener != null) {
        // The open listener receives the description from the handshake response.
        openListener.success(response.getDesc());
      }    }

    public void setCloseListener(JSInvokeContext closeListener) {
      this.closeListener = closeListener;
    }

    public void setErrorListener(JSInvokeContext errorListener) {
      this.errorListener = errorListener;
    }

    public void setMsgListener(JSInvokeContext msgListener) {
      this.msgListener = msgListener;
    }

    public void setOpenListener(JSInvokeContext openListener) {
      this.openListener = openListener;
    }
  }

  /**
   * Returns true only when the socket exists and its state is 2. Otherwise it reports the reason
   * to the holder's error listener and returns false, except that a null holder returns false
   * without any report.
   */
  private boolean isSessionActive(SocketHolder holder) {
    if (holder == null) {
      return false;
    }
    IWebSocket webSocket = holder.getWebSocket();
    WebSocketBridgeListener socketBridgeListener = holder.getSocketBridgeListener();
    if(webSocket != null && webSocket.getConnState() == 2)
      return true;

    if(webSocket != null) {
      // For example, a socket in state 0 reports "WebSocket session not active: 0".
      socketBridgeListener.onError("WebSocket session not active: " + webSocket.getConnState());
    } else {
      socketBridgeListener.onError("WebSocket session not existed" );
    }

    return false;
  }


  /**
   * 关闭wesocket
   */
  @JSBridgeMethod
  public void close(final Map<String, Object> params, final JSInvokeContext context) {
    if (params == null) {
      context.failed("args is error");
      return;
    }
    if (params.get(SOCKET_INSTANCE_ID) == null) {
      context.failed("args is error");
      return;
    }
    // The cast throws ClassCastException when instanceId is not an Integer, for example a Long or
    // a String.
    SocketHolder holder = webSocketMap.get((Integer) params.get(SOCKET_INSTANCE_ID));

    if (holder != null) {
      IWebSocket webSocket = holder.getWebSocket();
      if(webSocket != null) {
        webSocket.close();
        // Success means the close was requested; the closing and closed events come later through
        // the close listener, if one is set.
        context.success("WebSocket is closed");
      } else {
        context.failed("WebSocket has not been created");
      }
    } else {
      context.failed("WebSocket has not been created");
    }
  }


  @JSBridgeMethod
  public void onClose(final Map<String, Object> params, final JSInvokeContext context) {
    if (params == null) {
      context.failed("args is error");
      return;
    }
    if (params.get(SOCKET_INSTANCE_ID) == null) {
      context.failed("args is error");
      return;
    }

    SocketHolder holder = webSocketMap.get((Integer) params.get(SOCKET_INSTANCE_ID));

    if (holder != null) {
      WebSocketBridgeListener socketBridgeListener = holder.getSocketBridgeListener();
      if(socketBridgeListener != null) {
        // A second onClose call for the same id replaces the earlier close listener.
        socketBridgeListener.setCloseListener(context);
      }else {
        context.failed("WebSocket has not been created");
      }
    } else {
      context.failed("WebSocket has not been created");
    }

  }

  @JSBridgeMethod
  public void onError(final Map<String, Object> params, final JSInvokeContext context) {
    if (params == null) {
      context.failed("args is error");
      return;
    }
    if (params.get(SOCKET_INSTANCE_ID) == null) {
      context.failed("args is error");
      return;
    }
    SocketHolder holder = webSocketMap.get((Integer) params.get(SOCKET_INSTANCE_ID));

    if (holder != null) {
      WebSocketBridgeListener socketBridgeListener = holder.getSocketBridgeListener();
      if(socketBridgeListener != null) {
        // Errors found by isSessionActive during send also reach this listener.
        socketBridgeListener.setErrorListener(context);
      }else {
        context.failed("WebSocket has not been created");
      }
    } else {
      context.failed("WebSocket has not been created");
    }

  }


  @JSBridgeMethod
  public void onMessage(final Map<String, Object> params, final JSInvokeContext context) {
    if (params == null) {
      context.failed("args is error");
      return;
    }
    if (params.get(SOCKET_INSTANCE_ID) == null) {
      context.failed("args is error");
      return;
    }
    SocketHolder holder = webSocketMap.get((Integer) params.get(SOCKET_INSTANCE_ID));

    if (holder != null) {
      WebSocketBridgeListener socketBridgeListener = holder.getSocketBridgeListener();
      if(socketBridgeListener != null) {
        // Later text and binary frames both arrive through this one context.
        socketBridgeListener.setMsgListener(context);
      }else {
        context.failed("WebSocket has not been created");
      }
    } else {
      context.failed("WebSocket has not been created");
    }

  }



  /**
   * 监听ws open
   */
  @JSBridgeMethod
  public void onOpen(final Map<String, Object> params, final JSInvokeContext context) {
    if (params == null) {
      context.failed("args is error");
      return;
    }
    if (params.get(SOCKET_INSTANCE_ID) == null) {
      context.failed("args is error");
      return;
    }
    SocketHolder holder = webSocketMap.get((Integer) params.get(SOCKET_INSTANCE_ID));

    if (holder != null) {
      IWebSocket webSocket = holder.getWebSocket();
      if(webSocket != null) {
        WebSocketBridgeListener socketBridgeListener = holder.getSocketBridgeListener();
        if (socketBridgeListener != null) {
          // Unlike the other listener methods, this also answers at once, with the current
          // connection state under "state".
          socketBridgeListener.setOpenListener(context);
        }
        // The open callback is registered here. The call also returns the current connection
        // state under "state".
        Map<String, Object> resultMap = new HashMap<>(4);
        resultMap.put("state", webSocket.getConnState());
        context.success(resultMap);
      } else {
        context.failed("WebSocket has not been created");
      }
    } else {
      context.failed("WebSocket has not been created");
    }

  }


  @JSBridgeMethod
  public void send(final Map<String, Object> params, final JSInvokeContext context) {
    if (params == null) {
      context.failed("args is error");
      return;
    }
    // The cast throws ClassCastException when data is not a String; an empty string fails the
    // call.
    String data = (String) params.get(SOCKET_DATA);
    if (TextUtils.isEmpty(data)) {
      context.failed("args is error");
      return;
    }
    if (params.get(SOCKET_INSTANCE_ID) == null) {
      context.failed("args is error");
      return;
    }
    SocketHolder holder = webSocketMap.get((Integer) params.get(SOCKET_INSTANCE_ID));

    // An unknown id gives a null holder, so isSessionActive returns false and the call fails here.
    if (isSessionActive(holder)) {
      data = (String) params.get(SOCKET_DATA);
      holder.getWebSocket().send(data);
      context.success("Success");
    } else {
      context.failed("Failed");
    }
  }


  @JSBridgeMethod
  public void webSocket(final Map<String, Object> params, final JSInvokeContext context) {
    if (params == null) {
      context.failed("args is error");
      return;
    }
    String url = (String) params.get(SOCKET_URL);
    if (TextUtils.isEmpty(url)) {
      context.failed("args is error");
      return;
    }
    if (params.get(SOCKET_INSTANCE_ID) == null) {
      context.failed("args is error");
      return;
    }
    URI uri;

    try {
      // URI.create throws IllegalArgumentException for bad syntax; the error is caught and its
      // message is returned.
      uri = URI.create(url);
    } catch (Throwable e) {
      context.failed("Invalid URI:" + e.getMessage());
      return;
    }

    String protocol = null;
    Object protocolObj = params.get(SOCKET_PROTOCOL);

    if(protocolObj != null) {
      // A protocol value that is not a String would throw ClassCastException here.
      protocol = (String) protocolObj;
    }

    // The holder's constructor starts the connection, and success is returned before any open
    // event arrives. The outcome of the open reaches JavaScript only through a listener set with
    // onOpen.
    SocketHolder holder = new SocketHolder(context.getContext(),uri, protocol);
    // Reusing an instanceId replaces its map entry, and later calls with that id act on the new
    // socket.
    webSocketMap.put((Integer) params.get(SOCKET_INSTANCE_ID), holder);
    context.success("webSocket connect successfully");
  }

}
