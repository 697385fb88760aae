/*
 * Dagger factory for RecordBinding that holds one provider per constructor argument. Each get call
 * asks every provider for its value at that moment and builds a new RecordBinding, passing the
 * values in constructor order, so nothing is cached between calls. The static create method wraps
 * the same seven providers in a new factory.
 */
package com.taobao.taopai.social.viewbinding;

import android.view.View;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.tixel.api.android.camera.CameraClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecordBinding_Factory implements Factory<RecordBinding> {
  private final Provider<View> viewProvider;

  private final Provider<TaopaiParams> paramsProvider;

  private final Provider<RecorderModel> modelProvider;

  private final Provider<TPClipManager> clipManagerProvider;

  private final Provider<CameraClient> cameraClientProvider;

  private final Provider<RecordActionCallback> actionCallbackProvider;

  private final Provider<RecordBusinessBinding> businessBindingProvider;

  public RecordBinding_Factory(
      Provider<View> viewProvider,
      Provider<TaopaiParams> paramsProvider,
      Provider<RecorderModel> modelProvider,
      Provider<TPClipManager> clipManagerProvider,
      Provider<CameraClient> cameraClientProvider,
      Provider<RecordActionCallback> actionCallbackProvider,
      Provider<RecordBusinessBinding> businessBindingProvider) {
    this.viewProvider = viewProvider;
    this.paramsProvider = paramsProvider;
    this.modelProvider = modelProvider;
    this.clipManagerProvider = clipManagerProvider;
    this.cameraClientProvider = cameraClientProvider;
    this.actionCallbackProvider = actionCallbackProvider;
    this.businessBindingProvider = businessBindingProvider;
  }

  /**
   * A fresh RecordBinding is built on each call; any reuse depends on the provider values, such as
   * the same view or model being returned each time.
   */
  @Override
  public RecordBinding get() {
    return new RecordBinding(
        viewProvider.get(),
        paramsProvider.get(),
        modelProvider.get(),
        clipManagerProvider.get(),
        cameraClientProvider.get(),
        actionCallbackProvider.get(),
        businessBindingProvider.get());
  }

  /**
   * Same as calling the constructor; the argument order matches RecordBinding's constructor
   * parameters one for one.
   */
  public static RecordBinding_Factory create(
      Provider<View> viewProvider,
      Provider<TaopaiParams> paramsProvider,
      Provider<RecorderModel> modelProvider,
      Provider<TPClipManager> clipManagerProvider,
      Provider<CameraClient> cameraClientProvider,
      Provider<RecordActionCallback> actionCallbackProvider,
      Provider<RecordBusinessBinding> businessBindingProvider) {
    return new RecordBinding_Factory(
        viewProvider,
        paramsProvider,
        modelProvider,
        clipManagerProvider,
        cameraClientProvider,
        actionCallbackProvider,
        businessBindingProvider);
  }
}
