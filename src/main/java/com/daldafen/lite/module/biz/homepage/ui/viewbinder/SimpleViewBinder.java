/*
 * The ten callbacks here all have empty bodies, so overriding any of them replaces nothing and
 * calling super is optional.
 */
package com.daldafen.lite.module.biz.homepage.ui.viewbinder;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

/**
 * Empty lifecycle callbacks, so binders override only what they need.
 */
public abstract class SimpleViewBinder implements IViewBinder {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Unlike onViewDestroyed, this callback receives the created view group as well as the
     * activity.
     */
    @Override
    public void onViewCreated(Activity activity, ViewGroup view) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onViewDestroyed(Activity activity) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * hidden is ignored, so a binder that tracks visibility must override this.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
    }
}
