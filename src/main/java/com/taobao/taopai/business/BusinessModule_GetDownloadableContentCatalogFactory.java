/*
 * Supplies a DownloadableContentCatalog for injection: each get reads the context, data service,
 * cache and params from their providers and hands them to
 * BusinessModule.createDownloadableContentCatalog, which builds a new catalog every time. Only
 * wrapping this factory in a caching provider, as DaggerDownloadableContentComponent does, limits
 * it to one catalog per component.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BusinessModule_GetDownloadableContentCatalogFactory implements Factory<DownloadableContentCatalog> {
    private final Provider<Context> contextProvider;

    private final Provider<DataService> dataServiceProvider;

    private final Provider<DownloadableContentCache> cacheProvider;

    private final Provider<TaopaiParams> paramsProvider;

    public BusinessModule_GetDownloadableContentCatalogFactory(Provider<Context> contextProvider, Provider<DataService> dataServiceProvider, Provider<DownloadableContentCache> cacheProvider, Provider<TaopaiParams> paramsProvider) {
        this.contextProvider = contextProvider;
        this.dataServiceProvider = dataServiceProvider;
        this.cacheProvider = cacheProvider;
        this.paramsProvider = paramsProvider;
    }

    public static BusinessModule_GetDownloadableContentCatalogFactory create(Provider<Context> contextProvider, Provider<DataService> dataServiceProvider, Provider<DownloadableContentCache> cacheProvider, Provider<TaopaiParams> paramsProvider) {
        return new BusinessModule_GetDownloadableContentCatalogFactory(contextProvider, dataServiceProvider, cacheProvider, paramsProvider);
    }

    public static DownloadableContentCatalog provideDownloadableContentCatalog(Context context, DataService dataService, DownloadableContentCache cache, TaopaiParams params) {
        return Preconditions.checkNotNull(BusinessModule.createDownloadableContentCatalog(context, dataService, cache, params), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public DownloadableContentCatalog get() {
        // Providers are read in argument order, and reading the cache provider runs the
        // main-thread check, so get must be called on the main thread or it throws before any
        // catalog is built.
        return provideDownloadableContentCatalog(contextProvider.get(), dataServiceProvider.get(), cacheProvider.get(), paramsProvider.get());
    }
}
