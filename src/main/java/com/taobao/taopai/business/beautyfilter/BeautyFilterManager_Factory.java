/*
 * Dagger factory that builds a new BeautyFilterManager on every get call from five providers. The
 * static create method is equivalent to calling the constructor with the same providers.
 */
package com.taobao.taopai.business.beautyfilter;

import android.view.View;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BeautyFilterManager_Factory implements Factory<BeautyFilterManager> {
  private final Provider<View> viewProvider;

  private final Provider<TaopaiParams> paramsProvider;

  private final Provider<RecorderModel> modelProvider;

  private final Provider<FaceTemplateManager> faceTemplateProvider;

  private final Provider<FilterManager> filterManagerProvider;

  /**
   * Each provider is stored as given, with no null check; a missing provider only fails when get
   * runs.
   */
  public BeautyFilterManager_Factory(
      Provider<View> viewProvider,
      Provider<TaopaiParams> paramsProvider,
      Provider<RecorderModel> modelProvider,
      Provider<FaceTemplateManager> faceTemplateProvider,
      Provider<FilterManager> filterManagerProvider) {
    this.viewProvider = viewProvider;
    this.paramsProvider = paramsProvider;
    this.modelProvider = modelProvider;
    this.faceTemplateProvider = faceTemplateProvider;
    this.filterManagerProvider = filterManagerProvider;
  }

  @Override
  public BeautyFilterManager get() {
    // Values are fetched in the constructor's argument order: view, params, model, face template
    // manager, then filter manager. Nothing is cached here, so any reuse of one manager must come
    // from whatever wraps this factory.
    return new BeautyFilterManager(
        viewProvider.get(),
        paramsProvider.get(),
        modelProvider.get(),
        faceTemplateProvider.get(),
        filterManagerProvider.get());
  }

  /**
   * Static entry point that returns a new factory wrapping the given providers.
   */
  public static BeautyFilterManager_Factory create(
      Provider<View> viewProvider,
      Provider<TaopaiParams> paramsProvider,
      Provider<RecorderModel> modelProvider,
      Provider<FaceTemplateManager> faceTemplateProvider,
      Provider<FilterManager> filterManagerProvider) {
    return new BeautyFilterManager_Factory(
        viewProvider, paramsProvider, modelProvider, faceTemplateProvider, filterManagerProvider);
  }
}
