/*
 * Wires the download content catalog into the music selection screens. The Builder collects a
 * Context and TaopaiParams, rejecting null in each setter and refusing to build if either is
 * missing. The constructor then links providers so that the catalog is made from the context, a
 * DataService, the shared cache and the params. Both inject methods hand the same catalog instance
 * to their target, so a fragment and an activity injected by one component share it.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music2.TPSelectMusicFragment;
import com.taobao.taopai.business.music2.TPSelectMusicFragment_MembersInjector;
import com.taobao.taopai.business.music2.TPSelectOtherMusicActivity;
import com.taobao.taopai.business.music2.TPSelectOtherMusicActivity_MembersInjector;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.DataService_Factory;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

public final class DaggerDownloadableContentComponent implements DownloadableContentComponent {
    private Provider<Context> context;

    private Provider<DataService> dataService;

    private Provider<DownloadableContentCache> cacheProvider;

    private Provider<TaopaiParams> params;

    private Provider<DownloadableContentCatalog> catalog;

    private DaggerDownloadableContentComponent(Context contextParam, TaopaiParams paramsParam) {

        initialize(contextParam, paramsParam);

    }

    public static DownloadableContentComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: each provider is created after the ones it is built from, because the
     * factories capture the Provider objects themselves.
     */
    private void initialize(final Context contextParam, final TaopaiParams paramsParam) {
        this.context = InstanceFactory.create(contextParam);
        // SingleCheck keeps the first DataService it creates and reuses it.
        this.dataService = SingleCheck.provider(DataService_Factory.create(context));
        this.cacheProvider = BusinessModule_GetDownloadableContentCacheFactory.create(context);
        this.params = InstanceFactory.create(paramsParam);
        // DoubleCheck builds the catalog on the first get and returns that one instance
        // afterwards, with locking. The catalog, and through it the main-thread-only cache lookup,
        // is therefore first touched on the first inject.
        this.catalog = DoubleCheck.provider(BusinessModule_GetDownloadableContentCatalogFactory.create(context, dataService, cacheProvider, params));
    }

    @Override
    public void inject(TPSelectMusicFragment fragment) {
        injectMusicFragment(fragment);
    }

    @Override
    public void inject(TPSelectOtherMusicActivity activity) {
        injectOtherMusicActivity(activity);
    }

    private TPSelectOtherMusicActivity injectOtherMusicActivity(TPSelectOtherMusicActivity instance) {
        TPSelectOtherMusicActivity_MembersInjector.injectCatalog(instance, catalog.get());
        return instance;
    }

    private TPSelectMusicFragment injectMusicFragment(TPSelectMusicFragment instance) {
        TPSelectMusicFragment_MembersInjector.injectCatalog(instance, catalog.get());
        return instance;
    }

    private static final class Builder implements DownloadableContentComponent.Builder {
        private Context context;

        private TaopaiParams params;

        @Override
        public DownloadableContentComponent.Builder setContext(Context context) {
            this.context = Preconditions.checkNotNull(context);
            return this;
        }

        @Override
        public DownloadableContentComponent.Builder setParams(TaopaiParams params) {
            this.params = Preconditions.checkNotNull(params);
            return this;
        }

        @Override
        public DownloadableContentComponent get() {
            // get throws IllegalStateException if setContext or setParams was never called.
            Preconditions.checkBuilderRequirement(context, Context.class);
            Preconditions.checkBuilderRequirement(params, TaopaiParams.class);
            return new DaggerDownloadableContentComponent(context, params);
        }
    }
}
