/*
 * WindVane plugin, registered as "Windmill", that carries messages between a page's WMLWebView and
 * the Windmill bridge. A "postMessage" call is tagged with the page's client id as "origin" and
 * passed to WMLBridgeManager. An "onMessage" call stores the page's callback and registers this
 * plugin as the web view's message receiver, so later onMessage calls push messages back to the
 * page. App and client ids are read from the web view and are null when it is not a WMLWebView.
 */
package com.taobao.windmill.rt.web.app;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.WMLAnalyzer;
import com.taobao.windmill.bridge.WMLBridgeManager;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.util.WMLRuntimeLogUtils;
import com.taobao.windmill.rt.web.render.WMLWebView;

public class WVWindmillPlugin  extends WVApiPlugin implements AppRenderer.MessageReceiver{

  private WVCallBackContext mOnMessageCallback;

  @Override
  public boolean execute(String action, String params, WVCallBackContext callbackContext) {
    // Only these two actions are handled; every other action returns false.
    if ("postMessage".equals(action)) {
      postMessage(params, callbackContext);
    } else if ("onMessage".equals(action)) {
      registerOnMessageCallback(params, callbackContext);
      WMLAnalyzer.Log.d(getAppId(), "channel", "RENDER_CHANNEL_INIT", LogStatus.NORMAL, null);
    } else {
      return false;
    }
    return true;
  }

  private void postMessage(String message, WVCallBackContext callbackContext) {
    JSONObject obj = JSON.parseObject(message);
    obj.put("origin", getClientId());
    // Without an app id the message is neither logged nor forwarded.
    if (getAppId() == null) {
      return;
    }
    WMLRuntimeLogUtils.WVWindmillPlugin.monitorRunTimeSuccess(getAppId(), WMLRuntimeLogUtils.WVWindmillPlugin.PostMessage, obj.toJSONString());
    WMLBridgeManager.getInstance().onMessage(getAppId(), getClientId(), obj);
    return;
  }

  private void registerOnMessageCallback(String message, WVCallBackContext callbackContext) {
    // Only the latest callback is kept, so a later onMessage registration replaces it.
    mOnMessageCallback = callbackContext;
    IWVWebView mWebView = this.mWebView;
    if (mWebView != null && mWebView instanceof WMLWebView) {
      WMLWebView webView = (WMLWebView) mWebView;
      webView.registerMessageReceiver(this);
    }

    String logMsg = "register onMessage callback [" + getAppId() + "#" + getClientId() + "] ";

  }

  private String getAppId() {
    if (mWebView != null && mWebView instanceof WMLWebView) {
      WMLWebView webView = (WMLWebView) mWebView;
      return webView.getAppId();
    }
    return null;
  }

  private String getClientId() {
    if (mWebView != null && mWebView instanceof WMLWebView) {
      WMLWebView webView = (WMLWebView) mWebView;
      return webView.getClientId();
    }
    return null;
  }
  /**
   * Does nothing until a page has registered a callback. successAndKeepAlive lets the same
   * callback deliver many messages. Only the logged copy is cut to 100 characters, e.g. a
   * 250-character message is sent whole but logged as its first 100.
   */
  @Override
  public void onMessage(Object obj) {
    if (mOnMessageCallback != null) {
      String message = obj.toString();
      mOnMessageCallback.getToken();
      mOnMessageCallback.successAndKeepAlive(message);
      if (message.length() > 100) {
        message = message.substring(0, 100);
      }
      WMLAnalyzer.Log.d(getAppId(), "channel", "W_R", LogStatus.NORMAL, message);
      WMLRuntimeLogUtils.WVWindmillPlugin.monitorRunTimeSuccess(getAppId(), WMLRuntimeLogUtils.WVWindmillPlugin.OnMessage, message);
    }
  }
}
