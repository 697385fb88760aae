/*
 * Minimal IDummyInstance for web apps that holds only the Android context and a bundle URL set by
 * callers. It has no container view and ignores worker state listeners; WVAppInstance creates one
 * in onAppInstanceCreate.
 */
package com.taobao.windmill.rt.web.app;

import android.content.Context;
import android.view.View;

import com.taobao.windmill.rt.app.IDummyInstance;
import com.taobao.windmill.rt.worker.AppWorker;

public class DummyWebInstance implements IDummyInstance {

  private final Context mContext;
  private String mURL;

  DummyWebInstance(Context mContext) {
    this.mContext = mContext;
  }

  @Override
  public void setBundleUrl(String path) {
    mURL = path;
  }

  @Override
  public String getBundleUrl() {
    return mURL;
  }

  @Override
  public Context getContext() {
    return mContext;
  }

  @Override
  public View getContainerView() {
    return null;
  }

  @Override
  public void setWorkerStateListener(AppWorker.WorkerStateListener listener) {

  }
}
