/*
 * Builds and drives a mini-app page's title bar on top of a TRiverTitleView inside a FrameLayout
 * container. Both constructors install the default right-side close/more action, plus a back
 * action when the hosting activity was pushed in. attachPage then binds the page to the actions
 * and picks the left, centre and menu items from the page's kind. loadData wires the click
 * handlers, status bar style, title, name and logo visibility, background and translucency from
 * the page's window info. resetTitle clears every slot and replays that sequence for a new page,
 * and many ITitleBar operations are unsupported and return false.
 */
package com.alibaba.ariver.daldafen.actionbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.model.MenuInfoCache;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.model.WindowInfoModel;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.StatusBarUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.api.widget.ITransparentTitleView;
import com.alibaba.triver.kit.api.widget.action.IAppLogoAction;
import com.alibaba.triver.kit.api.widget.action.IAppNameAction;
import com.alibaba.triver.kit.api.widget.action.IBackableAction;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;
import com.alibaba.triver.kit.widget.TRiverTitleView;
import com.alibaba.triver.kit.widget.action.PriBackAction;
import com.alibaba.triver.kit.widget.action.PriBackToHomeAction;
import com.alibaba.triver.kit.widget.action.PriCenterNameAction;
import com.alibaba.triver.kit.widget.action.PriCloseMoreAction;
import com.alibaba.triver.kit.widget.action.PriFavorAction;
import com.alibaba.triver.kit.widget.action.PriHomeAction;
import com.alibaba.triver.kit.widget.action.TextAction;

import java.util.Map;

public class TxpBasePriTitleBar implements ITitleBar, ITransparentTitleView {

    /**
     * Inner view that holds the left, centre, right and bottom actions; almost every bar operation
     * delegates to it.
     */
    protected TRiverTitleView mTitleView;

    /**
     * Container handed out by getContentView: either the view given to the constructor or a
     * FrameLayout built around mTitleView.
     */
    protected FrameLayout mWrapTitleLayout;

    /**
     * When this is an Activity it supplies the push-in intent flag, the fallback back handling and
     * the window for status bar flags.
     */
    protected Context mContext;

    /**
     * Set by attachPage. reset, setTranslucent, getTransparentTitle and loadData read it without a
     * null check, so attachPage must run before them.
     */
    protected Page mPage;

    /**
     * Last state decided by setTranslucent, which may differ from the value passed to it.
     */
    protected boolean isTranslucent;

    /**
     * The view must be a FrameLayout holding a TRiverTitleView with id triver_title_bar_view. All
     * four slots are cleared before initTitleBar, so only this class's own actions remain.
     */
    public TxpBasePriTitleBar(View view) {
        mWrapTitleLayout = (FrameLayout) view;
        mTitleView = (TRiverTitleView) view.findViewById(R.id.triver_title_bar_view);
        mContext = view.getContext();
        mTitleView.clearLeftActions();
        mTitleView.clearBottomAction();
        mTitleView.clearCenterActions();
        mTitleView.clearRightActions();
        initTitleBar();
    }

    /**
     * Creates the title view in code, adds the default actions, then wraps it in a new container.
     */
    public TxpBasePriTitleBar(Context context) {
        mContext = context;
        mTitleView = new TRiverTitleView(mContext);
        initTitleBar();
        addBackgroundView();
    }

    /**
     * A view can have only one parent, so the title view is detached first; otherwise addView
     * below would throw.
     */
    private void addBackgroundView() {
        if (mTitleView.getParent() != null) {
            ((ViewGroup)mTitleView.getParent()).removeView(mTitleView);
        }
        mWrapTitleLayout = new FrameLayout(mContext);
        mWrapTitleLayout.setId(R.id.triver_title_bar_view_container);
        mWrapTitleLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWrapTitleLayout.addView(mTitleView);
    }

    /**
     * A non-empty navigationBarBackgroundBg image takes precedence over titleBarColor. Example:
     * titleBarColor "#ff0000" with an empty image uses the colour path. With no window info, both
     * values stay null and setTitleBarBgColor falls back to its default grey.
     */
    private void configBackground() {
        String color = null, drawable = null;
        WindowInfoModel windowInfo = mPage.getWindowInfo();
        if (windowInfo != null) {
            color = mPage.getWindowInfo().titleBarColor;
            drawable = mPage.getWindowInfo().navigationBarBackgroundBg;
        }
        if (TextUtils.isEmpty(drawable)) {
            setTitleBarBgColor(color);
        } else {
            setTitleBarBgDrawable(drawable);
        }
    }

