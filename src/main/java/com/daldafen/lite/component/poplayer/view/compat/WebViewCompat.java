/*
 * Configures the web view inside a PopLayerWebView, handling either a WVWebView or a WVUCWebView:
 * it enables JavaScript, turns off password saving, exposes a PopLayerWVPlugin to page scripts as
 * "WVPopLayer", installs a plain View as the error view, and removes the "searchBoxJavaBridge_"
 * interface. A static table also maps console message levels to one-letter codes.
 */
package com.daldafen.lite.component.poplayer.view.compat;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebSettings;

import com.daldafen.lite.component.poplayer.view.PopLayerWVPlugin;
import com.daldafen.lite.component.poplayer.view.PopLayerWebView;

import java.util.HashMap;
import java.util.Map;

public class WebViewCompat {
  /**
   * Filled once in the static block with five levels mapped to 'v', 'i', 'w', 'e' and 'd'; looking
   * up any other level returns null.
   */
  public static final Map<ConsoleMessage.MessageLevel, Character> levelCharMap =
          new HashMap<ConsoleMessage.MessageLevel, Character>();

  static {
    levelCharMap.put(ConsoleMessage.MessageLevel.TIP, 'v');
    levelCharMap.put(ConsoleMessage.MessageLevel.LOG, 'i');
    levelCharMap.put(ConsoleMessage.MessageLevel.WARNING, 'w');
    levelCharMap.put(ConsoleMessage.MessageLevel.ERROR, 'e');
    levelCharMap.put(ConsoleMessage.MessageLevel.DEBUG,'d');
  }

  public static void configureWebView(Context context,PopLayerWebView popLayerWebView){
    IWVWebView currentWebView = popLayerWebView.getWebView();
    // The two branches exclude each other, so a web view of any other type is left unconfigured.
    if (currentWebView instanceof WVWebView) {
      WVWebView webView = (WVWebView) currentWebView;
      webView.setBackgroundColor(1);
      WebSettings webSettings = webView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      webSettings.setSavePassword(false);
      // The plugin is built around popLayerWebView, so page calls on "WVPopLayer" act on the layer
      // that owns this web view.
      webView.addJsObject("WVPopLayer", new PopLayerWVPlugin(popLayerWebView));
      View view = new View(context);
      view.setBackgroundColor(1);
      webView.getWvUIModel().setErrorView(view);
      webView.removeJavascriptInterface("searchBoxJavaBridge_");
    } else if (popLayerWebView.getWebView() instanceof WVUCWebView) {
      WVUCWebView webView = (WVUCWebView) currentWebView;
      webView.setBackgroundColor(0);
      com.uc.webview.export.WebSettings webSettings = webView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      webSettings.setSavePassword(false);
      webView.addJsObject("WVPopLayer", new PopLayerWVPlugin(popLayerWebView));
      View view = new View(context);
      view.setBackgroundColor(1);
      webView.getWvUIModel().setErrorView(view);
      // Only the UC branch clears the cache mark on the owning PopLayerWebView.
      popLayerWebView.setUseCacheMark(false);
      webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }
  }
}
