/*
 * Dagger factory that builds the recorder's FilterManager by handing the resolved context, data
 * service, content cache and TaopaiParams to FilterManagerFactory.createFilterManager. Each get()
 * resolves all four providers and calls that method anew; this class keeps no instance between
 * calls.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.dlc.DownloadableContentCache;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provides the recorder's FilterManager, made by FilterManagerFactory as the editor's is.
 */
public final class RecorderModule_NewFilterManagerFactory implements Factory<FilterManager> {
    private final Provider<Context> contextProvider;
    private final Provider<TaopaiParams> paramsProvider;
    private final Provider<DownloadableContentCache> cacheProvider;
    private final Provider<DataService> dataServiceProvider;

    public RecorderModule_NewFilterManagerFactory(Provider<Context> contextProvider,
                                                  Provider<TaopaiParams> paramsProvider,
                                                  Provider<DownloadableContentCache> cacheProvider,
                                                  Provider<DataService> dataServiceProvider) {
        this.contextProvider = contextProvider;
        this.paramsProvider = paramsProvider;
        this.cacheProvider = cacheProvider;
        this.dataServiceProvider = dataServiceProvider;
    }

    public static RecorderModule_NewFilterManagerFactory create(Provider<Context> contextProvider,
                                                                Provider<TaopaiParams> paramsProvider,
                                                                Provider<DownloadableContentCache> cacheProvider,
                                                                Provider<DataService> dataServiceProvider) {
        return new RecorderModule_NewFilterManagerFactory(contextProvider, paramsProvider, cacheProvider, dataServiceProvider);
    }

    @Override
    public FilterManager get() {
        // The argument order differs from the constructor's: context, data service, cache, then
        // params, as createFilterManager takes them. Swapping providers here would pass the wrong
        // values.
        return FilterManagerFactory.createFilterManager(contextProvider.get(), dataServiceProvider.get(),
                cacheProvider.get(), paramsProvider.get());
    }
}
