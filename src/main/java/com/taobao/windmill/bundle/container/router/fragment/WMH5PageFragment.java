/*
 * Wraps the web view built by the parent fragment in a page layout with a navigation bar, and
 * passes fragment lifecycle events on to that bar. onCreateView builds and initializes the bar and
 * nests the parent's view under it. onViewCreated then loads the bar's data and wires its back and
 * close buttons. Without a container context, the parent's plain view is returned and no bar is
 * created, so mNavBar stays null; every lifecycle override therefore checks for null before
 * touching the bar.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.widget.WMLNavBar;
import com.taobao.windmill.container.R;
import com.taobao.windmill.rt.web.render.WMLWebView;
import com.taobao.windmill.service.IWMLNavBarService;

public class WMH5PageFragment extends WMH5Fragment implements IBackSelfFragment {

    private WMLNavBar mNavBar;
    private AppInfoModel mAppInfo;
    private IWMLNavBarService mNavBarService;

    /**
     * The result comes from onBackPressed; the nav bar's back handler below uses the same call and
     * pops the router only when it returns false.
     */
    @Override
    public boolean onBack() {
        return onBackPressed();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container context there is no app info or router to build a bar from, so the
        // parent's view is used as is and mNavBar stays null.
        if (getWMContainerContext() == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        mAppInfo = getWMContainerContext().getAppInfo();
        mNavBarService = WMLServiceManager.getService(IWMLNavBarService.class);

        // The parent's view must exist before it can be nested in root, and mPageModel must
        // already be set because its window is passed to the bar below.
        View containerView = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.wml_page_layout, container, false);
        mNavBar = (WMLNavBar) root.findViewById(R.id.navigatorBar);
        mNavBar.init(mAppInfo, mPageModel.getWindow(), mPageModel);
        // The service is notified only after init, so it receives a bar that is already configured
        // for this app and page.
        mNavBarService.onPageShown(mNavBar, (IWMLContext) getWMContainerContext());
        // The content fills the root layout, which already holds the navigation bar inflated from
        // the layout file.
        root.addView(containerView, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mNavBar.setContainerView(containerView);
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mNavBar != null) {
            if (!hidden) {
                mNavBar.onResume();
            } else {
                mNavBar.onPause();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNavBar != null) {
            mNavBar.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNavBar != null) {
            mNavBar.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mNavBar != null) {
            mNavBar.onStart();
        }
    }

    /**
     * The bar is stopped before super.onStop, the reverse of onStart, where super runs first.
     */
    @Override
    public void onStop() {
        if (mNavBar != null) {
            mNavBar.onStop();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same guard as onCreateView: without a context mNavBar was never created, and the calls
        // below would throw.
        if (getWMContainerContext() == null) {
            return;
        }
        mNavBar.loadData();
        mNavBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a router the only way back is to close the activity; otherwise the
                // router pops this page only if onBackPressed did not already handle the press.
                if (getWMContainerContext() == null || getWMContainerContext().getRouter()  == null) {
                    getActivity().finish();
                } else if (!onBackPressed()) {
                    getWMContainerContext().getRouter().pop();
                }
            }
        });

        mNavBar.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public WMLNavBar getNavBar() {
        return mNavBar;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不保存页面状态
    }

    @Override
    protected boolean onLoadUrl(WMLWebView webView, String url) {
        return false;
    }

}
