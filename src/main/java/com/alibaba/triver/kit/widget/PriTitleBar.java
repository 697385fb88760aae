/*
 * Builds and drives a mini-app page's title bar: a TRiverTitleView holds the actions, and a
 * FrameLayout around it carries the background and is the view handed out by getContentView. The
 * constructors add the default actions, and attachPage then adds the page-specific left, center
 * and right actions and menu items. attachPage then applies text style, title, logo, background
 * and translucency from the page's window info and app. mPage is only set by attachPage, so most
 * setters must run after it. Under dark mode, a white bar color becomes black and "dark" text
 * becomes "light". Many ITitleBar methods are stubs that return false.
 */
package com.alibaba.triver.kit.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.IDebugConsole;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IDarkModeProxy;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.utils.SPUtils;
import com.taobao.windmill.bundle.container.utils.StatusBarUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.api.widget.ITransparentTitleView;
import com.alibaba.triver.kit.api.widget.action.IAppLogoAction;
import com.alibaba.triver.kit.api.widget.action.IAppNameAction;
import com.alibaba.triver.kit.api.widget.action.IBackableAction;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;
import com.alibaba.triver.kit.widget.action.PriBackAction;
import com.alibaba.triver.kit.widget.action.PriBackToHomeAction;
import com.alibaba.triver.kit.widget.action.PriCenterNameAction;
import com.alibaba.triver.kit.widget.action.PriCloseMoreAction;
import com.alibaba.triver.kit.widget.action.PriFavorAction;
import com.alibaba.triver.kit.widget.action.PriHomeAction;
import com.alibaba.triver.kit.widget.action.PriRightTextAction;
import com.alibaba.triver.kit.widget.action.TextAction;

import java.util.Map;

public class PriTitleBar implements ITitleBar, ITransparentTitleView {

    protected Context mContext;
    /**
     * Null until attachPage; setTranslucent, setTitle, reset and getTransparentTitle read it
     * directly, so they need attachPage to have run first.
     */
    protected Page mPage;
    /**
     * Either the view passed to the first constructor (when it is a FrameLayout) or a wrapper made
     * by addBackgroundView; setTranslucent swaps its background drawable, while the bar color
     * itself goes on mTitleView.
     */
    protected FrameLayout mWrapTitleLayout;
    protected TRiverTitleView mTitleView;
    /**
     * Last translucency applied by setTranslucent, which may differ from what was asked: non-home
     * pages become true unless navigationBarForceEnable is set and opaque was requested.
     */
    protected boolean isTranslucent;

    /**
     * Wraps an already inflated layout: the title view is looked up by id and its four action
     * groups are cleared first, so initTitleBar's close/more action does not sit next to actions
     * left over in the layout.
     */
    public PriTitleBar(View view){
        mTitleView = (TRiverTitleView) view.findViewById(R.id.triver_title_bar_view);
        mContext = view.getContext();
        mTitleView.clearLeftActions();
        mTitleView.clearBottomAction();
        mTitleView.clearCenterActions();
        mTitleView.clearRightActions();
        initTitleBar();
        // A FrameLayout root is reused as the background holder; any other root gets a new
        // wrapper, and the title view is moved out of that root into it.
        if(view instanceof FrameLayout){
            mWrapTitleLayout = (FrameLayout) view;
        } else {
            addBackgroundView();
        }
        // Under dark mode the wrapper is excluded from forced darkening; the colors are instead
        // swapped by hand in configBackground, loadData and setTranslucent.
        if (RVProxy.get(IDarkModeProxy.class) != null && RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(mContext)) {
            RVProxy.get(IDarkModeProxy.class).disableForceDark(mWrapTitleLayout);
        }
    }

    /**
     * Builds a fresh title view, so unlike the other constructor there are no inflated actions to
     * clear before initTitleBar.
     */
    public PriTitleBar(Context context) {
        this.mContext = context;
        mTitleView = new TRiverTitleView(mContext);
        initTitleBar();
        addBackgroundView();
        if (RVProxy.get(IDarkModeProxy.class) != null && RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(mContext)) {
            RVProxy.get(IDarkModeProxy.class).disableForceDark(mWrapTitleLayout);
        }
    }

