package com.taobao.taopai.business.record.fragment;

import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.TPClipManager;

import dagger.MembersInjector;

/**
 * Sets the injected fields on the fragment directly, one static setter for each field.
 */
public final class SocialRecordVideoFragment_MembersInjector implements MembersInjector<SocialRecordVideoFragment> {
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
