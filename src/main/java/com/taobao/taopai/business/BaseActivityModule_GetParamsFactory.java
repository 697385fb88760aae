/*
 * Supplies TaopaiParams for injection: each get pulls the BaseActivity from its provider and
 * passes it to BaseActivityModule.provideParams, and Preconditions.checkNotNull rejects a null
 * result with a NullPointerException. No instance is kept, so repeated get calls repeat the
 * lookup.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BaseActivityModule_GetParamsFactory implements Factory<TaopaiParams> {
    private final Provider<BaseActivity> activityProvider;

    public BaseActivityModule_GetParamsFactory(Provider<BaseActivity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public static BaseActivityModule_GetParamsFactory create(Provider<BaseActivity> activityProvider) {
        return new BaseActivityModule_GetParamsFactory(activityProvider);
    }

    /**
     * Static form for callers that already hold the activity and need no Provider.
     */
    public static TaopaiParams provideParams(BaseActivity activity) {
        return Preconditions.checkNotNull(BaseActivityModule.provideParams(activity), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public TaopaiParams get() {
        return provideParams(activityProvider.get());
    }
}
