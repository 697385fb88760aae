/*
 * Builds and drives a mini-app navigation bar on top of a TRiverTitleView, wrapped in a
 * FrameLayout that getContentView returns. A constructor installs the default back and more
 * actions. attachPage then binds the page to each action, adds page-specific left actions and menu
 * items in configTitleBar, and applies title, logo, text style, background and translucency from
 * the page's window info in loadData. The static sNeedHomeBtn set, keyed by app id, is shared by
 * every instance so that once one page of an app shows a home button, later pages of that app keep
 * it; onHide and onShow save and restore that membership. attachPage must run before methods that
 * read mPage, such as reset or the click listeners.
 */
package com.alibaba.triver.kit.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.triver.app.IDebugConsole;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.model.WindowInfoModel;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.utils.SPUtils;
import com.taobao.windmill.bundle.container.utils.StatusBarUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.kit.api.widget.Action;
import com.alibaba.triver.kit.api.widget.ITitleBar;
import com.alibaba.triver.kit.api.widget.action.IImageTitleAction;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;
import com.alibaba.triver.kit.widget.action.ButtonAction;
import com.alibaba.triver.kit.widget.action.PubAppNameAction;
import com.alibaba.triver.kit.widget.action.PubBackAction;
import com.alibaba.triver.kit.widget.action.PubHomeAction;
import com.alibaba.triver.kit.widget.action.PubMoreAction;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PubTitleBar implements ITitleBar {
    protected Context mContext;

    protected Page mPage;

    protected TRiverTitleView mTitleView;

    /**
     * Whether this bar's app id was in sNeedHomeBtn when onHide ran; onShow uses it to put the id
     * back.
     */
    protected boolean isNeedHomeBtn;

    /**
     * Last value passed to setTranslucent, reported by isTranslucent.
     */
    protected boolean isTranslucent;

    /**
     * Container holding mTitleView: either created by addBackgroundView or the FrameLayout handed
     * to the view constructor.
     */
    private FrameLayout mWrapTitleLayout;

    /**
     * App ids whose non-home pages must show a home action. Being static, it is shared by all bars
     * in the process and shrinks only through the remove calls in configTitleBar and onHide.
     */
    protected static Set<String> sNeedHomeBtn = new HashSet<>();

    /**
     * Creates a fresh title view, adds the default actions, then wraps it; mPage stays null until
     * attachPage is called.
     */
    public PubTitleBar(Context context) {
        mContext = context;

        mTitleView = new TRiverTitleView(mContext);
        initTitleBar();
        addBackgroundView();
    }

    private void addBackgroundView() {
        // A View can have only one parent, so it is detached first; addView below would otherwise
        // throw IllegalStateException.
        if (mTitleView.getParent() != null)
            ((ViewGroup) mTitleView.getParent()).removeView(mTitleView);
        mWrapTitleLayout = new FrameLayout(mContext);
        mWrapTitleLayout.setId(R.id.triver_title_bar_view_container);
        mWrapTitleLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mWrapTitleLayout.addView(mTitleView);
    }

    /**
     * An image URL in the window info wins over a color, and with neither the bar falls back to
     * white. Example: titleBarColor "#FF0000" with an empty navigationBarBackgroundBg leads to
     * setTitleBarBgColor("#FF0000"). mPage must already be set.
     */
    private void configBackground() {
        String backgroudColor = null;
        String backgroudImage = null;
        if (mPage.getWindowInfo() != null) {
            backgroudColor = mPage.getWindowInfo().titleBarColor;
            backgroudImage = mPage.getWindowInfo().navigationBarBackgroundBg;
        }
        if (TextUtils.isEmpty(backgroudImage)) {
            if (!TextUtils.isEmpty(backgroudColor)) {
                setTitleBarBgColor(backgroudColor);
            } else {
                setTitleBarBgColor("#FFFFFF");
            }
        } else {
            setTitleBarBgDrawable(backgroudImage);
        }
    }

    /**
     * Prefers the title view's own context when it is an Activity; otherwise takes the top
     * activity from the environment service.
     */
    private Activity getActivity() {
        if (mTitleView.getContext() instanceof Activity) {
            return (Activity) mTitleView.getContext();
        }
        return (Activity) RVProxy.get(RVEnvironmentService.class).getTopActivity().get();
    }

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
     * Reuses an existing layout: the title view is found by id inside the given view, stripped of
     * any actions it already holds, and given the defaults again. A FrameLayout argument becomes
     * the wrapper directly; any other view leads addBackgroundView to detach the title view and
     * wrap it anew.
     */
    public PubTitleBar(View view) {
        mTitleView = view.findViewById(R.id.triver_title_bar_view);
        mContext = view.getContext();
        mTitleView.clearLeftActions();
        mTitleView.clearRightActions();
        mTitleView.clearBottomAction();
        mTitleView.clearCenterActions();
        initTitleBar();
        if (view instanceof FrameLayout) {
            mWrapTitleLayout = (FrameLayout) view;
        } else {
            addBackgroundView();
        }
    }

    /**
     * Default actions for every bar: back on the left, more on the right. Subclasses may override
     * this, and it also runs again from resetTitle.
     */
    protected void initTitleBar() {
        mTitleView.addLeftAction(new PubBackAction());
        mTitleView.addRightAction(new PubMoreAction(mTitleView));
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

    /**
     * Left buttons and text are not added by this bar; the false result reports that nothing
     * changed.
     */
    @Override
    public boolean addLeftButton(Drawable drawable, OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addLeftButton(String iconFontName, OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addLeftText(String text, OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addRightButton(Drawable drawable, final OnClickListener listener) {
        OnClickListener wrapListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.commitViewHit(mPage, "CustomizeNavButton",
                        new Pair<String, String>("miniapp_object_type",
                                mPage.isHomePage() ? "index" : "subpage"));
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        ButtonAction length = mTitleView.getAction(ButtonAction.class);
        if (length == null) {
            ButtonAction buttonAction = new ButtonAction();
            mTitleView.addRightAction(buttonAction);
            buttonAction.setButton(drawable, wrapListener);
        } else {
            length.setButton(drawable, wrapListener);
        }

        return true;
    }

    @Override
    public boolean addRightButton(String iconFontName, final OnClickListener listener) {
        OnClickListener wrapListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.commitViewHit(mPage, "CustomizeNavButton",
                        new Pair<String, String>("miniapp_object_type",
                                mPage.isHomePage() ? "index" : "subpage"));
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        ButtonAction length = mTitleView.getAction(ButtonAction.class);
        if (length == null) {
            ButtonAction buttonAction = new ButtonAction();
            mTitleView.addRightAction(buttonAction);
            buttonAction.setButton(iconFontName, wrapListener);
        } else {
            length.setButton(iconFontName, wrapListener);
        }

        return true;
    }

    @Override
    public boolean addRightText(String text, OnClickListener listener) {
        return false;
    }

    @Override
    public boolean addRightText(String text, Map<String, Object> params) {
        return false;
    }

    @Override
    public void enableFavor() {

    }

    @Override
    public boolean setBackButton(String backImgUrl) {
        // unsupported set back button
        return false;
    }

    @Override
    public boolean showBackToHomepage() {
        return false;
    }

    @Override
    public boolean hideBackHome() {
        return false;
    }

    @Override
    public boolean hideBackButton() {
        // unsupported hide back button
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

    @Override
    public void setTitleBarBgColor(String color) {
        mTitleView.setTitleBarBgColor(CommonUtils.parseColor(color));
        mTitleView.setTitleBarAlpha(Color.alpha(Color.WHITE));
    }

    @Override
    public void setTitleBarBgDrawable(String imageUrl) {
        IImageProxy.ImageStrategy imageStrategy = new IImageProxy.ImageStrategy();
        imageStrategy.blurRadius = 1;
        RVProxy.get(IImageProxy.class).loadImage(imageUrl, imageStrategy, new IImageProxy.ImageListener() {

            @Override
            public void onImageFinish(Drawable drawable) {
                if (drawable == null) {
                    return;
                }
                mTitleView.setTitleBarBgDrawable(drawable);
            }
        });
    }

    @Override
    public void setTitleBarBgDrawable(Drawable drawable) {
        mTitleView.setTitleBarBgDrawable(drawable);
        mTitleView.setTitleBarAlpha(Color.alpha(Color.WHITE));
    }

    @Override
    public void attachPage(Page page) {
        mPage = page;
        for (Action action : mTitleView.getActions()) {
            action.attatchPage(page);
        }
        configTitleBar(page);
        loadData();
    }

    /**
     * On the homepage an app-name action is added, the app id leaves sNeedHomeBtn, and share and
     * about items are added. On other pages a home action is added when the page cannot go back or
     * the app id is already in the set, and the id is then recorded. Example: app "A" opens a
     * subpage with no back history, so "A" is recorded; a following subpage that can go back still
     * shows home; reaching the homepage clears "A".
     */
    protected void configTitleBar(Page page) {
        if (page.isHomePage()) {
            PubAppNameAction appNameAction = new PubAppNameAction(mTitleView);
            appNameAction.attatchPage(page);
            mTitleView.addLeftAction(appNameAction);

            // Clearing the flag here lets subpages opened from the homepage show only the back
            // action again.
            sNeedHomeBtn.remove(page.getApp().getAppId());

            IMenuAction menuAction = mTitleView.getAction(IMenuAction.class);
            menuAction.addItem(IMenuAction.MENU_TYPE.SHARE);
            menuAction.addItem(IMenuAction.MENU_TYPE.ABOUT);
        } else {
            if (page.canGoback() && !sNeedHomeBtn.contains(page.getApp().getAppId())) {
                // Noop
            } else {
                sNeedHomeBtn.add(page.getApp().getAppId());
                PubHomeAction homeAction = new PubHomeAction();
                mTitleView.addLeftAction(homeAction);
                homeAction.attatchPage(page);
            }

            final IMenuAction menuAction = mTitleView.getAction(IMenuAction.class);
            // On the about page, hasAuth is checked on the NORMAL executor and the
            // authorization-setting item is added on the UI executor, because Android views must
            // be changed on the UI thread.
            if (TRiverUtils.isAboutPage(mPage.getPagePath())) {
                RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.NORMAL).execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mPage.getApp().hasAuth()) {
                            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (menuAction != null) {
                                        menuAction.addItem(IMenuAction.MENU_TYPE.AUTHORIZE_SETTING);
                                    }
                                }
                            });
                        }
                    }
                });
            } else if (TRiverUtils.isAuthPage(mPage.getPagePath())) {
                // auth page gets no extra menu items
            } else {
                // A page with no back history also hides the menu action's extra view; both
                // branches add share and about.
                if (!page.canGoback()) {
                    menuAction.hideExtraView();
                    menuAction.addItem(IMenuAction.MENU_TYPE.SHARE);
                    menuAction.addItem(IMenuAction.MENU_TYPE.ABOUT);
                } else {
                    menuAction.addItem(IMenuAction.MENU_TYPE.SHARE);
                    menuAction.addItem(IMenuAction.MENU_TYPE.ABOUT);
                }
            }
        }
        // Runs for every page: the debug item appears when the start params mark a debug mini-app
        // and the vConsole switch is on. If the "show_debug_panel" preference is true and the app
        // implements IDebugConsole, the panel is opened as well.
        IMenuAction menuAction = mTitleView.getAction(IMenuAction.class);
        if (page.getApp() != null && CommonUtils.isMiniAppDebug(page.getApp().getStartParams())
                && TROrangeController.enableVConsole()) {
            menuAction.addItem(IMenuAction.MENU_TYPE.DEBUG);
            if (SPUtils.readBoolean("show_debug_panel", false)) {
                if (mPage.getApp() instanceof IDebugConsole) {
                    ((IDebugConsole) mPage.getApp()).showDebugPanel(true);
                }
            }
        }
    }

    /**
     * Close exits the app and back triggers the app's back handling. Both listeners read mPage at
     * click time, so they follow a later attachPage.
     */
    protected void loadData() {
        mTitleView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPage.getApp().exit();
            }
        });

        mTitleView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the soft keyboard is best effort; any failure is swallowed so back
                // navigation still happens.
                try {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } catch (Throwable throwable) {
                    // ignore
                }
                mPage.getApp().backPressed();
            }
        });
        // App name and logo are defaults; a non-empty defaultTitle below replaces the title.
        if (mPage.getApp() != null) {
            mTitleView.setTitle(mPage.getApp().getAppName());
            mTitleView.setLogo(mPage.getApp().getAppLogo());
        }
        // The status bar gets the dark style unless navigationBarTextStyle is exactly "light";
        // without window info the dark style and a null text style are used.
        if (mPage != null && mPage.getWindowInfo() != null) {
            StatusBarUtils.changeStyle(getActivity(),
                    !"light".equals(mPage.getWindowInfo().navigationBarTextStyle));
            mTitleView.setStyle(mPage.getWindowInfo().navigationBarTextStyle);
        } else {
            StatusBarUtils.changeStyle(getActivity(), true);
            mTitleView.setStyle(null);
        }

        if (mPage.getWindowInfo() != null && !TextUtils.isEmpty(mPage.getWindowInfo().defaultTitle)) {
            mTitleView.setTitle(mPage.getWindowInfo().defaultTitle);
        }

        if (mPage.getWindowInfo() != null && !TextUtils.isEmpty(mPage.getWindowInfo().navigationBarTitleBg)) {
            IImageTitleAction imageTitleAction = getAction(IImageTitleAction.class);
            if (imageTitleAction != null) {
                imageTitleAction.setTitleIcon(mPage.getWindowInfo().navigationBarTitleBg);
            }
        }

        // Hidden at once, with no animation, when the window info turns the navigation bar off.
        if (mPage.getWindowInfo() != null && !mPage.getWindowInfo().showNavigationBar) {
            mTitleView.hideTitleBar(NavigatorBarAnimType.NULL);
        }
        // Order matters: configBackground sets alpha to 255 through setTitleBarBgColor, and
        // setTranslucent must come after it so a translucent page ends with alpha 0.
        configBackground();
        setTranslucent(mPage.getWindowInfo() == null ? false : mPage.getWindowInfo().translucent);
    }

    @Override
    public <T> T getAction(Class<T> action) {
        if (mTitleView != null) {
            return mTitleView.getAction(action);
        }
        return null;
    }

    @Override
    public void removeAction(Action action) {
        if (mTitleView != null) {
            mTitleView.removeAction(action);
        }
    }

    @Override
    public View getContentView() {
        return mWrapTitleLayout;
    }

    @Override
    public long getTitleColor() {
        if (mTitleView.getContentBgDrawable() instanceof ColorDrawable) {
            return ((ColorDrawable) mTitleView.getContentBgDrawable()).getColor();
        }
        return 0;
    }

    @Override
    public View getDivider() {
        return null;
    }

    @Override
    public void onDestroy() {
        if (mTitleView != null) {
            mTitleView.onDestroy();
        }
    }

    @Override
    public boolean setLogo(String logo) {
        mTitleView.setLogo(logo);
        return true;
    }

    @Override
    public boolean setTitle(String backText, String color, String productName, String model) {
        if (!TextUtils.isEmpty(productName)) {
            IImageTitleAction imgTitleAction = getAction(IImageTitleAction.class);
            if (imgTitleAction != null) {
                imgTitleAction.setTitleIcon(productName);
            }
            return true;
        }
        if (backText != null) {
            mTitleView.setTitle(backText);
            return true;
        }

        return false;
    }

    @Override
    public boolean setLogo(Drawable drawable) {
        mTitleView.setLogo(drawable);
        return true;
    }

    @Override
    public boolean setTitle(String backText, String color, Drawable productDrawable, String model) {
        if (productDrawable != null) {
            IImageTitleAction imgTitleAction = getAction(IImageTitleAction.class);
            if (imgTitleAction != null) {
                imgTitleAction.setTitleIcon(productDrawable);
            }
            return true;
        }
        if (backText != null) {
            mTitleView.setTitle(backText);
            return true;
        }
        return false;
    }

    @Override
    public void onHide() {
        mTitleView.onHide();
        if (mPage != null) {
            isNeedHomeBtn = sNeedHomeBtn.contains(mPage.getApp().getAppId());
            sNeedHomeBtn.remove(mPage.getApp().getAppId());
        }
    }

    @Override
    public void onShow() {
        mTitleView.onShow();

        if (mPage != null && isNeedHomeBtn) {
            sNeedHomeBtn.add(mPage.getApp().getAppId());
        }
    }

    @Override
    public int getBarHeight() {
        return mTitleView.getBarHeight();
    }

    @Override
    public boolean hideTitleBar(NavigatorBarAnimType animType) {
        mTitleView.hideTitleBar(animType);
        return true;
    }

    @Override
    public boolean showTitleBar(NavigatorBarAnimType animType) {
        mTitleView.showTitleBar(animType);
        return true;
    }

    @Override
    public boolean setTranslucent(boolean translucent) {
        if (translucent) {
            mTitleView.setTitleBarAlpha(0);
            mTitleView.setBackgroundColor(0);
        } else {
            mTitleView.setTitleBarAlpha(255);
            mTitleView.setBackgroundResource(android.R.color.white);
        }
        isTranslucent = translucent;
        return true;
    }

    @Override
    public boolean isTranslucent() {
        return isTranslucent;
    }

    @Override
    public void reset() {
        configBackground();
        setTranslucent(mPage.getWindowInfo() == null ? false : mPage.getWindowInfo().translucent);
    }

    @Override
    public void resetBackground() {
        configBackground();
    }

    @Override
    public boolean setBorderBottomColor(String color) {
        return false;
    }

    @Override
    public boolean setAlpha(int alpha) {
        mTitleView.setTitleBarAlpha(alpha);
        return true;

    }

    @Override
    public boolean setStyle(String style) {
        StatusBarUtils.changeStyle(getActivity(), !"light".equals(style));
        mTitleView.setStyle(style);
        return true;
    }
}
