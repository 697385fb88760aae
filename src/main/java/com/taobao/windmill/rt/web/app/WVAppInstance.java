/*
 * Runs a Windmill app whose pages render in web views, and marks itself as type 2 in the shared
 * sAppType map. onAppInstanceCreate must run before notifyBridges or getInvokeManager are used,
 * because it creates the dummy instance and the web bridge invoker manager they rely on. Page
 * renderers live in the inherited mPages map: createRenderer builds them, closePage and terminate
 * destroy them, and handlePostMessage routes JSON messages to them by target.
 */
package com.taobao.windmill.rt.web.app;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weaver.prefetch.WMLPrefetch;
import com.taobao.windmill.bridge.WMLBridgeManager;
import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.rt.app.AbstractAppInstance;
import com.taobao.windmill.rt.data.WMLEventObject;
import com.taobao.windmill.rt.module.AppBridgeInvokerManager;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.runtime.WMLRuntime;
import com.taobao.windmill.rt.web.module.invoke.WMLWebAppBridgeInvokerManager;
import com.taobao.windmill.rt.web.render.WVAppRenderer;
import com.taobao.windmill.rt.web.render.WebRendererHostFactory;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;

public class WVAppInstance extends AbstractAppInstance {
  private static final String TAG = "WVAppInstance";
  /**
   * Passed to renderers only when createRenderer runs, so renderers created earlier are not given
   * a later value.
   */
  private WebRendererHostFactory mHostFactory;

  private AppBridgeInvokerManager mInvokeManager;
  private DummyWebInstance mDummyWebInstance;

  public WVAppInstance(Context context) {
    this(context, null);
  }

  public WVAppInstance(Context context, WeakReference<WMLPerfLog> weakPerfLog) {
    super(context, weakPerfLog);
    sAppType.put(mInstanceId, 2);
  }

  @Override
  public void onAppInstanceCreate(Context context) {
    mDummyWebInstance = new DummyWebInstance(context);
    mInvokeManager = new WMLWebAppBridgeInvokerManager(this, "AppWorker");

  }

  @Override
  protected Map<String, AppRenderer> getPageRenders() {
    return mPages;
  }

  /**
   * Ignores pageName and tells the invoke manager that a page was hidden.
   */
  @Override
  protected void notifyBridges(String pageName) {
    mInvokeManager.onPageHide();
  }

  /**
   * The superclass runs first. Then a beforePageCreate event is sent to the page, carrying
   * pageName and the renderer's page id as clientId. Next the bundle URL may be swapped, and last
   * the perf marks are stamped.
   */
  @Override
  public void createPage(WMLPageObject pageObject, AppRenderer appRenderer) {
    super.createPage(pageObject, appRenderer);
    String clientId = appRenderer.getPageId();
    beforePageCreate(clientId, pageObject);
    //do prefetch
    String localPath = WMLPrefetch.a().a(pageObject.bundleUrl, Collections.emptyMap());

    // A non-empty path returned by the WMLPrefetch call replaces bundleUrl on the page object; a
    // null or empty result keeps the original URL.
    if (!TextUtils.isEmpty(localPath)) {
      pageObject.bundleUrl = localPath;
    }
    // "createViewStart" is set just before "pageStart", and neither is set when the page has no
    // perf log.
    if (pageObject.mPerfLog != null) {
      pageObject.mPerfLog.setPerfLog("createViewStart");
    }
    if (pageObject.mPerfLog != null) {
      pageObject.mPerfLog.setPerfLog("pageStart");
    }

  }

  /**
   * Each renderer starts active and gets this instance's performance analysis and the current host
   * factory, which is null if none was set.
   */
  @Override
  public AppRenderer createRenderer(Context context, WMLPageObject pageObject) {
    WVAppRenderer appRenderer = new WVAppRenderer(context, pageObject);
    appRenderer.registerPagePerformance(mPerformanceAnalysis);
    appRenderer.setWebViewFactory(mHostFactory);
    appRenderer.setActive(true);
    return appRenderer;
  }

  @Override
  public AppBridgeInvokerManager getInvokeManager() {
    return mInvokeManager;
  }

  private void onWorkerMessage(Object msg) {

  }

  private void beforePageCreate(String pageId, WMLPageObject pageObject) {
    WMLEventObject eventObject = WMLEventObject.create();
    eventObject.withName("beforePageCreate");
    eventObject.withExtra("pageName", pageObject.pageName);
    eventObject.withExtra("clientId", pageId);
    sendEvent(pageId, eventObject);
  }


  /**
   * Null or unknown page names are ignored. A found renderer is removed from mPages before it is
   * destroyed.
   */
  @Override
  public void closePage(String pageName) {
    if (mPages != null && pageName != null) {
      AppRenderer renderer = mPages.remove(pageName);
      if (renderer != null) {
        renderer.destroy();
      }
    }
  }

  /**
   * Null messages are dropped, and the parsed JSON is used only to read "target". A missing or
   * empty target, or "AppWorker", goes to onWorkerMessage. Any other target names a page renderer,
   * which receives the original string, e.g. {"target":"p1"} goes to the renderer for p1.
   */
  @Override
  public void handlePostMessage(String message) {

    if (message != null) {
      JSONObject content = JSON.parseObject(message);
      String target = content.getString("target");

      if (TextUtils.isEmpty(target) || "AppWorker".equals(target)) {
        onWorkerMessage(message);
        return;
      }
      AppRenderer renderer = getPageRenderer(target);
      if (renderer != null) {
        renderer.onMessage(message);
      } else {
        String err = "renderer not existed: " + target;
      }
    }
  }

  @Override
  public String getInstanceId() {
    return mInstanceId;
  }

  @Override
  public DummyWebInstance getDummySDKInstance() {
    return mDummyWebInstance;
  }

  public void setRendererHostFactory(WebRendererHostFactory factory) {
    mHostFactory = factory;
  }

  /**
   * The worker stops first. Then every renderer is destroyed and the map cleared, and the invoke
   * manager is shut down. Last, the instance is removed from WMLRuntime and its bridge app context
   * is destroyed by instance id.
   */
  @Override
  public void terminate() {
    if (mWorker != null) {
      mWorker.terminate();
    }
    if (mPages != null) {
      for (AppRenderer renderer : mPages.values()) {
        renderer.destroy();
      }
      mPages.clear();
    }

    if (mInvokeManager != null) {
      mInvokeManager.onDestroy();
    }
    WMLRuntime.getInstance().removeAppFromRuntime(this);
    WMLBridgeManager.getInstance().destroyAppContext(mInstanceId);
  }

  /**
   * Holds one listener at most; each set replaces the previous one, and null clears it.
   */
  TitleChangeListener onTitleChangeListener = null;

  public void setOnTitleChangeListener(TitleChangeListener listeners) {
    this.onTitleChangeListener = listeners;
  }

  public TitleChangeListener getOnTitleChangeListener() {
    return onTitleChangeListener;
  }

  public static interface TitleChangeListener {
    public void onTitleChanged(String pageUrl, String oldTitle);
  }

}
