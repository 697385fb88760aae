package com.taobao.taopai.business.music2;

import com.taobao.taopai.dlc.DownloadableContentCatalog;

import dagger.MembersInjector;

/**
 * Sets the package-private catalog field directly, which is why that field is not private.
 */
public final class TPSelectMusicFragment_MembersInjector implements MembersInjector<TPSelectMusicFragment> {

  public static void injectCatalog(TPSelectMusicFragment instance, DownloadableContentCatalog catalog) {
    instance.catalog = catalog;
  }
}
