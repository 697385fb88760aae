/*
 * Dagger member injector for SocialRecordVideoFragment. It holds providers for the clip manager,
 * music player manager and recorder model. injectMembers asks each provider once and writes the
 * result into the matching fragment field. The static setters do the same writes without a
 * provider, which requires those fields to be reachable from this package.
 */
package com.taobao.taopai.business.record.fragment;

import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.TPClipManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SocialRecordVideoFragment_MembersInjector implements MembersInjector<SocialRecordVideoFragment> {
  private final Provider<TPClipManager> clipManagerProvider;

  private final Provider<MusicPlayerManager> musicManagerProvider;

  private final Provider<RecorderModel> modelRecorderProvider;

  public SocialRecordVideoFragment_MembersInjector(Provider<TPClipManager> clipManagerProvider,
      Provider<MusicPlayerManager> musicManagerProvider, Provider<RecorderModel> modelRecorderProvider) {
    this.clipManagerProvider = clipManagerProvider;
    this.musicManagerProvider = musicManagerProvider;
    this.modelRecorderProvider = modelRecorderProvider;
  }

  @Override
  public void injectMembers(SocialRecordVideoFragment instance) {
    // Fields are filled in a fixed order: clip manager, music manager, then recorder model.
    setClipManager(instance, clipManagerProvider.get());
    setMusicManager(instance, musicManagerProvider.get());
    setModelRecorder(instance, modelRecorderProvider.get());
  }

  public static void setClipManager(
      SocialRecordVideoFragment instance, TPClipManager clipManager) {
    instance.mClipManager = clipManager;
  }

  public static void setMusicManager(
      SocialRecordVideoFragment instance, MusicPlayerManager musicManager) {
    instance.mMusicManager = musicManager;
  }

  public static void setModelRecorder(
      SocialRecordVideoFragment instance, RecorderModel modelRecorder) {
    instance.modelRecorder = modelRecorder;
  }
}
