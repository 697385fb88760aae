/*
 * Tracker with empty hooks, so error reports and events are dropped. TrackerFactory returns it
 * when creating a DefaultTracker throws.
 */
package com.taobao.taopai.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class NullTracker extends Tracker {
    @Override
    public void onError(int code, Throwable t, String module, String detail)
    {
    }

    @Override
    protected void onErrorDetail(@NonNull String exceptionTag, String exceptionCode, @Nullable Throwable throwable,
        @Nullable String detail)
    {
    }

    @Override
    protected void onEvent(String category, String... parameters) {
    }
}
