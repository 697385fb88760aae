/*
 * Contract for a page renderer that is given a context, app id, instance id and listener, bound to
 * an AppInstance and told to render. It reports results through RenderListener callbacks. Because
 * it extends JSBridgeHost, the same object also takes JS bridge calls for its page and exposes
 * their invoke manager.
 */
package com.taobao.windmill.rt.render;

import android.content.Context;
import android.view.View;

import com.taobao.windmill.rt.module.base.JSBridgeHost;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.util.PerformanceAnalysis;

/**
 * interface for App-level renderer.
 * <p>
 * a page's renderer can be obtained from
 * {@link AppInstance#getPageRenderer(String)}
 * <p>
 *
 * a {@link AppRenderer} also responds to bridge calls from javascript,
 * through the interface {@link JSBridgeHost}.
 *
 */
public interface AppRenderer extends JSBridgeHost {

  void destroy();

  public void setContext(Context context);

  public void setAppId(String appId);

  public void setInstanceId(String instanceId);

  public void setRenderListener(RenderListener listener);

  public void render(RenderListener l);

  public void setActive(boolean status);

  public boolean isActive();

  public void onMessage(Object args);

  public View getRootView();

  public void onBindToAppInstance(AppInstance instance);

  public String getPageId();

  public void registerPagePerformance(PerformanceAnalysis pa);

  /**
   * Single-method sink for objects, with the same shape as the renderer's own onMessage.
   */
  public interface MessageReceiver {
    void onMessage(Object message);
  }

  /**
   * Reports title changes, added views, sizes and errors, keyed by page id except onException,
   * which takes an instance id; fetchLocal lets the renderer ask the host for local resource text.
   */
  public interface RenderListener {
    void onTitleChanged(String pageId, String title);

    void onAddView(View view);

    void onException(String instanceId, String code, String msg);

    void onRefreshSuccess(String pageId, int width, int height);

    void onRenderSuccess(String pageId, View view, int width, int height, Object... extras);

    void onRenderError(String pageId, String errCode, String msg);

    void onUCError(String pageId, String errCode, String msg);

    String fetchLocal(String url, AppInstance.WMLocalResType resType);
  }
}
