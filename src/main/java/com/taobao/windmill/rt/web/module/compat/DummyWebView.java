/*
 * Implements the WindVane web view interface without any real web page, so that bridge code
 * expecting a web view can run against a render instance. Loading, scripting, navigation and
 * loading-view calls do nothing and return false or null. URL, view and context are read from the
 * render instance, and URL and context have fixed fallbacks once destroy has cleared it. The user
 * agent is built once from global config at construction and can be overwritten through the
 * setter.
 */
package com.taobao.windmill.rt.web.module.compat;

import android.content.Context;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.taobao.windmill.rt.app.IRenderInstance;
import com.taobao.windmill.rt.util.WMLEnv;

public class DummyWebView implements IWVWebView {

  /**
   * Also returned by getUrl as the URL when there is no render instance.
   */
  private static final String TAG = "DummyWebView";
  private IRenderInstance mRenderInstance;

  /**
   * Only stored and returned; nothing in this class reads it.
   */
  private String mDataOnActive = null;

  private String UA;

  public DummyWebView(IRenderInstance renderInstance) {
    mRenderInstance = renderInstance;
    UA = generateUA();
  }

  /**
   * Each part starts with a space, and the WindVane suffix is always added. For example, app tag
   * "A", version "1.0" and TTID "t" give " AliApp(A/1.0) TTID/t WindVane/8.5.0". If either the tag
   * or the version is empty, the whole AliApp part is left out.
   */
  private static String generateUA() {
    StringBuilder uaBuilder = new StringBuilder();
    String appTag = GlobalConfig.getInstance().getAppTag();
    String appTagVer = GlobalConfig.getInstance().getAppVersion();
    if (!TextUtils.isEmpty(appTag) && !TextUtils.isEmpty(appTagVer)) {
      uaBuilder.append(" AliApp(");
      uaBuilder.append(appTag);
      uaBuilder.append("/");
      uaBuilder.append(appTagVer);
      uaBuilder.append(")");
    }
    if (!TextUtils.isEmpty(GlobalConfig.getInstance().getTtid())) {
      uaBuilder.append(" TTID/");
      uaBuilder.append(GlobalConfig.getInstance().getTtid());
    }
    uaBuilder.append(" WindVane/8.5.0");
    StringBuilder ua = uaBuilder;
    return ua.toString();
  }

  @Override
  public void addJsObject(String key, Object object) {

  }

  @Override
  public boolean back() {
    return false;
  }

  @Override
  public void clearCache() {

  }

  @Override
  public void evaluateJavascript(String rawJS) {

  }

  @Override
  public void evaluateJavascript(String rawJS, ValueCallback<String> resultCallback) {

  }

  @Override
  public void fireEvent(String eventType, String data) {

  }

  @Override
  public Object getJsObject(String key) {
    return null;
  }

  @Override
  public void hideLoadingView() {

  }

  @Override
  public void loadUrl(String url) {

  }

  @Override
  public void refresh() {

  }

  @Override
  public void showLoadingView() {

  }

  /**
   * After this, getUrl returns TAG and the context getters fall back to the application context,
   * but getView still reads the render instance.
   */
  public void destroy() {
    mRenderInstance = null;
  }

  @Override
  public String getUrl() {
    if (mRenderInstance != null) {
      return mRenderInstance.getBundleUrl();
    }
    return TAG;
  }

  @Override
  public View getView() {
    return mRenderInstance.getContainerView();
  }

  @Override
  public Context getContext() {
    return _getContext();
  }

  @Override
  public Context _getContext() {
    if (mRenderInstance == null) {
      return WMLEnv.getApplicationContext();
    }
    return mRenderInstance.getContext();
  }

  @Override
  public boolean _post(Runnable action) {
    return false;
  }

  @Override
  public String getUserAgentString() {
    return UA;
  }

  @Override
  public void setUserAgentString(String userAgent) {
    UA = userAgent;
  }

  @Override
  public void setDataOnActive(String data) {
    this.mDataOnActive = data;
  }

  @Override
  public String getDataOnActive() {
    return mDataOnActive;
  }
}
