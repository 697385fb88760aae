/*
 * A Dagger factory for the editor's FilterManager. It holds four providers, and on each get it
 * pulls a context, a data service, a content cache and the params from them and passes them to
 * FilterManagerFactory.createFilterManager. It caches nothing itself.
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
 * Provides the editor's FilterManager, made by FilterManagerFactory from the activity, the data
 * service, the content cache and the entry params.
 */
public final class EditorModule_NewFilterManagerFactory implements Factory<FilterManager> {
    /**
     * The providers are stored, not resolved, so nothing is fetched until get is called.
     */
    private final Provider<Context> contextProvider;
    private final Provider<DataService> dataServiceProvider;
    private final Provider<DownloadableContentCache> cacheProvider;
    private final Provider<TaopaiParams> paramsProvider;

    public EditorModule_NewFilterManagerFactory(Provider<Context> contextProvider,
                                                Provider<DataService> dataServiceProvider,
                                                Provider<DownloadableContentCache> cacheProvider,
                                                Provider<TaopaiParams> paramsProvider) {
        this.contextProvider = contextProvider;
        this.dataServiceProvider = dataServiceProvider;
        this.cacheProvider = cacheProvider;
        this.paramsProvider = paramsProvider;
    }

    /**
     * Does the same as the constructor; DaggerRecorderComponent4 builds its factories through
     * create in the same way.
     */
    public static EditorModule_NewFilterManagerFactory create(Provider<Context> contextProvider,
                                                              Provider<DataService> dataServiceProvider,
                                                              Provider<DownloadableContentCache> cacheProvider,
                                                              Provider<TaopaiParams> paramsProvider) {
        return new EditorModule_NewFilterManagerFactory(contextProvider, dataServiceProvider, cacheProvider, paramsProvider);
    }

    @Override
    public FilterManager get() {
        // Java evaluates the arguments left to right, so the providers are queried in this order;
        // whether the result is shared depends on a scoping wrapper such as DoubleCheck around
        // this factory.
        return FilterManagerFactory.createFilterManager(contextProvider.get(), dataServiceProvider.get(),
                cacheProvider.get(), paramsProvider.get());
    }
}
