/*
 * Supplies the DownloadableContentCache for injection by calling
 * BusinessModule.getDownloadableContentCache with the context from its provider on each get. The
 * provider itself is unscoped, yet every get returns the same shared cache. A get made off the
 * main thread throws CalledFromWrongThreadException, and a null result would become a
 * NullPointerException.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.dlc.DownloadableContentCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BusinessModule_GetDownloadableContentCacheFactory implements Factory<DownloadableContentCache> {
    private final Provider<Context> contextProvider;

    public BusinessModule_GetDownloadableContentCacheFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static BusinessModule_GetDownloadableContentCacheFactory create(Provider<Context> contextProvider) {
        return new BusinessModule_GetDownloadableContentCacheFactory(contextProvider);
    }

    public static DownloadableContentCache provideDownloadableContentCache(Context context) {
        return Preconditions.checkNotNull(BusinessModule.getDownloadableContentCache(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public DownloadableContentCache get() {
        return provideDownloadableContentCache(contextProvider.get());
    }
}