    /**
     * A View can have only one parent, so the title view is first detached from any existing
     * parent; addView would otherwise throw IllegalStateException.
     */
    private void addBackgroundView() {
        if (mTitleView.getParent() != null){
            ViewGroup parentView = (ViewGroup) mTitleView.getParent();
            parentView.removeView(mTitleView);
        }
        //for background
        mWrapTitleLayout = new FrameLayout(mContext);
        mWrapTitleLayout.setId(R.id.triver_title_bar_view_container);
        mWrapTitleLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWrapTitleLayout.addView(mTitleView);
    }

    /**
     * Picks the bar background from window info: a non-empty navigationBarBackgroundBg image URL
     * wins over titleBarColor. Without window info both stay null, so setTitleBarBgColor receives
     * null and falls back to its default color.
     */
    private void configBackground() {
        String bgColor = null;
        String bgDrawableUrl = null;
        if (mPage.getWindowInfo() != null) {
            bgColor = mPage.getWindowInfo().titleBarColor;
            bgDrawableUrl = mPage.getWindowInfo().navigationBarBackgroundBg;
            // 适配夜间模式
            if (RVProxy.get(IDarkModeProxy.class) != null && RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(mContext)) {
                // Only a color that parses to opaque white is swapped, e.g. "#FFFFFF" becomes
                // "#000000" in dark mode; any other configured color is kept.
                if (CommonUtils.parseColor(bgColor) == Color.WHITE) {
                    bgColor = "#000000";
                }
            }
        }

        if(TextUtils.isEmpty(bgDrawableUrl)) {
            setTitleBarBgColor(bgColor);
        } else {
            setTitleBarBgDrawable(bgDrawableUrl);
        }
    }

    /**
     * The favor button needs three things: favor_enable set to the exact string "true" in the
     * remote config group, favor enabled for the app, and the page being the first tab. A missing
     * or empty config group gives false.
     */
    private boolean favorEnable(){
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("group_windmill_common");
        if (configs != null && !configs.isEmpty()) {
            String favorEnalbe = configs.get("favor_enable");
            if (TextUtils.equals(favorEnalbe, "true") && mPage.getApp().isFavorEnable()) {
                return mPage.isFirstTab();
            }
        }
        return false;
    }

    /**
     * Reads the _wml_push_in extra from the hosting Activity's intent; a non-Activity context
     * always counts as not pushed in.
     */
    private boolean isPushIn(){
        if(mContext instanceof Activity){
            Intent intent = ((Activity) mContext).getIntent();
            return intent.getBooleanExtra("_wml_push_in", false);
        }
        return false;
    }