    /**
     * True only when the remote config group holds favor_enable exactly "true", the app allows
     * favourites and the page is the first tab. A missing or empty group gives false.
     */
    private boolean favorEnable() {
        boolean enable = false;
        Map<String, String> configs =  RVProxy.get(IConfigProxy.class).getConfigsByGroup("group_windmill_common");
        if (configs != null && !configs.isEmpty()) {
            enable = TextUtils.equals("true", configs.get("favor_enable"));
        }
        return enable && mPage.getApp().isFavorEnable() && mPage.isFirstTab();
    }

    /**
     * 是否是push进来的页面
     */
    private boolean isPushIn() {
        // Gives false whenever the context is not an Activity, since the flag is read from the
        // activity's intent.
        return mContext instanceof Activity && ((Activity) mContext).getIntent().getBooleanExtra("_wml_push_in", false);
    }

    /**
     * Called last by attachPage, after configTitleBar has placed the actions, so the name and logo
     * actions it looks up already exist. The title view's context is cast to Activity here, so the
     * bar must be built from an Activity.
     */
    private void loadData() {
        // Closing exits the whole app, not just the current page.
        mTitleView.setOnCloseClickListener(view -> mPage.getApp().exit());
        // The keyboard is hidden first, and any failure doing so is swallowed so navigation still
        // happens. The app handles back when the page can go back; otherwise the activity's own
        // back handling runs.
        mTitleView.setOnBackClickListener(view -> {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow((view).getWindowToken(), 0);
            } catch (Throwable ignore) { }
            if (mPage.canGoback()) {
                mPage.getApp().backPressed();
            } else if (mContext instanceof Activity) {
                ((Activity) mContext).onBackPressed();
            }
        });
        // Status bar icons turn dark only when the text style is exactly "dark"; any other value,
        // or no window info, gives the light style.
        if (mPage != null && mPage.getWindowInfo() != null) {
            StatusBarUtils.changeStyle((Activity) mTitleView.getContext(), "dark".equals(mPage.getWindowInfo().navigationBarTextStyle));
            mTitleView.setStyle(mPage.getWindowInfo().navigationBarTextStyle);
        } else {
            StatusBarUtils.changeStyle((Activity) mTitleView.getContext(), false);
            mTitleView.setStyle(null);
        }
        // The home page keeps its own header, so the default title is applied only to other pages.
        if (mPage.getWindowInfo() != null && mPage.getWindowInfo().defaultTitle != null && !mPage.isHomePage()) {
            mTitleView.setTitle(mPage.getWindowInfo().defaultTitle);
        }
        // These visibility rules apply to pages that are not the first tab, and to every page of
        // an app with sub type "13". The name stays hidden unless showNavigationBarTitle is true.
        // The logo is shown when showNavigationBarLogo is unset.
        if (!mPage.isFirstTab() || "13".equals(mPage.getApp().getAppSubType())) {
            IAppNameAction appNameAction = mTitleView.getAction(IAppNameAction.class);
            if (appNameAction != null) {
                appNameAction.setAppNameVisible(mPage.getWindowInfo() != null && mPage.getWindowInfo().showNavigationBarTitle ? View.VISIBLE : View.GONE);
            }
            IAppLogoAction appLogoAction = mTitleView.getAction(IAppLogoAction.class);
            if (appLogoAction != null) {
                if (mPage.getWindowInfo() != null && mPage.getWindowInfo().showNavigationBarLogo != null) {
                    appLogoAction.setAppLogoVisible(mPage.getWindowInfo() != null && mPage.getWindowInfo().showNavigationBarLogo ? View.VISIBLE : View.GONE);
                } else {
                    appLogoAction.setAppLogoVisible(View.VISIBLE);
                }
            }
        }
        mTitleView.setTag(mPage.getWindowInfo() != null ? mPage.getWindowInfo().navigationBarTag : null);
        // Background must be applied before translucency, because setTranslucent may overwrite the
        // home page colour with black or white.
        configBackground();
        setTranslucent(mPage.getWindowInfo() != null && mPage.getWindowInfo().translucent);
        // A right-side entry cached on the app is re-applied each time a page is attached.
        MenuInfoCache data = mPage.getApp().getData(MenuInfoCache.class);
        if (data != null) {
            addRightText(data.getEvent(), data.getData());
        }
    }

    /**
     * Only the events "share", "cart" and "service" are handled; any other name, the home page or
     * a missing page returns false. Each event reuses the single TextAction if one exists, so a
     * later call relabels that button instead of adding a second one.
     */
    @Override
    public boolean addRightText(String event, Map<String, Object> data) {
        if (mPage == null || mPage.isHomePage()) {
            return false;
        }
        if (TextUtils.equals(event, "share")) {
            TextAction actionView = mTitleView.getAction(TextAction.class);
            if (actionView == null) {
                actionView = new TextAction();
                mTitleView.addRightAction(actionView);
            }
            // Sharing sends a global onShare event with an empty JSON payload to the app.
            actionView.setButton(R.string.triver_share, (view) -> {
                if (mPage != null) {
                    mPage.getApp().sendGlobalEvent("onShare", new JSONObject());
                }
            });
            return true;
        } else if (TextUtils.equals(event, "cart")) {
            TextAction actionView = mTitleView.getAction(TextAction.class);
            if (actionView == null) {
                actionView = new TextAction();
                mTitleView.addRightAction(actionView);
            }
            actionView.setButton(R.string.triver_cart, (view) -> {
                // The caller's map is written into at click time, adding fromAppId; a null map is
                // replaced by a new JSONObject. Success and failure callbacks are left empty.
                Map params = data;
                if (params == null) {
                    params = new JSONObject();
                }
                params.put("fromAppId", mPage.getApp().getAppId());
                ExtensionPoint.as(IEBizProxy.class).create().openCart(mContext, mPage, params, new IEBizProxy.IEBizCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {

                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg, JSONObject extra) {

                    }
                });
            });
            return true;
        } else if (TextUtils.equals(event, "service")) {
            TextAction actionView = mTitleView.getAction(TextAction.class);
            if (actionView == null) {
                actionView = new TextAction();
                mTitleView.addRightAction(actionView);
            }
            actionView.setButton(R.string.triver_service, (view) -> {
                // Same pattern as the cart button, but it opens the chat screen instead.
                Map params = data;
                if (params == null) {
                    params = new JSONObject();
                }
                params.put("fromAppId", mPage.getApp().getAppId());
                ExtensionPoint.as(IEBizProxy.class).create().openChat(mContext, mPage, params, new IEBizProxy.IEBizCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {

                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg, JSONObject extra) {

                    }
                });
            });
            return true;
        }
        return false;
    }

    @Override
    public void attachPage(Page page) {
        mPage = page;
        for(Action action : mTitleView.getActions()) {
            action.attatchPage(page);
        }
        mTitleView.attachPage(page);
        configTitleBar(page);
        loadData();
    }

    @Override
    public void clearBottomButtons() {
        if (mTitleView != null) {
            mTitleView.clearBottomAction();
        }
    }

    @Override
    public void clearCenterButtons() {
        if (mTitleView != null) {
            mTitleView.clearCenterActions();
        }
    }

    @Override
    public void clearLeftButtons() {
        if (mTitleView != null) {
            mTitleView.clearLeftActions();
        }
    }

    @Override
    public void clearRightButtons() {
        if (mTitleView != null) {
            mTitleView.clearRightActions();
        }
    }

    /**
     * Home-page treatment applies only when the home page was not pushed in. A pushed-in home page
     * is laid out like any other page.
     */
    protected void configTitleBar(Page page) {
        boolean isHome = page.isHomePage() && !isPushIn();
        if (isHome) {
            PriHomeAction priHomeAction = new PriHomeAction();
            priHomeAction.attatchPage(page);
            // A favourite button is added when enabled; otherwise the home action is reset with
            // false.
            mTitleView.addLeftAction(priHomeAction);
            // This menu action comes from the PriCloseMoreAction added by initTitleBar, so that
            // method must have run before this one.
            IMenuAction menuAction = mTitleView.getAction(IMenuAction.class);
            menuAction.addItem(IMenuAction.MENU_TYPE.SHARE);
            menuAction.addItem(IMenuAction.MENU_TYPE.ABOUT);
            if (favorEnable()) {
                mTitleView.addRightAction(new PriFavorAction(page));
            } else {
                priHomeAction.resetWith(false);
            }
        } else {
            PriCenterNameAction centerName = new PriCenterNameAction();
            centerName.attatchPage(page);
            // Pushed-in pages already got a back action in initTitleBar, so none is added here.
            if (page.canGoback() && !isPushIn()) {
                Action backAction = new PriBackAction();
                backAction.attatchPage(page);
                mTitleView.addLeftAction(backAction);
            }

            IMenuAction menuAction = mTitleView.getAction(IMenuAction.class);
            // About page: the menu gets only an authorize-settings item, and only when the app has
            // authorizations. Auth page: a home item and the centre name at index 2. Pages that
            // cannot go back hide the extra view before adding home, share and about. Other pages
            // add home, share and about, and the centre name appears only when
            // navigationBarForceEnable is set.
            if (TRiverUtils.isAboutPage(mPage.getPagePath())) {
                if (mPage.getApp().hasAuth()) {
                    menuAction.addItem(IMenuAction.MENU_TYPE.AUTHORIZE_SETTING);
                }
            } else if (TRiverUtils.isAuthPage(mPage.getPagePath())) {
                menuAction.addItem(IMenuAction.MENU_TYPE.HOME);
                mTitleView.addCenterAction(centerName, 2);
            } else if (!page.canGoback()) {
                menuAction.hideExtraView();
                menuAction.addItem(IMenuAction.MENU_TYPE.HOME);
                menuAction.addItem(IMenuAction.MENU_TYPE.SHARE);
                menuAction.addItem(IMenuAction.MENU_TYPE.ABOUT);
                if (page.getWindowInfo() != null && page.getWindowInfo().navigationBarForceEnable) {
                    mTitleView.addCenterAction(centerName, 2);
                }
            } else {
                menuAction.addItem(IMenuAction.MENU_TYPE.HOME);
                menuAction.addItem(IMenuAction.MENU_TYPE.SHARE);
                menuAction.addItem(IMenuAction.MENU_TYPE.ABOUT);
                if (page.getWindowInfo() != null && page.getWindowInfo().navigationBarForceEnable) {
                    mTitleView.addCenterAction(centerName, 2);
                }
            }
        }
    }

    /**
     * Uses the same config test as favorEnable but skips the app-level isFavorEnable check. It
     * does nothing before a page is attached.
     */
    @Override
    public void enableFavor() {
        Map<String, String> configs =  RVProxy.get(IConfigProxy.class).getConfigsByGroup("group_windmill_common");
        if (configs == null || configs.isEmpty() || mPage == null) {
            return;
        }
        if (TextUtils.equals("true", configs.get("favor_enable")) && mPage.isFirstTab()) {
            mTitleView.addRightAction(new PriFavorAction(mPage));
        }
    }

    @Override
    public <T> T getAction(Class<T> clazz) {
        if (mTitleView != null) {
            return mTitleView.getAction(clazz);
        }
        return null;
    }

    @Override
    public int getBarHeight() {
            return mTitleView.getBarHeight();
    }

    @Override
    public View getContentView() {
        return mWrapTitleLayout;
    }

    /**
     * The ARGB int is widened with its sign, so opaque white 0xFFFFFFFF comes back as -1. An image
     * or missing background returns 0.
     */
    @Override
    public long getTitleColor() {
        return mTitleView.getContentBgDrawable() instanceof ColorDrawable ? ((ColorDrawable)mTitleView.getContentBgDrawable()).getColor() : 0;
    }

    @Override
    public String getTransparentTitle() {
        // On the home page an "always" value is downgraded to "auto"; every other value passes
        // through unchanged.
        String ret = BundleUtils.getString(mPage.getStartParams(), "transparentTitle");
        if (mPage.isHomePage() && TextUtils.equals(ret, "always")) {
            ret = "auto";
        }
        return ret;
    }

    /**
     * Run by both constructors and by resetTitle. A back action added here has no page yet;
     * attachPage later binds it in its loop over all actions.
     */
    protected void initTitleBar() {
        mTitleView.addRightAction(new PriCloseMoreAction(mTitleView));
        if (isPushIn()) {
            mTitleView.addLeftAction(new PriBackAction());
        }
    }

    @Override
    public boolean isTranslucent() {
        return isTranslucent;
    }

    @Override
    public void onDestroy() {
        if (mTitleView != null) {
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
        if (mTitleView != null) {
            mTitleView.removeAction(action);
        }
    }

    /**
     * Re-applies background and translucency from the current page's window info without touching
     * the actions.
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
     * The order matters: the slots are emptied, initTitleBar recreates the close/more action that
     * configTitleBar needs for menu items, and then the page is attached.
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

    @Override
    public boolean setLogo(String logoUrl) {
        mTitleView.setLogo(logoUrl);
        return true;
    }

    @Override
    public boolean setStyle(String style) {
        // Uses the same rule as loadData: dark status bar icons only for "dark".
        StatusBarUtils.changeStyle((Activity) mTitleView.getContext(), "dark".equals(style));
        mTitleView.setStyle(style);
        return true;
    }

    /**
     * Subtitle, icon and click arguments are ignored. A null title is passed through, whereas the
     * Drawable overload rejects a null title.
     */
    @Override
    public boolean setTitle(String title, String subTitle, String icon, String iconClick) {
        mTitleView.setTitle(title);
        return true;
    }

    /**
     * Takes effect only with no page, on the home page, or when window info forces the bar;
     * otherwise the call is silently ignored. A null or empty colour becomes "#f4f4f4".
     */
    @Override
    public void setTitleBarBgColor(String color) {
        if ((mPage == null || mPage.isHomePage())
                || (mPage.getWindowInfo() != null && mPage.getWindowInfo().navigationBarForceEnable)) {
            String alter = TextUtils.isEmpty(color) ? "#f4f4f4" : color;
            mTitleView.setTitleBarBgColor(CommonUtils.parseColor(alter));
        }
    }

    @Override
    public void setTitleBarBgDrawable(String drawable) {
        if ((mPage == null || mPage.isHomePage())
                || (mPage.getWindowInfo() != null && mPage.getWindowInfo().navigationBarForceEnable)) {
            // The image loads asynchronously with blur radius 1. A null result leaves the current
            // background unchanged.
            IImageProxy.ImageStrategy strategy = new IImageProxy.ImageStrategy();
            strategy.blurRadius = 1;
            RVProxy.get(IImageProxy.class).loadImage(drawable, strategy,
                drawable1 -> {
                    if (drawable1 == null) {
                        return;
                    }
                    mTitleView.setTitleBarBgDrawable(drawable1);
                });
        }
    }

    @Override
    public void setTitleBarBgDrawable(Drawable drawable) {
        // Uses the same gate as the colour setter, so other pages keep their background.
        if ((mPage == null || mPage.isHomePage())
                || (mPage.getWindowInfo() != null && mPage.getWindowInfo().navigationBarForceEnable)) {
            mTitleView.setTitleBarBgDrawable(drawable);
        }
    }

    /**
     * The home page follows the argument. A non-home page with navigationBarForceEnable and false
     * becomes opaque white. Every other non-home page ends transparent whatever is passed, so
     * false there still leaves isTranslucent true. Always returns true.
     */
    @Override
    public boolean setTranslucent(boolean translucent) {
        if (mPage.isHomePage()) {
            isTranslucent = translucent;
            if (isTranslucent) {
                mTitleView.setTitleBarAlpha(0);
                mTitleView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                mTitleView.setBackgroundResource(android.R.color.white);
                mTitleView.setTitleBarAlpha(255);
            }
        } else if (mPage.getWindowInfo() != null && mPage.getWindowInfo().navigationBarForceEnable && !translucent) {
            mTitleView.setBackgroundResource(android.R.color.white);
            mTitleView.setTitleBarAlpha(255);
            isTranslucent = false;
        } else {
            mTitleView.setTitleBarAlpha(0);
            mTitleView.setBackgroundColor(Color.TRANSPARENT);
            isTranslucent = true;
        }
        if (isTranslucent) {
            // The light-status-bar flag is added on API 23 and above for AppCompat activities,
            // keeping the existing visibility bits.
            if (mContext instanceof AppCompatActivity && Build.VERSION.SDK_INT >= 23) {
                int visibility = ((AppCompatActivity) mContext).getWindow().getDecorView().getSystemUiVisibility();
                ((AppCompatActivity) mContext).getWindow().getDecorView().setSystemUiVisibility(visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // On a home page with neither titleBarColor nor navigationBarTitleBg, light text gets
            // a black bar and dark text a white one. Any other style also gets black, provided
            // window info exists. These calls pass setTitleBarBgColor's gate because the page is
            // the home page.
            if (mPage != null && mPage.getWindowInfo() != null && TextUtils.equals(mPage.getWindowInfo().navigationBarTextStyle, "light")) {
                if (mPage.isHomePage() && TextUtils.isEmpty(mPage.getWindowInfo().titleBarColor) && TextUtils.isEmpty(mPage.getWindowInfo().navigationBarTitleBg)) {
                    setTitleBarBgColor("#000000");
                }
            } else if (mPage != null && mPage.getWindowInfo() != null && TextUtils.equals(mPage.getWindowInfo().navigationBarTextStyle, "dark")) {
                if (mPage.isHomePage() && TextUtils.isEmpty(mPage.getWindowInfo().titleBarColor) && TextUtils.isEmpty(mPage.getWindowInfo().navigationBarTitleBg)) {
                    setTitleBarBgColor("#FFFFFF");
                }
            } else {
                if (mPage.isHomePage()) {
                    if (mPage.getWindowInfo() != null && TextUtils.isEmpty(mPage.getWindowInfo().titleBarColor) && TextUtils.isEmpty(mPage.getWindowInfo().navigationBarTitleBg)) {
                        setTitleBarBgColor("#000000");
                    }
                }
            }

        }
        return true;
    }

    /**
     * Applies only to non-home pages that cannot go back. Any backable action is swapped for a
     * back-to-home action, reusing an existing one rather than adding a duplicate.
     */
    @Override
    public boolean showBackToHomepage() {
        if (mPage == null || mPage.isHomePage() || mPage.canGoback()) {
            return false;
        }
        IBackableAction backAction = mTitleView.getAction(IBackableAction.class);
        if (backAction != null) {
            mTitleView.removeAction((Action) backAction);
        }
        PriBackToHomeAction toHomeAction = mTitleView.getAction(PriBackToHomeAction.class);
        if (toHomeAction == null) {
            toHomeAction = new PriBackToHomeAction();
            toHomeAction.attatchPage(mPage);
            mTitleView.addLeftAction(toHomeAction);
        }
        toHomeAction.show();
        return true;
    }

    @Override
    public View getDivider() {
        // This bar has no separate divider view.
        return null;
    }

    @Override
    public boolean setLogo(Drawable icon) {
        mTitleView.setLogo(icon);
        return true;
    }

    /**
     * This and the following button, border, bar animation and menu operations are unsupported and
     * report false.
     */
    @Override
    public boolean addLeftButton(String icon, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addLeftButton(Drawable icon, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addRightButton(String icon, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addRightButton(Drawable icon, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean hideBackButton() {
        return false;
    }

    @Override
    public boolean setBorderBottomColor(String color) {
        return false;
    }

    @Override
    public boolean setAlpha(int alpha) {
        // Reports success without changing any alpha.
        return true;
    }

    @Override
    public boolean addLeftText(String text, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addRightText(String text, View.OnClickListener listener) {
        return false;
    }

    @Override
    public boolean setTitle(String title, String subTitle, Drawable icon, String iconClick) {
        // A null title returns false and leaves the current title in place.
        if (title == null) {
            return false;
        }
        mTitleView.setTitle(title);
        return true;
    }

    @Override
    public boolean hideTitleBar(NavigatorBarAnimType animationType) {
        return false;
    }

    @Override
    public boolean showTitleBar(NavigatorBarAnimType animationType) {
        return false;
    }

    @Override
    public boolean hideBackHome() {
        return false;
    }

    @Override
    public boolean setBackButton(String backIconType) {
        return false;
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    @Override
    public boolean hideShareMenu() {
        return false;
    }

}
