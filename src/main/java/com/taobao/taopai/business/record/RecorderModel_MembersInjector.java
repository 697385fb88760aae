/*
 * Attaches a Composition0 and a VideoOutputExtension to an existing RecorderModel through its
 * setComposition and addOutputExtension. The static helpers are also used by
 * RecorderModel_Factory.get(), and injectMembers draws one value from each provider per call.
 */
package com.taobao.taopai.business.record;

import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.stage.VideoOutputExtension;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecorderModel_MembersInjector implements MembersInjector<RecorderModel> {
  private final Provider<Composition0> compositionProvider;

  private final Provider<VideoOutputExtension> extensionProvider;

  public RecorderModel_MembersInjector(Provider<Composition0> compositionProvider,
      Provider<VideoOutputExtension> extensionProvider) {
    this.compositionProvider = compositionProvider;
    this.extensionProvider = extensionProvider;
  }

  @Override
  public void injectMembers(RecorderModel instance) {
    injectComposition(instance, compositionProvider.get());
    injectOutputExtension(instance, extensionProvider.get());
  }

  /**
   * Once attached, the composition receives the content-change notices that the filter, music and
   * face setters send.
   */
  public static void injectComposition(RecorderModel instance, Composition0 composition) {
    instance.setComposition(composition);
  }

  public static void injectOutputExtension(RecorderModel instance, VideoOutputExtension extension) {
    instance.addOutputExtension(extension);
  }
}
