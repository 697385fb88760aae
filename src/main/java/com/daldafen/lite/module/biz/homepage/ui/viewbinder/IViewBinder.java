/*
 * Lifecycle contract for homepage view binders, with callbacks named after the Fragment lifecycle
 * plus view creation and destruction, low memory and hidden-state changes.
 */
package com.daldafen.lite.module.biz.homepage.ui.viewbinder;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

public interface IViewBinder {
    void onCreate(@Nullable Bundle savedInstanceState);
    void onViewCreated(Activity activity, ViewGroup view);

    void onStart();
    void onResume();
    void onViewDestroyed(Activity activity);
    void onPause();
    void onStop();
    void onDestroy();

    void onLowMemory();

    void onHiddenChanged(boolean hidden);
}
