/*
 * Customises the Windmill app-load service. On an app load failure it builds a
 * CustomWMLErrorFragment from the error info and installs it in the router's page container,
 * passing the error details as Bundle arguments under WMLErrorFragment's keys. Page load errors
 * keep the parent behaviour and are also logged. showAppLoading skips the parent implementation
 * and only makes the navigation bar background transparent when the frame is a View.
 */
package com.daldafen.lite.module.container.business.miniapp.impl;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.lite.module.container.business.miniapp.ui.CustomWMLErrorFragment;
import com.daldafen.lite.module.container.utils.LogUtil;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.context.IWMLRouter;
import com.taobao.windmill.bundle.container.frame.INavBarFrame;
import com.taobao.windmill.bundle.container.router.PageManager;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.WMLRouter;
import com.taobao.windmill.bundle.container.router.fragment.WMLErrorFragment;
import com.taobao.windmill.container.R;
import com.taobao.windmill.service.IWMLAppLoadService;
import com.taobao.windmill.service.WMLAppLoadServiceImpl;

/**
 * 小程序加载服务 for TSH
 */
public class WMLAppLoadServiceAdapter extends WMLAppLoadServiceImpl {

    @Override
    public View getErrorView(Context context, IWMLAppLoadService.WMLErrorInfo errInfo) {
        return super.getErrorView(context, errInfo);
    }

    @Override
    public void onAppLoadError(Context context, final IWMLContext wmlContext, final IWMLAppLoadService.WMLErrorInfo errInfo) {
        Bundle args = new Bundle();
        args.putString(WMLErrorFragment.KEY_ERROR_TITLE, errInfo.errorTitle);
        args.putString(WMLErrorFragment.KEY_ERROR_DESC, errInfo.subTitle);
        args.putString(WMLErrorFragment.KEY_ERROR_CODE, errInfo.errCode);
        args.putString(WMLErrorFragment.KEY_ERROR_MSG, errInfo.errorMsg);
        args.putString(WMLErrorFragment.KEY_ERROR_LOGO, errInfo.errorLogo);
        // The back button is always hidden on this error page.
        args.putBoolean(WMLErrorFragment.KEY_HIDE_BACK_BTN, true);
        args.putString(WMLErrorFragment.KEY_BUTTON_TEXT, errInfo.buttonText);
        args.putString(WMLErrorFragment.KEY_BUTTON_NAV_URL, errInfo.buttonUrl);
        LogUtil.logError("AppLoadError", errInfo.errorTitle + " " + errInfo.subTitle + " " + errInfo.errCode + " "+ errInfo.errorMsg);
        // Fragment.instantiate creates the fragment from its class name and attaches args as its
        // arguments.
        Fragment fragment = Fragment.instantiate(context, CustomWMLErrorFragment.class.getName(), args);
        if (fragment instanceof WMLBaseFragment) {
            WMLBaseFragment baseFragment = (WMLBaseFragment) fragment;
            baseFragment.setActivity(baseFragment.getActivity());
        }

        // Only a WMLRouter exposes the page manager and stack used here; for any other router the
        // fragment is created but never shown.
        IWMLRouter router = wmlContext.getRouter();
        if (router instanceof WMLRouter) {
            PageManager pageManager = ((WMLRouter) router).getPageManager();
            // Any current page is cleared first, then a "homePage" entry is added to the page
            // stack before the error fragment is attached.
            if (pageManager.getCurrentFragment() != null) {
                ((WMLRouter) router).clearPage();
            }
            ((WMLRouter) router).getPageStack().add("homePage", null);
            FragmentManager fragmentManager = pageManager.getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.wml_fade_in, R.anim.wml_fade_out,
                    R.anim.wml_push_right_in, R.anim.wml_push_right_out);
            // The fragment goes into the tab page container under the tag "0".
            // commitAllowingStateLoss lets the commit proceed even after the activity state was
            // saved, at the cost of losing the change if that state is restored.
            ft.add(R.id.wml_tab_page_container, fragment, "0");
            ft.commitAllowingStateLoss();
            // The page manager records the new current fragment straight away, although the
            // transaction itself is carried out asynchronously.
            pageManager.updateCurrentFragment(fragment);
        }
    }

    @Override
    public void onPageLoadError(ViewGroup parent, IWMLContext context, IWMLAppLoadService.WMLErrorInfo errInfo) {
        // The parent still renders the page error; the override only adds a log line with title,
        // subtitle, code and message.
        super.onPageLoadError(parent, context, errInfo);
        LogUtil.logError("PageLoadError", errInfo.errorTitle + " " + errInfo.subTitle + " " + errInfo.errCode + " " + errInfo.errorMsg);
    }

    @Override
    public void showAppLoading(INavBarFrame navBarFrame, IWMLContext wmlContext) {
        // use custom navbar
        if (navBarFrame instanceof View) {
            ((View) navBarFrame).setBackgroundResource(com.daldafen.lite.module.container.R.color.transparent);
        }
    }
}
