/*
 * Gives editor screens a FilterManager and the SessionClient passed in when the component was
 * built. The Builder requires an Activity, TaopaiParams and SessionClient, rejecting null in each
 * setter. The SessionClient is kept as a plain field and returned unchanged, while the
 * FilterManager is built once from the activity, a DataService, the shared download cache and the
 * params.
 */
package com.taobao.taopai.business;

import android.app.Activity;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.DataService_Factory;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.dlc.DownloadableContentCache;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

public final class DaggerEditorComponent implements EditorComponent {
    private Provider<Activity> activityProvider;

    private Provider<TaopaiParams> paramsProvider;

    private final SessionClient sessionClient;

    private Provider<DataService> dataServiceProvider;

    private Provider<FilterManager> filterManagerProvider;

    private Provider<DownloadableContentCache> cacheProvider;

    /**
     * sessionClient is assigned before initialize and, unlike the other inputs, is never wrapped
     * in a provider.
     */
    private DaggerEditorComponent(Activity activityParam, TaopaiParams paramsParam, SessionClient sessionClientParam) {
        this.sessionClient = sessionClientParam;

        initialize(activityParam, paramsParam, sessionClientParam);

    }

    public static EditorComponent.Builder builder() {
        return new Builder();
    }

    private void initialize(final Activity activityParam, final TaopaiParams paramsParam, final SessionClient sessionClientParam) {
        this.activityProvider = InstanceFactory.create(activityParam);
        // The raw Provider cast lets the Activity provider stand in where a Context provider is
        // expected, which holds because an Activity is a Context.
        this.dataServiceProvider = SingleCheck.provider(DataService_Factory.create((Provider) activityProvider));
        this.cacheProvider = BusinessModule_GetDownloadableContentCacheFactory.create((Provider) activityProvider);
        this.paramsProvider = InstanceFactory.create(paramsParam);
        // DoubleCheck makes the FilterManager a single instance per component, created on the
        // first getFilterManager call and returned to every later call.
        this.filterManagerProvider = DoubleCheck.provider(EditorModule_NewFilterManagerFactory.create((Provider) activityProvider, dataServiceProvider, cacheProvider, paramsProvider));
    }

    @Override
    public FilterManager getFilterManager() {
        return filterManagerProvider.get();
    }

    @Override
    public SessionClient getSessionClient() {
        return this.sessionClient;
    }

    private static final class Builder implements EditorComponent.Builder {
        private Activity activity;

        private TaopaiParams params;

        private SessionClient sessionClient;

        @Override
        public EditorComponent.Builder setActivity(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public EditorComponent.Builder setParams(TaopaiParams params) {
            this.params = Preconditions.checkNotNull(params);
            return this;
        }

        @Override
        public EditorComponent.Builder setSessionClient(SessionClient sessionClient) {
            this.sessionClient = Preconditions.checkNotNull(sessionClient);
            return this;
        }

        @Override
        public EditorComponent get() {
            // All three setters must have been called, or get throws IllegalStateException.
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            Preconditions.checkBuilderRequirement(params, TaopaiParams.class);
            Preconditions.checkBuilderRequirement(sessionClient, SessionClient.class);
            return new DaggerEditorComponent(activity, params, sessionClient);
        }
    }
}
