/*
 * Base renderer that holds the context, page object, app and instance ids and render listener
 * shared by concrete AppRenderer implementations. Binding to an AppInstance copies its current app
 * id and instance id in, while render only stores the listener and leaves the drawing itself to
 * subclasses.
 */
package com.taobao.windmill.rt.app;

import android.content.Context;

import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLPageObject;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractAppRender implements AppRenderer {
  protected Context mContext;
  protected String mInstanceId;
  protected String mAppId;
  protected String mPageId;
  protected WMLPageObject mPageObject;
  protected RenderListener mRenderListener;
  protected static final AtomicInteger mPageIdGenerator = new AtomicInteger(0);

  public AbstractAppRender(Context context, WMLPageObject pageObject) {
    mContext = context;
    mPageObject = pageObject;

    // Called from the constructor, so an override runs before subclass field initializers and must
    // not depend on them.
    createRenderContainer();
  }

  protected void createRenderContainer() {}

  @Override
  public void onBindToAppInstance(AppInstance instance) {
    setAppId(instance.getCurrentAppId());
    setInstanceId(instance.getInstanceId());
  }

  @Override
  public void render(RenderListener listner) {
    mRenderListener = listner;
  }

  @Override
  public void setAppId(String appId) {
    mAppId = appId;
  }

  @Override
  public void setContext(Context context) {
    mContext = context;
  }

  @Override
  public void setInstanceId(String instanceId) {
    mInstanceId = instanceId;
  }

  @Override
  public void setRenderListener(RenderListener listener) {
    mRenderListener = listener;
  }
}
