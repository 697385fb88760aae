/*
 * Hosts a mini-app page rendered by the parent fragment below a navigation bar, and sends back
 * navigation first through the web renderer's own history. onCreateView picks the window style
 * from the page model, then the manifest's default window, then a new WindowModel, and nests the
 * parent's view under the bar. onViewCreated loads the bar's data and wires the back and close
 * buttons. When the runtime is a WVAppInstance, it also copies page titles into the bar through
 * the nav bar service. The lifecycle overrides forward to the bar only when it was created.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.widget.WMLNavBar;
import com.taobao.windmill.container.R;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.web.app.WVAppInstance;
import com.taobao.windmill.rt.web.render.WVAppRenderer;
import com.taobao.windmill.service.IWMLNavBarService;

public class WMLPageFragment extends WMLFragment implements IBackSelfFragment {

    private WMLNavBar mNavBar;
    private AppInfoModel mAppInfo;
    private IWMLNavBarService mNavBarService;

    private boolean isHttpOrHttps(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://");
    }

    //是否HTML容器的renderer.html，如果是则JS设置的title无效
    private boolean isRenderHtml(String url) {
        // Both parts may appear anywhere in the URL, so "x/miniapp-framework/y/renderer.html"
        // matches, while a URL holding only one of the two parts does not.
        return url != null && url.contains("miniapp-framework") && url.contains("/renderer.html");
    }

    @Override
    public boolean onBack() {
        // Only a WVAppRenderer can step back through its own history; with any other renderer, or
        // none, the press is reported as not handled.
        AppRenderer renderer = this.renderer;
        if (renderer != null && renderer instanceof WVAppRenderer) {
            WVAppRenderer wvAppRenderer = (WVAppRenderer) renderer;
            return wvAppRenderer.goBack();
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getWMContainerContext() == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        mAppInfo = getWMContainerContext().getAppInfo();

        // mPageModel must be non-null here; a missing window falls back to the manifest's default
        // window, and then to a new WindowModel.
        AppConfigModel.WindowModel windowModel = mPageModel.getWindow();
        if (windowModel == null) {
            if (getWMContainerContext().getManifest().defaultWindow != null) {
                windowModel = getWMContainerContext().getManifest().defaultWindow;
            } else {
                windowModel = new AppConfigModel.WindowModel();
            }
        }

        mNavBarService = WMLServiceManager.getService(IWMLNavBarService.class);

        // The parent's view must exist before it is nested in root under the bar.
        View containerView = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.wml_page_layout, container, false);
        mNavBar = (WMLNavBar) root.findViewById(R.id.navigatorBar);
        mNavBar.init(mAppInfo, windowModel, mPageModel);
        mNavBarService.onPageShown(mNavBar, (IWMLContext) getWMContainerContext());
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
     * The bar is stopped before super.onStop, the reverse of onStart.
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
        // Without a context mNavBar was never created, so the bar setup below must be skipped.
        if (getWMContainerContext() == null) {
            return;
        }
        mNavBar.loadData();
        mNavBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web history is tried first, and if goBack consumes the press nothing else
                // happens. Otherwise the router pops this page, or the activity finishes when
                // there is no context or router.
                AppRenderer renderer = WMLPageFragment.this.renderer;
                if (renderer != null && renderer instanceof WVAppRenderer) {
                    WVAppRenderer wvAppRenderer = (WVAppRenderer) renderer;
                    if (wvAppRenderer.goBack()) {
                        return;
                    }
                }

                if (getWMContainerContext() == null || getWMContainerContext().getRouter()  == null) {
                    getActivity().finish();
                } else {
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

        // Title updates exist only for the WVAppInstance runtime; other runtimes leave the title
        // that init set.
        if (getWMContainerContext() != null && getWMContainerContext().getRuntimeInstance() instanceof WVAppInstance) {
            WVAppInstance wvAppInstance = (WVAppInstance) getWMContainerContext().getRuntimeInstance();
            wvAppInstance.setOnTitleChangeListener(new WVAppInstance.TitleChangeListener() {
                @Override
                public void onTitleChanged(String url, String title) {
                    if (isRenderHtml(url) || isHttpOrHttps(title)) {
                        //渲染页或以URL为标题时不更新标题
                        return;
                    }
                    // The service's type is shared state: it is set to 3 only for this setTitle
                    // call and then restored, so other callers see the type they had before.
                    IWMLNavBarService navbar = WML.getInstance().getService(IWMLNavBarService.class);
                    int type = navbar.getType();
                    navbar.setType(3);
                    navbar.setTitle(mNavBar, title);
                    navbar.setType(type);
                }
            });
        }
    }

    @Override
    public WMLNavBar getNavBar() {
        return mNavBar;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不保存页面状态
    }
}
