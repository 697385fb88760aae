/*
 * Sets TPSelectMusicFragment's catalog field for Dagger: injectMembers takes one value from the
 * provider on each call and passes it to the static injectCatalog, which writes the
 * package-private field directly.
 */
package com.taobao.taopai.business.music2;

import com.taobao.taopai.dlc.DownloadableContentCatalog;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TPSelectMusicFragment_MembersInjector implements MembersInjector<TPSelectMusicFragment> {
  private final Provider<DownloadableContentCatalog> catalogProvider;

  public TPSelectMusicFragment_MembersInjector(Provider<DownloadableContentCatalog> catalogProvider) {
    this.catalogProvider = catalogProvider;
  }

  @Override
  public void injectMembers(TPSelectMusicFragment instance) {
    injectCatalog(instance, catalogProvider.get());
  }

  public static void injectCatalog(TPSelectMusicFragment instance, DownloadableContentCatalog catalog) {
    instance.catalog = catalog;
  }
}
