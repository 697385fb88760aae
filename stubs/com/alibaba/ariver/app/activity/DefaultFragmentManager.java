// Stand-in for the Ariver fragment manager of an app's screen: the app, the container view id its page fragments go into, and the fragment made for a page.
package com.alibaba.ariver.app.activity;

import android.support.v4.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.fragment.RVFragment;

public class DefaultFragmentManager implements IFragmentManager {

    protected final App mApp;
    protected final int mContainerId;
    protected final FragmentActivity mActivity;

    public DefaultFragmentManager(App app, int containerId, FragmentActivity activity) {
        mApp = app;
        mContainerId = containerId;
        mActivity = activity;
    }

    public RVFragment createFragment() {
        return new RVFragment();
    }
}
