// Stand-in for the web socket callbacks of the network gateway.
package com.taobao.aws.listener;

import anetwork.channel.Response;
import com.taobao.aws.api.IWebSocket;

public interface WebSocketListener {
    void onOpen(IWebSocket webSocket, Response response);

    void onMessage(IWebSocket webSocket, String text);

    void onMessage(IWebSocket webSocket, byte[] bytes);

    void onClosing(IWebSocket webSocket, int code, String reason);

    void onClosed(IWebSocket webSocket, int code, String reason);

    void onFailure(IWebSocket webSocket, Throwable throwable, Response response);
}
