/*
 * Dagger members injector that fills seven fields of a TPRecordVideoActivity from the providers
 * given to its constructor. injectMembers asks each provider for one value, in a fixed order, and
 * hands it to a matching static setter. Each setter writes the activity field directly, so those
 * fields must be visible to this package. The injector keeps no state beyond the providers, so
 * whether the activity gets new or shared objects is decided by the providers, not here.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.beautyfilter.BeautyFilterManager;
import com.taobao.taopai.business.beautyfilter.FaceTemplateManager;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.record.RecorderBinding;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.TPClipManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TPRecordVideoActivity_MembersInjector
    implements MembersInjector<TPRecordVideoActivity> {
  @Override
  public void injectMembers(TPRecordVideoActivity instance) {
    // Values are resolved in this order, clip manager first and filter manager last. A provider
    // whose binding depends on an earlier one sees that earlier value already built.
    injectClipManager(instance, mClipManagerProvider.get());
    injectPasterMusicManager(instance, pasterMusicManagerProvider.get());
    injectModelRecorder(instance, modelRecorderProvider.get());
    injectBindingRecorder(instance, bindingRecorderProvider.get());
    injectFaceTemplateManager(instance, faceTemplateManagerProvider.get());
    injectBeautyFilterManager(instance, beautyFilterManagerProvider.get());
    // The value from filterMangerProvider is written to the activity field spelled filterManger.
    injectFilterManager(instance, filterMangerProvider.get());
  }

  /**
   * Each static setter assigns one activity field with no null check or other validation. It can
   * be called without an injector instance.
   */
  public static void injectClipManager(
      TPRecordVideoActivity instance, TPClipManager mClipManager) {
    instance.mClipManager = mClipManager;
  }

  public static void injectPasterMusicManager(
      TPRecordVideoActivity instance, MusicPlayerManager pasterMusicManager) {
    instance.pasterMusicManager = pasterMusicManager;
  }

  public static void injectModelRecorder(
      TPRecordVideoActivity instance, RecorderModel modelRecorder) {
    instance.modelRecorder = modelRecorder;
  }

  public static void injectBindingRecorder(
      TPRecordVideoActivity instance, RecorderBinding bindingRecorder) {
    instance.bindingRecorder = bindingRecorder;
  }

  public static void injectFaceTemplateManager(
      TPRecordVideoActivity instance, FaceTemplateManager faceTemplateManager) {
    instance.faceTemplateManager = faceTemplateManager;
  }

  public static void injectBeautyFilterManager(
      TPRecordVideoActivity instance, BeautyFilterManager beautyFilterManager) {
    instance.beautyFilterManager = beautyFilterManager;
  }

  public static void injectFilterManager(
      TPRecordVideoActivity instance, FilterManager filterManger) {
    instance.filterManger = filterManger;
  }

  /**
   * Providers are held for the injector's lifetime and queried again on every injectMembers call.
   */
  private final Provider<TPClipManager> mClipManagerProvider;

  private final Provider<MusicPlayerManager> pasterMusicManagerProvider;

  private final Provider<RecorderModel> modelRecorderProvider;

  private final Provider<RecorderBinding> bindingRecorderProvider;

  private final Provider<FaceTemplateManager> faceTemplateManagerProvider;

  private final Provider<BeautyFilterManager> beautyFilterManagerProvider;

  private final Provider<FilterManager> filterMangerProvider;

  /**
   * Arguments map one-to-one, in the same order, onto the provider fields. Nothing is checked
   * here, so a null provider only fails when injectMembers calls get on it.
   */
  public TPRecordVideoActivity_MembersInjector(
      Provider<TPClipManager> mClipManagerProvider,
      Provider<MusicPlayerManager> pasterMusicManagerProvider,
      Provider<RecorderModel> modelRecorderProvider,
      Provider<RecorderBinding> bindingRecorderProvider,
      Provider<FaceTemplateManager> faceTemplateManagerProvider,
      Provider<BeautyFilterManager> beautyFilterManagerProvider,
      Provider<FilterManager> filterMangerProvider) {
    this.mClipManagerProvider = mClipManagerProvider;
    this.pasterMusicManagerProvider = pasterMusicManagerProvider;
    this.modelRecorderProvider = modelRecorderProvider;
    this.bindingRecorderProvider = bindingRecorderProvider;
    this.faceTemplateManagerProvider = faceTemplateManagerProvider;
    this.beautyFilterManagerProvider = beautyFilterManagerProvider;
    this.filterMangerProvider = filterMangerProvider;
  }
}