    /**
     * Wires close and back clicks, then applies title, logo, text style, visibility flags, tag,
     * background and translucency in that order. Background comes before translucency because
     * setTranslucent may overwrite the bar color on home pages.
     */
    private void loadData() {
        mTitleView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPage.getApp().exit();
            }
        });
        mTitleView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先隐藏键盘
                try {
                    // Any failure while hiding the keyboard is swallowed, so backPressed below
                    // still runs.
                    InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null){
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                } catch (Throwable throwable) {
                }

                mPage.getApp().backPressed();
            }
        });
        if (mPage.getApp() != null) {
            // The app name is set first as the title; a non-home page's defaultTitle replaces it
            // further down.
            mTitleView.setTitle(mPage.getApp().getAppName());
        }
        if (mPage.getApp() != null) {
            mTitleView.setLogo(mPage.getApp().getAppLogo());
        }
        if (mPage != null && mPage.getWindowInfo() != null) {

            String titleBarStyle = mPage.getWindowInfo().navigationBarTextStyle;
            //适配夜间模式
            if (RVProxy.get(IDarkModeProxy.class) != null && RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(mContext)) {
                // In dark mode "dark" text is turned into "light", so it stays readable on the
                // darkened bar.
                if (TextUtils.equals(titleBarStyle, "dark")) {
                    titleBarStyle = "light";
                }
            }
            // The status bar decision is made before the empty-style default below, so an empty
            // style gives light status bar icons (false) and a "light" title style. The title
            // view's context is cast to Activity here, so the bar must live in an Activity.
            boolean isDark = "dark".equals(titleBarStyle);
            StatusBarUtils.changeStyle((Activity) mTitleView.getContext(), isDark);
            if (TextUtils.isEmpty(titleBarStyle)) {
                titleBarStyle = "light";
            }
            mTitleView.setStyle(titleBarStyle);
        } else {
            StatusBarUtils.changeStyle((Activity) mTitleView.getContext(), false);
            mTitleView.setStyle(null);
        }

        if (mPage.getWindowInfo() != null && mPage.getWindowInfo().defaultTitle != null) {
            // The home page keeps the app name even when a defaultTitle is configured.
            if(!mPage.isHomePage()){
                mTitleView.setTitle(mPage.getWindowInfo().defaultTitle);
            }
        }

        IAppNameAction appNameAction = mTitleView.getAction(IAppNameAction.class);
        if (appNameAction != null) {
            // The name is shown only when window info exists and showNavigationBarTitle is true;
            // otherwise it is GONE.
            appNameAction.setAppNameVisible(mPage.getWindowInfo() != null && mPage.getWindowInfo().showNavigationBarTitle ? View.VISIBLE : View.GONE);
        }

        IAppLogoAction appLogoAction = mTitleView.getAction(IAppLogoAction.class);
        if (appLogoAction != null) {
            // showNavigationBarLogo is checked for null, so an unset value hides the logo just
            // like false.
            if (mPage.getWindowInfo() != null && mPage.getWindowInfo().showNavigationBarLogo != null) {
                appLogoAction.setAppLogoVisible(mPage.getWindowInfo() != null && mPage.getWindowInfo().showNavigationBarLogo ? View.VISIBLE : View.GONE);
            } else {
                appLogoAction.setAppLogoVisible(View.GONE);
            }

        }

        mTitleView.setTag(mPage.getWindowInfo() != null ? mPage.getWindowInfo().navigationBarTag : null);

        // A page that turns the bar off has it hidden at once, without animation.
        if (mPage.getWindowInfo() != null && !mPage.getWindowInfo().showNavigationBar) {
            mTitleView.hideTitleBar(NavigatorBarAnimType.NULL);
        }

        // Translucency is applied last: it may replace the bar color just set by configBackground.
        configBackground();

        if(mPage.getWindowInfo() != null && mPage.getWindowInfo().translucent){
            this.setTranslucent(true);
        } else {
            this.setTranslucent(false);
        }

    }

    /**
     * Handles the keywords "share", "cart" and "service", exact match. All three share one
     * PriRightTextAction, which is reused when present, so a second call replaces its label and
     * listener instead of adding another button. Any other text, or no attached page, returns
     * false.
     */
    @Override
    public boolean addRightText(String text, final Map<String, Object> transformedView) {
        if (mPage != null) {
            if (TextUtils.equals(text, "share")) {
                TextAction addRightActionTextButton = mTitleView.getAction(PriRightTextAction.class);
                if (addRightActionTextButton == null) {
                    addRightActionTextButton = new PriRightTextAction();
                    mTitleView.addRightAction(addRightActionTextButton);
                }
                addRightActionTextButton.setButton(R.string.triver_share, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPage != null) {
                            // Share only raises the global onShare event with an empty payload;
                            // the app side handles the rest.
                            mPage.getApp().sendGlobalEvent("onShare", new JSONObject());
                        }
                    }
                });
                return true;
            } else if (TextUtils.equals(text, "cart")) {
                TextAction addRightActionTextButton = mTitleView.getAction(PriRightTextAction.class);
                if (addRightActionTextButton == null) {
                    addRightActionTextButton = new PriRightTextAction();
                    mTitleView.addRightAction(addRightActionTextButton);
                }
                addRightActionTextButton.setButton(R.string.triver_cart, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When transformedView is non-null, the caller's own map receives
                        // fromAppId; otherwise a new JSONObject is used.
                        Map<String, Object> data = transformedView;
                        if (data == null) {
                            data = new JSONObject();
                        }
                        data.put("fromAppId", mPage.getApp().getAppId());
                        // A new IEBizProxy is created on each click. Success and failure callbacks
                        // are both ignored.
                        IEBizProxy proxy = (IEBizProxy) ExtensionPoint.as(IEBizProxy.class).create();
                        proxy.openCart(mContext, mPage, data, new IEBizProxy.IEBizCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                //nothing
                            }

                            @Override
                            public void onFail(String errorCode, String errorMsg, JSONObject result) {
                                //nothing
                            }
                        });
                    }
                });
                return true;
            } else if (TextUtils.equals(text, "service")) {
                TextAction addRightActionTextButton = mTitleView.getAction(PriRightTextAction.class);
                if (addRightActionTextButton == null) {
                    addRightActionTextButton = new PriRightTextAction();
                    mTitleView.addRightAction(addRightActionTextButton);
                }
                addRightActionTextButton.setButton(R.string.triver_service, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as cart, but the proxy's openChat is called.
                        Map<String, Object> data = transformedView;
                        if (data == null) {
                            data = new JSONObject();
                        }
                        data.put("fromAppId", mPage.getApp().getAppId());
                        IEBizProxy proxy = (IEBizProxy) ExtensionPoint.as(IEBizProxy.class).create();
                        proxy.openChat(mContext, mPage, data, new IEBizProxy.IEBizCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                //nothing
                            }

                            @Override
                            public void onFail(String errorCode, String errorMsg, JSONObject result) {
                                //nothing
                            }
                        });
                    }
                });
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The page is stored first because configTitleBar and loadData read mPage. Actions already
     * present, such as those from initTitleBar, receive the page before the page-specific actions
     * are added.
     */
    @Override
    public void attachPage(Page page) {
        this.mPage = page;
        for (Action action : mTitleView.getActions()) {
            action.attatchPage(page);
        }
        mTitleView.attachPage(page);
        configTitleBar(page);
        loadData();
    }

    @Override
    public void clearBottomButtons() {
        if (null != mTitleView) {
            mTitleView.clearBottomAction();
        }
    }

    @Override
    public void clearCenterButtons() {
        if (null != mTitleView) {
            mTitleView.clearCenterActions();
        }
    }

    @Override
    public void clearLeftButtons() {
        if (null != mTitleView) {
            mTitleView.clearLeftActions();
        }
    }

    @Override
    public void clearRightButtons() {
        if (null != mTitleView) {
            mTitleView.clearRightActions();
        }
    }

    /**
     * Adds actions by page kind. Home pages (not pushed in) get a home button, menu items and
     * maybe favor. Other pages get a back button when they can go back. The menu is then set up
     * for the about page, the auth page, a root page that cannot go back, or any other page. The
     * menu object is the PriCloseMoreAction from initTitleBar.
     */
    protected void configTitleBar(Page page) {

        if (page.isHomePage() && !isPushIn()) {
            PriHomeAction homeAction = new PriHomeAction();
            homeAction.attatchPage(page);
            // The home action is added and its page attached before the favor check, so
            // resetWith(false) can adjust it when no favor button follows.
            mTitleView.addLeftAction(homeAction);
            IMenuAction menuAction = mTitleView.getAction(IMenuAction.class);
            menuAction.addItem(IMenuAction.MENU_TYPE.SHARE);
            menuAction.addItem(IMenuAction.MENU_TYPE.ABOUT);
            menuAction.addItem(IMenuAction.MENU_TYPE.COMMENT);
            if (favorEnable()) {
                PriFavorAction favorAction = new PriFavorAction(page);
                mTitleView.addRightAction(favorAction);
            } else {
                homeAction.resetWith(false);
            }
            View leftPanel = mTitleView.findViewById(R.id.left_panel);
            View rightPanel = mTitleView.findViewById(R.id.right_panel);
            // The left panel is laid out left of the right panel so a long app name cannot run
            // under the right-side buttons.
            RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) leftPanel.getLayoutParams();
            leftLayoutParams.addRule(RelativeLayout.LEFT_OF, rightPanel.getId());
            leftPanel.setLayoutParams(leftLayoutParams);
        } else {
            // Created for every non-home page but only added for auth pages or when
            // navigationBarForceEnable is set.
            PriCenterNameAction centerNameAction = new PriCenterNameAction();
            centerNameAction.attatchPage(page);
            // Pushed-in pages already got a back button in initTitleBar, so none is added here for
            // them.
            if (page.canGoback() && !isPushIn()) {
                Action priBackAction = new PriBackAction();
                priBackAction.attatchPage(page);
                mTitleView.addLeftAction(priBackAction);
            }
            final IMenuAction closeMoreAction = mTitleView.getAction(IMenuAction.class);
            // mPage is the same page here when called from attachPage, which sets it just before.
            boolean isAuthPage = TRiverUtils.isAuthPage(mPage.getPagePath());
            if (TRiverUtils.isAboutPage(mPage.getPagePath())) {
                if (!com.alibaba.triver.utils.CommonUtils.closeMenuAuthSettingEntrance()) {
                    // hasAuth runs on the NORMAL executor, and the menu item is then added on the
                    // UI executor, so the menu view is only changed on the UI thread.
                    RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mPage.getApp().hasAuth()) {
                                RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (closeMoreAction != null) {
                                            closeMoreAction.addItem(IMenuAction.MENU_TYPE.AUTHORIZE_SETTING);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            } else if (isAuthPage) {
                // An auth page with no history still gets a back button, and the complaints item
                // is dropped from its menu.
                if (!page.canGoback()) {
                    Action priBackAction = new PriBackAction();
                    priBackAction.attatchPage(page);
                    mTitleView.addLeftAction(priBackAction);
                    closeMoreAction.removeItem(IMenuAction.MENU_TYPE.COMPLAINTS);
                }
                closeMoreAction.addItem(IMenuAction.MENU_TYPE.HOME);
                mTitleView.addCenterAction(centerNameAction, 0);
            } else if (!page.canGoback()) {
                // A root page that cannot go back hides the menu's extra view, then gets the same
                // four items as a normal page.
                closeMoreAction.hideExtraView();
                closeMoreAction.addItem(IMenuAction.MENU_TYPE.HOME);
                closeMoreAction.addItem(IMenuAction.MENU_TYPE.SHARE);
                closeMoreAction.addItem(IMenuAction.MENU_TYPE.ABOUT);
                closeMoreAction.addItem(IMenuAction.MENU_TYPE.COMMENT);
                if(page.getWindowInfo() != null && page.getWindowInfo().navigationBarForceEnable) {
                    mTitleView.addCenterAction(centerNameAction, 0);
                }
            } else {
                closeMoreAction.addItem(IMenuAction.MENU_TYPE.HOME);
                closeMoreAction.addItem(IMenuAction.MENU_TYPE.SHARE);
                closeMoreAction.addItem(IMenuAction.MENU_TYPE.ABOUT);
                closeMoreAction.addItem(IMenuAction.MENU_TYPE.COMMENT);
                if(page.getWindowInfo() != null && page.getWindowInfo().navigationBarForceEnable) {
                    mTitleView.addCenterAction(centerNameAction, 0);
                }
            }
        }
        // In debug launches with the remote vConsole switch on, the debug item is added; if the
        // debug panel was left on in stored preferences, it is reopened at once for apps that
        // implement IDebugConsole.
        if (page.getApp() != null && CommonUtils.isMiniAppDebug(page.getApp().getStartParams()) && TROrangeController.enableVConsole()) {
            mTitleView.getAction(IMenuAction.class).addItem(IMenuAction.MENU_TYPE.DEBUG);
            if (SPUtils.readBoolean("show_debug_panel", false)) {
                if (this.mPage.getApp() instanceof IDebugConsole) {
                    ((IDebugConsole) this.mPage.getApp()).showDebugPanel(true);
                }
            }
        }
        //调试模式下显示开启代理选项
        if (page.getApp() != null && CommonUtils.isMiniAppDebug(page.getApp().getStartParams()) && !TROrangeController.closeOpenProxy()) {
            // Debug launches offer the open-proxy item unless the remote switch closes it.
            mTitleView.getAction(IMenuAction.class).addItem(IMenuAction.MENU_TYPE.OPEN_PROXY);
        }
    }

    /**
     * Like favorEnable, but does not check the app's own favor flag, and adds the favor button
     * right away. It needs an attached page and a non-empty config group.
     */
    @Override
    public void enableFavor() {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("group_windmill_common");
        if (configs != null && !configs.isEmpty() && mPage != null) {
            String favorEnalbe = configs.get("favor_enable");
            if (TextUtils.equals(favorEnalbe, "true") && mPage.isFirstTab()) {
                PriFavorAction favorAction = new PriFavorAction(mPage);
                mTitleView.addRightAction(favorAction);
            }
        }
    }

    /**
     * This and the other add/hide/show stubs below do nothing and report false.
     */
    @Override
    public boolean addLeftButton(Drawable drawable, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addLeftButton(String text, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addLeftText(String text, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightButton(Drawable drawable, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightButton(String text, View.OnClickListener onClickListener) {
        return false;
    }

    @Override
    public boolean addRightText(String text, View.OnClickListener onClickListener) {
        return false;
    }

    /**
     * Returns null when there is no title view or no action of that type.
     */
    @Override
    public <T> T getAction(Class<T> tClass) {
        if (null != mTitleView) {
            return mTitleView.getAction(tClass);
        }
        return null;
    }

    @Override
    public int getBarHeight() {
        return mTitleView.getBarHeight();
    }

    /**
     * Returns the wrapper, not the title view, so whatever the host adds to its layout also
     * carries the background set by setTranslucent.
     */
    @Override
    public View getContentView() {
        return mWrapTitleLayout;
    }

    @Override
    public View getDivider() {
        return null;
    }

    /**
     * Only a plain color background can be read. An image or any other drawable gives 0, which
     * looks the same as a fully transparent color.
     */
    @Override
    public long getTitleColor() {
        if (mTitleView.getContentBgDrawable() instanceof ColorDrawable) {
            return ((ColorDrawable) mTitleView.getContentBgDrawable()).getColor();
        } else {
            return 0;
        }
    }

    @Override
    public boolean hideBackButton() {
        return false;
    }

    @Override
    public boolean hideBackHome() {
        return false;
    }

    @Override
    public boolean hideShareMenu() {
        return false;
    }

    @Override
    public boolean hideTitleBar(NavigatorBarAnimType navigatorBarAnimType) {
        return false;
    }

    /**
     * Every bar gets the close/more action on the right. Pushed-in pages get a back button before
     * any page is known; attachPage later attaches the page to it.
     */
    protected void initTitleBar() {
        mTitleView.addRightAction(new PriCloseMoreAction(mTitleView));
        if(isPushIn()) {
            mTitleView.addLeftAction(new PriBackAction());
        }
    }

    @Override
    public boolean isTranslucent() {
        return isTranslucent;
    }

    @Override
    public void onDestroy() {
        if (null != mTitleView) {
            mTitleView.onDestroy();
        }
    }

    @Override
    public void onHide() {
        mTitleView.onHide();
    }

    @Override
    public void onShow() {
        mTitleView.onShow();
    }

    @Override
    public void removeAction(Action action) {
        if (null != mTitleView) {
            mTitleView.removeAction(action);
        }
    }

    /**
     * Re-applies background and translucency without rebuilding actions; needs an attached page.
     */
    @Override
    public void reset() {
        configBackground();
        setTranslucent(mPage.getWindowInfo() != null && mPage.getWindowInfo().translucent);
    }

    @Override
    public void resetBackground() {
        configBackground();
    }

    /**
     * All four groups are cleared before defaults and page actions are added again, so no action
     * is duplicated; attachPage must come after initTitleBar for the new actions to receive the
     * page.
     */
    @Override
    public void resetTitle(Page page) {
        clearBottomButtons();
        clearCenterButtons();
        clearLeftButtons();
        clearRightButtons();
        initTitleBar();
        attachPage(page);
    }

    /**
     * Alpha changes only while the title view's background is a ColorDrawable of color 0, which is
     * what setTranslucent sets on translucent bars. Any other background leaves alpha unchanged,
     * yet true is still returned.
     */
    @Override
    public boolean setAlpha(int i) {
        if (mTitleView.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) mTitleView.getBackground()).getColor() == 0) {
            mTitleView.setTitleBarAlpha(i);
        }
        return true;
    }

    @Override
    public boolean setBackButton(String text) {
        return false;
    }

    @Override
    public boolean setBorderBottomColor(String color) {
        return false;
    }

    @Override
    public boolean setLogo(String text) {
        mTitleView.setLogo(text);
        return true;
    }

    /**
     * Only the exact string "dark" gives dark status bar icons; the style string goes to the title
     * view unchanged.
     */
    @Override
    public boolean setStyle(String style) {
        boolean isDark = "dark".equals(style);
        StatusBarUtils.changeStyle((Activity) mTitleView.getContext(), isDark);
        mTitleView.setStyle(style);
        return true;
    }

    /**
     * The first tab keeps its title and reports false.
     */
    @Override
    public boolean setTitle(String title, String detail, String desc, String img) {
        if (mPage.isFirstTab()) {
            return false;
        }
        mTitleView.setTitle(title);
        return true;
    }

    /**
     * Applied only without a page, on the home page, or with navigationBarForceEnable; other pages
     * ignore the call. An empty color becomes "#111111", e.g. setTitleBarBgColor(null) on the home
     * page paints #111111.
     */
    @Override
    public void setTitleBarBgColor(String bgColor) {
        if(mPage == null || mPage.isHomePage() || (mPage.getWindowInfo() != null && mPage.getWindowInfo().navigationBarForceEnable)) {
            if(TextUtils.isEmpty(bgColor)){
                bgColor = "#111111";
            }
            mTitleView.setTitleBarBgColor(CommonUtils.parseColor(bgColor));
        }
    }

    @Override
    public void setTitleBarBgDrawable(String drawableUrl) {
        if(mPage == null || mPage.isHomePage() || (mPage.getWindowInfo() != null && mPage.getWindowInfo().navigationBarForceEnable)) {
            // The image is loaded with blurRadius 1 through the image proxy. The result arrives in
            // a callback, so it can land after later background changes, and a null drawable
            // leaves the current background.
            IImageProxy.ImageStrategy strategy = new IImageProxy.ImageStrategy();
            strategy.blurRadius = 1;
            RVProxy.get(IImageProxy.class).loadImage(drawableUrl, strategy, new IImageProxy.ImageListener() {
                @Override
                public void onImageFinish(Drawable drawable) {
                    if(drawable == null){
                        return;
                    }
                    mTitleView.setTitleBarBgDrawable(drawable);
                }
            });
        }

    }

    /**
     * Home pages follow the argument. Other pages turn opaque only when navigationBarForceEnable
     * is set and false is passed; every other call makes them translucent. A translucent bar's
     * wrapper then gets a backdrop chosen by text style, and a home page with no titleBarColor and
     * no navigationBarTitleBg gets a matching solid color.
     */
    @Override
    public boolean setTranslucent(boolean isTranslucent) {
        // Opaque means a white title view background at full alpha (255); translucent means a
        // color-0 background at alpha 0.
        if(mPage.isHomePage()){
            this.isTranslucent = isTranslucent;
            if (isTranslucent) {
                mTitleView.setTitleBarAlpha(0);
                mTitleView.setBackgroundColor(0);
            } else {
                mTitleView.setBackgroundResource(android.R.color.white);
                mTitleView.setTitleBarAlpha(255);
            }
        } else {
            if (mPage.getWindowInfo() != null && mPage.getWindowInfo().navigationBarForceEnable && !isTranslucent) {
                mTitleView.setBackgroundResource(android.R.color.white);
                mTitleView.setTitleBarAlpha(255);
                this.isTranslucent = false;
            } else {
                mTitleView.setTitleBarAlpha(0);
                mTitleView.setBackgroundColor(0);
                this.isTranslucent = true;
            }
        }

        if (this.isTranslucent) {
            // "light" text gets the dark backdrop; an unconfigured home page also gets a black
            // bar.
            if (mPage != null && mPage.getWindowInfo() != null && TextUtils.equals(mPage.getWindowInfo().navigationBarTextStyle, "light")) {
                mWrapTitleLayout.setBackgroundResource(R.drawable.triver_miniapp_pri_titlebar_bg_dark);
                if(mPage.isHomePage() && TextUtils.isEmpty(mPage.getWindowInfo().titleBarColor) && TextUtils.isEmpty(mPage.getWindowInfo().navigationBarTitleBg)) {
                    // 未配置时，强行加黑色背景 #000000
                    setTitleBarBgColor("#000000");
                }
            } else if (mPage != null && mPage.getWindowInfo() != null && TextUtils.equals(mPage.getWindowInfo().navigationBarTextStyle, "dark")) {
                // 适配夜间模式
                if (RVProxy.get(IDarkModeProxy.class) != null && RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(mContext)) {
                    mWrapTitleLayout.setBackgroundResource(R.drawable.triver_miniapp_pri_titlebar_bg_dark);
                    // 已配置导航栏颜色值，则以颜色配置为准
                    if (!TextUtils.isEmpty(mPage.getWindowInfo().titleBarColor) && TextUtils.isEmpty(mPage.getWindowInfo().navigationBarTitleBg)) {
                        // A configured color stays unless it is white, which turns black in dark
                        // mode.
                        if (CommonUtils.parseColor(mPage.getWindowInfo().titleBarColor) == Color.WHITE) {
                            setTitleBarBgColor("#000000");
                        }
                        // 未配置时，强行加黑色背景 #000000
                    } else if (mPage.isHomePage() && TextUtils.isEmpty(mPage.getWindowInfo().titleBarColor) && TextUtils.isEmpty(mPage.getWindowInfo().navigationBarTitleBg)) {
                        setTitleBarBgColor("#000000");
                    }
                } else {
                    mWrapTitleLayout.setBackgroundResource(R.drawable.triver_miniapp_pri_titlebar_bg_light);
                    if (mPage.isHomePage() && TextUtils.isEmpty(mPage.getWindowInfo().titleBarColor) && TextUtils.isEmpty(mPage.getWindowInfo().navigationBarTitleBg)) {
                        // 未配置时，强行加白色背景 #FFFFFF
                        setTitleBarBgColor("#FFFFFF");
                    }
                }
            } else {
                // A missing or unknown text style is treated like "light": dark backdrop, and
                // black for an unconfigured home page.
                mWrapTitleLayout.setBackgroundResource(R.drawable.triver_miniapp_pri_titlebar_bg_dark);
                // 未配置时，强行加黑色背景 #000000
                if (mPage.isHomePage() && mPage.getWindowInfo() != null && TextUtils.isEmpty(mPage.getWindowInfo().titleBarColor) && TextUtils.isEmpty(mPage.getWindowInfo().navigationBarTitleBg)) {
                    setTitleBarBgColor("#000000");
                }
            }
        }
        return true;
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    /**
     * Only for non-home pages that cannot go back. Any back action is removed first, so the two
     * never show together. An existing back-to-home action is reused rather than added twice.
     */
    @Override
    public boolean showBackToHomepage() {
        if (mPage != null && !mPage.isHomePage() && !mPage.canGoback()) {
            IBackableAction backableAction = mTitleView.getAction(IBackableAction.class);
            if (backableAction != null) {
                mTitleView.removeAction((Action) backableAction);
            }
            PriBackToHomeAction backToHomeAction = mTitleView.getAction(PriBackToHomeAction.class);
            if (backToHomeAction == null) {
                backToHomeAction = new PriBackToHomeAction();
                backToHomeAction.attatchPage(mPage);
                mTitleView.addLeftAction(backToHomeAction);
            }
            backToHomeAction.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean showTitleBar(NavigatorBarAnimType navigatorBarAnimType) {
        return false;
    }

    @Override
    public boolean setLogo(Drawable drawable) {
        mTitleView.setLogo(drawable);
        return true;
    }

    /**
     * A null title is refused, and the first tab keeps its title; subtitle, icon and desc are not
     * used.
     */
    @Override
    public boolean setTitle(String title, String subtitle, Drawable iconDrawable, String desc) {
        if (title == null) {
            return false;
        }
        if (mPage.isFirstTab()) {
            return false;
        }
        mTitleView.setTitle(title);
        return true;
    }

    /**
     * Same page rule as the color setter; other pages ignore the drawable.
     */
    @Override
    public void setTitleBarBgDrawable(Drawable drawable) {
        if(mPage == null || mPage.isHomePage() || (mPage.getWindowInfo() != null && mPage.getWindowInfo().navigationBarForceEnable)) {
            mTitleView.setTitleBarBgDrawable(drawable);
        }
    }

    @Override
    public String getTransparentTitle() {
        // Read from the page's start params; may be null when unset.
        String transparentTitle = BundleUtils.getString(this.mPage.getStartParams(), "transparentTitle");
        // On the home page "always" is downgraded to "auto"; any other value is returned
        // unchanged.
        if(mPage.isHomePage() && TextUtils.equals(transparentTitle, "always")) {
            return "auto";
        }
        return transparentTitle;
    }
}
