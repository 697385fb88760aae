/*
 * Embeds a Triver app in a host FragmentActivity by placing its page fragments into the given
 * container view and by supplying view specs built around a TriverAppWrapper for the same App.
 * Subclasses must supply the rest.
 */
package com.alibaba.triver.app;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.ui.ViewSpecProvider;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.view.EmbedAppContext;
import com.alibaba.triver.content.ViewSpecProviderImpl;
import com.alibaba.triver.fragment.TRFragmentManager;

public abstract class TriverEmbedAppContext extends EmbedAppContext {

    private Activity mActivity;
    private App mApp;
    private int mContainerId;

    public TriverEmbedAppContext(App app, FragmentActivity activity, @IdRes int containerId) {
        super(app, activity);
        mApp = app;
        mActivity = activity;
        mContainerId = containerId;
    }

    @Override
    public ViewSpecProvider getViewSpecProvider() {
        // A new provider and a new wrapper are created on every call.
        return new ViewSpecProviderImpl(mActivity, new TriverAppWrapper(mApp));
    }

    @Override
    protected IFragmentManager createFragmentManager() {
        // Page fragments are placed into the container id passed to the constructor.
        return new TRFragmentManager(getApp(), mContainerId, getActivity());
    }
}
