/*
 * Builds RecorderModel instances for Dagger from ten providers. Each get() calls every provider
 * once: eight values go to the constructor, and then the composition and video output extension
 * are attached through RecorderModel_MembersInjector, so a returned model already has both.
 */
package com.taobao.taopai.business.record;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.media.CompositionRecorder;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds only providers and caches no model, so each get() yields a new RecorderModel.
 */
public final class RecorderModel_Factory implements Factory<RecorderModel> {
  private final Provider<TaopaiParams> taopaiParamsProvider;

  private final Provider<AudioCaptureDevice> audioDeviceProvider;

  private final Provider<TPClipManager> clipManagerProvider;

  private final Provider<Project> projectProvider;

  private final Provider<int[]> stageOffsetsProvider;

  private final Provider<DownloadableContentCatalog> catalogProvider;

  private final Provider<CompositionRecorder> recorderProvider;

  private final Provider<MusicPlayerManager> musicPlayerProvider;

  private final Provider<Composition0> compositionProvider;

  private final Provider<VideoOutputExtension> extensionProvider;

  public RecorderModel_Factory(
      Provider<TaopaiParams> taopaiParamsProvider,
      Provider<AudioCaptureDevice> audioDeviceProvider,
      Provider<TPClipManager> clipManagerProvider,
      Provider<Project> projectProvider,
      Provider<int[]> stageOffsetsProvider,
      Provider<DownloadableContentCatalog> catalogProvider,
      Provider<CompositionRecorder> recorderProvider,
      Provider<MusicPlayerManager> musicPlayerProvider,
      Provider<Composition0> compositionProvider,
      Provider<VideoOutputExtension> extensionProvider) {
    this.taopaiParamsProvider = taopaiParamsProvider;
    this.audioDeviceProvider = audioDeviceProvider;
    this.clipManagerProvider = clipManagerProvider;
    this.projectProvider = projectProvider;
    this.stageOffsetsProvider = stageOffsetsProvider;
    this.catalogProvider = catalogProvider;
    this.recorderProvider = recorderProvider;
    this.musicPlayerProvider = musicPlayerProvider;
    this.compositionProvider = compositionProvider;
    this.extensionProvider = extensionProvider;
  }

  /**
   * Static entry equivalent to the constructor, taking the providers in the same order.
   */
  public static RecorderModel_Factory create(Provider<TaopaiParams> taopaiParamsProvider,
      Provider<AudioCaptureDevice> audioDeviceProvider,
      Provider<TPClipManager> clipManagerProvider, Provider<Project> projectProvider,
      Provider<int[]> stageOffsetsProvider, Provider<DownloadableContentCatalog> catalogProvider,
      Provider<CompositionRecorder> recorderProvider,
      Provider<MusicPlayerManager> musicPlayerProvider,
      Provider<Composition0> compositionProvider,
      Provider<VideoOutputExtension> extensionProvider) {
    return new RecorderModel_Factory(taopaiParamsProvider, audioDeviceProvider, clipManagerProvider, projectProvider, stageOffsetsProvider, catalogProvider, recorderProvider, musicPlayerProvider, compositionProvider, extensionProvider);
  }

  @Override
  public RecorderModel get() {
    // Arguments follow RecorderModel's parameter order; because the constructor reads the catalog,
    // its categories start loading during get().
    RecorderModel instance = new RecorderModel(taopaiParamsProvider.get(), audioDeviceProvider.get(), clipManagerProvider.get(), projectProvider.get(), stageOffsetsProvider.get(), catalogProvider.get(), recorderProvider.get(), musicPlayerProvider.get());
    // The composition is attached after construction, so the constructor's first layout runs
    // before it exists.
    RecorderModel_MembersInjector.injectComposition(instance, compositionProvider.get());
    RecorderModel_MembersInjector.injectOutputExtension(instance, extensionProvider.get());
    return instance;
  }
}
