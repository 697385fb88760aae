/*
 * Fragment manager that keeps all of DefaultFragmentManager's behavior and changes only the
 * fragment type: createFragment returns a TRFragment.
 */
package com.alibaba.triver.fragment;

import android.support.v4.app.FragmentActivity;

import com.alibaba.ariver.app.activity.DefaultFragmentManager;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.ui.fragment.RVFragment;

public class TRFragmentManager extends DefaultFragmentManager {

    public TRFragmentManager(App app, int containerId, FragmentActivity activity) {
        super(app, containerId, activity);
    }

    @Override
    public RVFragment createFragment() {
        return new TRFragment();
    }

}
