/*
 * Dagger factory that builds RecordBusinessBinding from nine providers. Each get() call asks every
 * provider for a value, in the constructor's parameter order, and returns a new binding. Nothing
 * is cached here, so two calls give two separate bindings with separate listeners and sticker
 * managers.
 */
package com.taobao.taopai.social.viewbinding;

import android.view.View;

import com.taobao.taopai.business.beautyfilter.BeautyFilterManager;
import com.taobao.taopai.business.beautyfilter.FaceTemplateManager;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.tixel.api.android.camera.CameraClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecordBusinessBinding_Factory implements Factory<RecordBusinessBinding> {
  /**
   * One provider per constructor argument, each stored as given and read only in get().
   */
  private final Provider<View> viewProvider;

  private final Provider<TaopaiParams> paramsProvider;

  private final Provider<Project> projectProvider;

  private final Provider<RecorderModel> recorderModelProvider;

  /**
   * The camera client is fetched and passed to the constructor like every other dependency.
   */
  private final Provider<CameraClient> cameraClientProvider;

  private final Provider<RecordActionCallback> actionCallbackProvider;

  private final Provider<FilterManager> filterManagerProvider;

  private final Provider<FaceTemplateManager> faceTemplateManagerProvider;

  private final Provider<BeautyFilterManager> beautyFilterManagerProvider;

  public RecordBusinessBinding_Factory(Provider<View> viewProvider,
      Provider<TaopaiParams> paramsProvider, Provider<Project> projectProvider,
      Provider<RecorderModel> recorderModelProvider, Provider<CameraClient> cameraClientProvider,
      Provider<RecordActionCallback> actionCallbackProvider,
      Provider<FilterManager> filterManagerProvider,
      Provider<FaceTemplateManager> faceTemplateManagerProvider,
      Provider<BeautyFilterManager> beautyFilterManagerProvider) {
    this.viewProvider = viewProvider;
    this.paramsProvider = paramsProvider;
    this.projectProvider = projectProvider;
    this.recorderModelProvider = recorderModelProvider;
    this.cameraClientProvider = cameraClientProvider;
    this.actionCallbackProvider = actionCallbackProvider;
    this.filterManagerProvider = filterManagerProvider;
    this.faceTemplateManagerProvider = faceTemplateManagerProvider;
    this.beautyFilterManagerProvider = beautyFilterManagerProvider;
  }

  /**
   * Building the binding runs its whole constructor, which looks up views, attaches listeners,
   * sets up the recorder's beauty state and creates the sticker manager. Because it touches views,
   * get() belongs on the UI thread, after the root view provider can supply the inflated layout.
   */
  @Override
  public RecordBusinessBinding get() {
    return new RecordBusinessBinding(viewProvider.get(), paramsProvider.get(), projectProvider.get(), recorderModelProvider.get(), cameraClientProvider.get(), actionCallbackProvider.get(), filterManagerProvider.get(), faceTemplateManagerProvider.get(), beautyFilterManagerProvider.get());
  }

  /**
   * Static creation helper with the same nine parameters as the constructor, which it simply
   * calls; it provides no other logic.
   */
  public static RecordBusinessBinding_Factory create(Provider<View> viewProvider,
      Provider<TaopaiParams> paramsProvider, Provider<Project> projectProvider,
      Provider<RecorderModel> recorderModelProvider, Provider<CameraClient> cameraClientProvider,
      Provider<RecordActionCallback> actionCallbackProvider,
      Provider<FilterManager> filterManagerProvider,
      Provider<FaceTemplateManager> faceTemplateManagerProvider,
      Provider<BeautyFilterManager> beautyFilterManagerProvider) {
    return new RecordBusinessBinding_Factory(viewProvider, paramsProvider, projectProvider, recorderModelProvider, cameraClientProvider, actionCallbackProvider, filterManagerProvider, faceTemplateManagerProvider, beautyFilterManagerProvider);
  }
}
