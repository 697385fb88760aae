/*
 * Supplies Weex with its WebSocket adapter; while isEnabled reports true, each call to
 * createWebSocketAdapter builds a fresh WXWebSocketAdapter instead of sharing one.
 */
package com.alibaba.aliweex.adapter.adapter;

import com.taobao.weex.appfram.websocket.IWebSocketAdapter;
import com.taobao.weex.appfram.websocket.IWebSocketAdapterFactory;

public class WXWebSocketProvider implements IWebSocketAdapterFactory {
  @Override
  public IWebSocketAdapter createWebSocketAdapter() {
    if (isEnabled()) {
      return new WXWebSocketAdapter();
    }

    return null;
  }

  private boolean isEnabled() {
    return true;
  }


}
