/*
 * Hosts the homepage screen by inflating fragment_homepage and returning five view binders that
 * all share the one homepage domain. The binders are wired together by method references: the
 * search bar binder gets the festival binder's publishView, and the body container binder gets the
 * category tab binder's postAdapterUpdate. Page appear and disappear events go to the analytics
 * tracker on resume and pause while the fragment is visible and added, and whenever its hidden
 * state changes. onDestroy resets the domain before the base teardown.
 */
package com.daldafen.lite.module.biz.homepage.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daldafen.lite.module.biz.homepage.BundleTxpHomepage;
import com.daldafen.lite.module.biz.homepage.R;
import com.daldafen.lite.module.biz.homepage.domain.HomepageDomain;
import com.daldafen.lite.module.biz.homepage.ui.viewbinder.BodyContainerViewBinder;
import com.daldafen.lite.module.biz.homepage.ui.viewbinder.CateTabViewBinder;
import com.daldafen.lite.module.biz.homepage.ui.viewbinder.DataCheckerViewBinder;
import com.daldafen.lite.module.biz.homepage.ui.viewbinder.FestivalViewBinder;
import com.daldafen.lite.module.biz.homepage.ui.viewbinder.IViewBinder;
import com.daldafen.lite.module.biz.homepage.ui.viewbinder.TopSearchBarViewBinder;
import com.daldafen.lite.module.ui.SystemBarUtils;
import com.ut.mini.UTAnalytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TxpHomepageFragment extends BaseViewBinderFragment {

    /**
     * Set to true in onAttach and back to false in onDetach; compareAndSet leaves it unchanged on
     * repeated calls.
     */
    private final AtomicBoolean isAttached = new AtomicBoolean(false);
    /**
     * Set to true once the view has been created and never cleared in this class.
     */
    private final AtomicBoolean isViewCreated = new AtomicBoolean(false);

    @Override
    protected List<IViewBinder> registerViewBinders() {
        final HomepageDomain domain = BundleTxpHomepage.getHomepageDomain();
        final DataCheckerViewBinder dcbinder = new DataCheckerViewBinder(domain);
        final FestivalViewBinder fvbinder = new FestivalViewBinder(domain);
        final TopSearchBarViewBinder tsvbinder = new TopSearchBarViewBinder(domain, fvbinder::publishView);
        final CateTabViewBinder ctbinder = new CateTabViewBinder(domain);
        // The body binder gets this fragment's own fragment manager, not the child manager.
        final BodyContainerViewBinder bcvbinder = new BodyContainerViewBinder(getFragmentManager(), domain, ctbinder::postAdapterUpdate);
        return Arrays.asList(dcbinder, fvbinder, tsvbinder, ctbinder, bcvbinder);
    }

    /**
     * Reports the page under a fixed page name and then sets the spm-cnt property for the same
     * activity; the from argument is not read.
     */
    private void pageAppear(String from) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity(), "Page_txp_homepage");
        Map<String, String> map = new HashMap<String, String>();
        map.put("spm-cnt", "a2132x.b7759583.0.0");
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(getActivity(), map);
    }

    private void pageDisAppear(String from) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttached.compareAndSet(false, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_homepage, container, false);
    }

    @Override
    public void onDestroy() {
        // The domain is reset before super.onDestroy runs.
        BundleTxpHomepage.resetDomain();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached.compareAndSet(true, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pageDisAppear("onHiddenChanged:"+hidden);
        } else {
            pageAppear("onHiddenChanged:"+hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // isVisible is false while hidden, so a hidden fragment reports nothing here and relies on
        // onHiddenChanged instead.
        if (this.isVisible() && isAdded()) {
            pageDisAppear("onPause");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isVisible() && isAdded()) {
            pageAppear("onResume");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated.compareAndSet(false, true);

        // homepage_container in fragment_homepage must be a LinearLayout or the cast throws.
        SystemBarUtils.fitStatusBar((LinearLayout)view.findViewById(R.id.homepage_container));
    }

}
