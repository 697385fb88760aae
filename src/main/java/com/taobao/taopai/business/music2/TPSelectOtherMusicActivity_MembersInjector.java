/*
 * Sets the catalog field of a TPSelectOtherMusicActivity from a provider: injectMembers asks the
 * provider for a catalog on each call and hands it to injectCatalog, which writes the field
 * directly.
 */
package com.taobao.taopai.business.music2;

import com.taobao.taopai.dlc.DownloadableContentCatalog;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TPSelectOtherMusicActivity_MembersInjector implements MembersInjector<TPSelectOtherMusicActivity> {
  private final Provider<DownloadableContentCatalog> catalogProvider;

  public TPSelectOtherMusicActivity_MembersInjector(Provider<DownloadableContentCatalog> catalogProvider) {
    this.catalogProvider = catalogProvider;
  }

  @Override
  public void injectMembers(TPSelectOtherMusicActivity instance) {
    // A new get() on each injection, so whether activities share one catalog is up to the
    // provider.
    injectCatalog(instance, catalogProvider.get());
  }

  public static void injectCatalog(TPSelectOtherMusicActivity instance, DownloadableContentCatalog catalog) {
    instance.catalog = catalog;
  }
}
