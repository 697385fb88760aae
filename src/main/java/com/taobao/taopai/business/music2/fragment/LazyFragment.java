/*
 * Waits for both a view and a visible hint: onViewCreated and setUserVisibleHint each call
 * lazyLoad, which runs lazyInitView then initData once per view; onCreateView resets the flag, so
 * a recreated view sets up again.
 */
package com.taobao.taopai.business.music2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page that builds its views and loads its data only once it is first shown to the user.
 */
public abstract class LazyFragment extends Fragment {

    private View rootView;

    private Bundle savedState;

    private boolean loaded;

    protected abstract int getLayoutId();

    public abstract void lazyInitView(View rootView, Bundle savedInstanceState);

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        savedState = savedInstanceState;
        loaded = false;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    /**
     * Either event may come first; the check holds until both are true, and loaded stops the later
     * caller from repeating the setup.
     */
    private void lazyLoad() {
        if (loaded || null == rootView || !getUserVisibleHint()) {
            return;
        }
        loaded = true;
        lazyInitView(rootView, savedState);
        initData();
    }

    @Override
    public void onDestroyView() {
        // With no root, a hint change before the next view is created does nothing.
        rootView = null;
        super.onDestroyView();
    }
}
