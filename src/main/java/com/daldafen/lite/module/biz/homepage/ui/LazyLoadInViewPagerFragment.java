/*
 * Pager page that delays creating its BodyPageFragment until the page is visible. Its view is an
 * empty FrameLayout with a fixed id, and performLoadBody places into it a BodyPageFragment built
 * from the args given through fillTransportArgs. The tag lookup keeps each child fragment manager
 * to one such body. Loading starts in onViewCreated when the visible hint is already set, or from
 * setUserVisibleHint(true) once the fragment is added. Scroll deltas from the child arrive in
 * onScrolled and are passed to the listener bound by bindScrollListener, with this fragment as the
 * source.
 */
package com.daldafen.lite.module.biz.homepage.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daldafen.lite.module.biz.homepage.R;
import com.daldafen.lite.module.biz.homepage.interceptors.ContainerScrollListener;
import com.daldafen.lite.module.biz.homepage.util.LogUtils;

public class LazyLoadInViewPagerFragment extends Fragment implements ContainerScrollListener {
    private static final String TAG = LazyLoadInViewPagerFragment.class.getSimpleName() + "-";

    private BodyPageFragment.BodyPageArgs args;
    private ContainerScrollListener containerScrollListener;

    private void performLoadBody() {
        // An existing fragment under TAG means the body is already loaded, so repeated visibility
        // changes add nothing. commitAllowingStateLoss lets the commit go through even after the
        // state has been saved.
        final Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.homepage_body_page_lazy_container, BodyPageFragment.newInstance(args), TAG)
                    .commitAllowingStateLoss();
        }
    }

    public void bindScrollListener(ContainerScrollListener scrollListener) {
        this.containerScrollListener = scrollListener;
    }

    /**
     * Must be called before the body loads. If it is not, newInstance stores null, and
     * BodyPageFragment falls back to category 0 and position -1.
     */
    public void fillTransportArgs(BodyPageFragment.BodyPageArgs args) {
        this.args = args;
    }

    public BodyPageFragment.BodyPageArgs getTransportArgs() {
        return this.args;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        final String lifecycleTag = TAG + LogUtils.describe(this);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        final String lifecycleTag = TAG + LogUtils.describe(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String lifecycleTag = TAG + LogUtils.describe(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final String lifecycleTag = TAG + LogUtils.describe(this);

        // The frame's id must match the container id that performLoadBody targets. Without a
        // parent container, the base Fragment result is returned instead.
        if (container != null) {
            final FrameLayout frameLayout = new FrameLayout(container.getContext());
            frameLayout.setId(R.id.homepage_body_page_lazy_container);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        final String lifecycleTag = TAG + LogUtils.describe(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        final String lifecycleTag = TAG + LogUtils.describe(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        final String lifecycleTag = TAG + LogUtils.describe(this);

        // The listener is dropped on detach, so later scroll callbacks reach nobody.
        this.containerScrollListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        final String lifecycleTag = TAG + LogUtils.describe(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        final String lifecycleTag = TAG + LogUtils.describe(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        final String lifecycleTag = TAG + LogUtils.describe(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        final String lifecycleTag = TAG + LogUtils.describe(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        final String lifecycleTag = TAG + LogUtils.describe(this);
    }

    @Override
    public void onScrolled(Fragment fragment, int dx, int dy) {
        if (containerScrollListener != null) {
            containerScrollListener.onScrolled(this, dx, dy);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        final String lifecycleTag = TAG + LogUtils.describe(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        final String lifecycleTag = TAG + LogUtils.describe(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        final String lifecycleTag = TAG + LogUtils.describe(this);

        super.onViewCreated(view, savedInstanceState);

        // Handles the case where the visible hint was set before the view existed.
        if (getUserVisibleHint()) {
            performLoadBody();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        final String lifecycleTag = TAG + LogUtils.describe(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        final String lifecycleTag = TAG + LogUtils.describe(this);
        final String visibleHint = "setUserVisibleHint=" + isVisibleToUser;

        if (isVisibleToUser) {
            syncOnVisible();
        }
    }

    // 已添加到宿主时才加载内容
    private void syncOnVisible() {
        if (isAdded()) {
            performLoadBody();
        }
    }
}
