/*
 * Builds an error page: a navigation bar above an error view supplied by the app-load service,
 * filled from strings in the fragment's arguments. onCreateView picks the window style,
 * initializes the bar, wires the close and back buttons, and adds the error view only when a title
 * is given. When a page model is present its window is used; otherwise a fixed default is built.
 * onViewCreated then loads the bar's data, and the lifecycle overrides forward start, resume,
 * pause and stop to the bar once it exists.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.widget.WMLNavBar;
import com.taobao.windmill.container.R;
import com.taobao.windmill.service.IWMLAppLoadService;
import com.taobao.windmill.service.IWMLNavBarService;

//这个页面是包含一个导航栏和错误视图的组合
public class WMLErrorFragment extends WMLBaseFragment {

    private WMLNavBar mNavBar;
    private AppInfoModel mAppInfo;
    private IWMLNavBarService mNavBarService;

    /**
     * Argument keys read in onCreateView; callers store the error strings under these names in the
     * fragment's argument Bundle, and any key may be left out, which yields null.
     */
    public static String KEY_ERROR_TITLE = "key_error_title";
    public static String KEY_ERROR_DESC = "key_error_desc";
    public static String KEY_ERROR_CODE = "key_error_code";
    public static String KEY_ERROR_MSG = "key_error_msg";
    public static String KEY_ERROR_LOGO = "key_error_logo";
    public static String KEY_BUTTON_TEXT = "key_button_text";
    public static String KEY_BUTTON_NAV_URL = "key_button_nav_url";

    public static String KEY_HIDE_BACK_BTN = "key_hide_back_btn";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a container context no bar is built and mNavBar stays null, which the lifecycle
        // overrides and onViewCreated check for.
        if (getWMContainerContext() == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.wml_page_layout, container, false);

        mAppInfo = getWMContainerContext().getAppInfo();
        AppConfigModel.WindowModel windowModel;
        // An error page can be opened with no page model, so a default window gives a visible,
        // opaque navigation bar with a gray title color and light text; mNavBar.init still
        // receives the null page model.
        if (mPageModel != null) {
            windowModel = mPageModel.getWindow();
        } else {
            windowModel = new AppConfigModel.WindowModel();
            windowModel.titleBarColor = "#666666";
            windowModel.navigationBarTextStyle = "light";
            windowModel.translucent = false;
            windowModel.showNavigationBar = true;
        }

        mNavBarService = WMLServiceManager.getService(IWMLNavBarService.class);
        mNavBar = (WMLNavBar) root.findViewById(R.id.navigatorBar);
        mNavBar.init(mAppInfo, windowModel, mPageModel);
        mNavBarService.onPageShown(mNavBar, (IWMLContext) getWMContainerContext());

        // Arguments must have been set on this fragment before its view is created; only the
        // values under the keys may be missing.
        Bundle bundle = getArguments();
        String errorTitle = bundle.getString(KEY_ERROR_TITLE);
        String errorDesc = bundle.getString(KEY_ERROR_DESC);
        String errorCode = bundle.getString(KEY_ERROR_CODE);
        String errorMsg = bundle.getString(KEY_ERROR_MSG);
        String errorLogo = bundle.getString(KEY_ERROR_LOGO);
        String buttonText = bundle.getString(KEY_BUTTON_TEXT);
        String buttonNavUrl = bundle.getString(KEY_BUTTON_NAV_URL);

        mNavBar.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Unlike the content page fragments, back here never asks the page whether it handled the
        // press: it pops the router directly, or finishes the activity when there is no context or
        // router.
        mNavBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getWMContainerContext() == null || getWMContainerContext().getRouter() == null) {
                    getActivity().finish();
                } else {
                    getWMContainerContext().getRouter().pop();
                }
            }
        });

        // Only the title decides whether an error view is shown; the other fields may be null.
        // With an empty or missing title, root holds just the navigation bar and setContainerView
        // is never called.
        if (!TextUtils.isEmpty(errorTitle)) {
            IWMLAppLoadService.WMLErrorInfo errorInfo = new IWMLAppLoadService.WMLErrorInfo(errorTitle, errorDesc, errorCode, errorMsg, errorLogo);
            errorInfo.buttonText = buttonText;
            errorInfo.buttonUrl = buttonNavUrl;

            View errorView = WMLServiceManager.getService(IWMLAppLoadService.class).getErrorView(getContext(), errorInfo);
            root.addView(errorView);
            mNavBar.setContainerView(errorView);
        }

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
     * The bar is stopped before super.onStop, mirroring onStart, where super runs first.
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

        // Same guard as in onCreateView: without a context mNavBar is null.
        if (getWMContainerContext() == null) {
            return;
        }

        mNavBar.loadData();
    }

    @Override
    public WMLNavBar getNavBar() {
        return mNavBar;
    }

}
