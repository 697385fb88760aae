/*
 * Dagger factory that builds a FaceTemplateManager from two providers. It asks each provider for a
 * Context and a RecorderModel on every get() call, and create() is the static way to wrap the two
 * providers.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;

import com.taobao.taopai.business.record.RecorderModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FaceTemplateManager_Factory implements Factory<FaceTemplateManager> {
  private final Provider<Context> context;

  private final Provider<RecorderModel> recorderModel;

  public FaceTemplateManager_Factory(
      Provider<Context> context, Provider<RecorderModel> recorderModel) {
    this.context = context;
    this.recorderModel = recorderModel;
  }

  @Override
  public FaceTemplateManager get() {
    // Both providers are read here rather than in the constructor, so each instance gets whatever
    // the providers hand out at call time.
    return new FaceTemplateManager(context.get(), recorderModel.get());
  }

  public static FaceTemplateManager_Factory create(
      Provider<Context> context, Provider<RecorderModel> recorderModel) {
    return new FaceTemplateManager_Factory(context, recorderModel);
  }
}
