// Stand-in for the weex SDK: makes the web socket adapter of each WebSocket module.
package com.taobao.weex.appfram.websocket;

public interface IWebSocketAdapterFactory {
    IWebSocketAdapter createWebSocketAdapter();
}
