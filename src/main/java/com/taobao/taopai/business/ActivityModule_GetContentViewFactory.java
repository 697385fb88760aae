/*
 * Supplies the activity's content View for injection: each get pulls the Activity from its
 * provider and passes it to ActivityModule.provideContentView, and a null result is turned into a
 * NullPointerException carrying the given message. Nothing is cached, so every get repeats the
 * lookup.
 */
package com.taobao.taopai.business;

import android.app.Activity;
import android.view.View;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityModule_GetContentViewFactory implements Factory<View> {
    private final Provider<Activity> activityProvider;

    public ActivityModule_GetContentViewFactory(Provider<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public static ActivityModule_GetContentViewFactory create(Provider<Activity> activityProvider) {
        return new ActivityModule_GetContentViewFactory(activityProvider);
    }

    public static View provideContentView(Activity activity) {
        return Preconditions.checkNotNull(ActivityModule.provideContentView(activity), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public View get() {
        return provideContentView(activityProvider.get());
    }
}
