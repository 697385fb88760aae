/*
 * Builds and configures the title bar for a mini-app page. initTitleBar creates the close/more
 * action on the right and a back action. configTitleBar then chooses the back button, center name
 * and menu items from the home-page status, the push-in flags, the main-app and navigation checks,
 * the back history and the page path. attachPage applies the window-info visibility rules. The
 * action fields are shared across methods, and configTitleBar and addNavgation dereference them
 * without null checks, so initTitleBar must have created them first. Five of the seven generic
 * add-button overrides return false without adding anything.
 */
package com.alibaba.ariver.daldafen.actionbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.kit.api.widget.action.IAppNameAction;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;
import com.daldafen.lite.core.foundation.context.CContext;
import com.daldafen.lite.module.container.appinfo.AppContext;

import java.util.Map;

public class TxpPriTitleBar extends TxpBasePriTitleBar {
    private static String TAG = "TxpPriTitleBar";
    /**
     * Set in attachPage and read by hideTitleBar; while it is null, hideTitleBar takes the same
     * path as an embedded app.
     */
    private TinyApp mApp;
    /**
     * Created in initTitleBar, but placed on the left only when initTitleBar or configTitleBar
     * decides a back button applies.
     */
    private TxpPriBackAction mTxpPriBackAction;
    /**
     * Created in configTitleBar on most paths, but added to the center only on some of them, so it
     * can be non-null without being attached.
     */
    private TxpPriCenterNameAction mTxpPriCenterNameAction;
    /**
     * The right-side action added in initTitleBar; addNavgation, openMoreMenu and
     * setNavigationMoreButtonVisible all work through it.
     */
    private TxpPriCloseMoreAction mTxpPriCloseMoreAction;

    public TxpPriTitleBar(Context context) {
        super(context);
    }

    /**
     * True only if all five checks pass. A missing or empty config group gives false, and so does
     * any flag value other than the exact string "true".
     */
    private boolean favorEnable() {
        Map<String, String> configsByGroup = ((IConfigProxy) RVProxy.get(IConfigProxy.class)).getConfigsByGroup("group_windmill_common");
        return configsByGroup != null && !configsByGroup.isEmpty() && TextUtils.equals(configsByGroup.get("favor_enable"), "true") && this.mPage.getApp().isFavorEnable() && this.mPage.isFirstTab();
    }

    private boolean inMainPage() {
        return CContext.isNativeMainApp(this.mContext);
    }

    /**
     * Reads the push-in flag as a boolean extra on the launching Activity's intent; a non-Activity
     * context always gives false. configTitleBar also checks a string form of the same key in the
     * app's start params.
     */
    private boolean isPushIn() {
        Context context = this.mContext;
        return context instanceof Activity ? ((Activity) context).getIntent().getBooleanExtra("_wml_push_in", false) : false;
    }

    private boolean navigationDisabled() {
        return !CContext.isNavigationEnabled(this.mContext);
    }

    /**
     * Each entry fills an icon slot by its index: 0 is left, 1 is middle and 2 is right. Entries
     * from the fourth onward are ignored, and a null array does nothing. The work is posted to the
     * UI thread because it changes views.
     */
    public void addNavgation(Page page, JSONArray eventArray) {
        Activity activity = page.getPageContext().getActivity();
        if (eventArray != null) {
            activity.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    int size = eventArray.size();
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonObject = eventArray.getJSONObject(i);
                        final String eventName = jsonObject.getString("event_name");
                        String darkIconUrl = jsonObject.getString("icon_dark_url");
                        final String lightIconUrl = jsonObject.getString("icon_light_url");
                        if (i == 0) {
                            // The click listener captures eventName and sends it with an empty
                            // JSONObject as a global event through the app of mPage at click time.
                            TxpPriTitleBar.this.mTxpPriCloseMoreAction.setLeftImageResource(darkIconUrl, lightIconUrl, new View.OnClickListener() {
                                @Override // android.view.View.OnClickListener
                                public void onClick(View view) {
                                    TxpPriTitleBar.this.mPage.getApp().sendGlobalEvent(eventName, new JSONObject());
                                }
                            });
                        } else if (i == 1) {
                            TxpPriTitleBar.this.mTxpPriCloseMoreAction.setMiddleImageResource(darkIconUrl, lightIconUrl, new View.OnClickListener() {
                                @Override // android.view.View.OnClickListener
                                public void onClick(View view) {
                                    TxpPriTitleBar.this.mPage.getApp().sendGlobalEvent(eventName, new JSONObject());
                                }
                            });
                        } else if (i == 2) {
                            TxpPriTitleBar.this.mTxpPriCloseMoreAction.setRightImageResource(darkIconUrl, lightIconUrl, new View.OnClickListener() {
                                @Override // android.view.View.OnClickListener
                                public void onClick(View view) {
                                    TxpPriTitleBar.this.mPage.getApp().sendGlobalEvent(eventName, new JSONObject());
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean addRightText(String text, Map<String, Object> map) {
        return super.addRightText(text, map);
    }

    @Override
    public void attachPage(com.alibaba.triver.kit.api.Page page) {
        super.attachPage(page);
        // mApp must be assigned before the next call because hideTitleBar reads it to pick its
        // branch.
        this.mApp = page.getApp();
        hideTitleBar(NavigatorBarAnimType.NULL);
        IAppNameAction appNameAction = (IAppNameAction) getAction(IAppNameAction.class);
        if (appNameAction != null) {
            // The app name shows only when window info exists and showNavigationBarTitle is true.
            appNameAction.setAppNameVisible((page.getWindowInfo() == null || !page.getWindowInfo().showNavigationBarTitle) ? View.GONE : View.VISIBLE);
        }
        // Without window info, the title view keeps the visibility hideTitleBar just gave it.
        if (page.getWindowInfo() != null) {
            String titleMessage = "showNavigationBarTitle:" + page.getWindowInfo().showNavigationBarTitle;
            String navigationBarMessage = "showNavigationBar:" + page.getWindowInfo().showNavigationBar + "  " + page.getPagePath();
            // An explicit showNavigationBar of false hides the bar after hideTitleBar may have
            // made it visible.
            if (!page.getWindowInfo().showNavigationBar) {
                this.mTitleView.setVisibility(View.GONE);
            }
        }
        // Debug builds only: tapping the title sends a "titleClick" global event with a null
        // payload.
        if (AppContext.isDebug5()) {
            this.mTitleView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    if (page.getApp() != null) {
                        page.getApp().sendGlobalEvent("titleClick", null);
                    }
                }
            });
        }
    }

    @Override
    protected void configTitleBar(com.alibaba.triver.kit.api.Page page) {
        TxpPriCloseMoreAction closeMoreAction;
        TxpPriCloseMoreAction homeCloseMoreAction;
        // Home-page branch, taken only when the intent push-in extra is absent; pushed-in home
        // pages use the non-home rules below.
        if (page.isHomePage() && !isPushIn()) {
            if (page.getWindowInfo() != null && page.getWindowInfo().navigationBarForceEnable) {
                this.mTxpPriCenterNameAction = new TxpPriCenterNameAction();
                this.mTxpPriCenterNameAction.attatchPage(page);
                this.mTitleView.addCenterAction(this.mTxpPriCenterNameAction, 2);
            }
            // The back action goes on the left when the start params carry "_wml_push_in" as
            // "true", or when the page is outside the native main app with navigation enabled. The
            // HOME item is added only outside the main app. Otherwise closeMoreAction stays null,
            // so the path-specific blocks later hide nothing.
            if (page != null && page.getApp() != null && page.getApp().getStartParams() != null && ("true".equals(page.getApp().getStartParams().getString("_wml_push_in")) || (!inMainPage() && !navigationDisabled()))) {
                this.mTitleView.addLeftAction(this.mTxpPriBackAction);
                if (!inMainPage()) {
                    homeCloseMoreAction = (TxpPriCloseMoreAction) this.mTitleView.getAction(TxpPriCloseMoreAction.class);
                    homeCloseMoreAction.addItem(IMenuAction.MENU_TYPE.HOME);
                } else {
                    homeCloseMoreAction = null;
                }
                closeMoreAction = homeCloseMoreAction;
            } else {
                closeMoreAction = null;
            }
        } else {
            // Always created here, but attached to the center only by the auth-page branch or when
            // navigationBarForceEnable is set.
            this.mTxpPriCenterNameAction = new TxpPriCenterNameAction();
            this.mTxpPriCenterNameAction.attatchPage(page);
            // When the intent push-in extra is set, the first two checks are skipped; initTitleBar
            // has already put the back action on the left in that case. Example: a page with back
            // history and no intent flag gets the back action from the first check.
            if (page.canGoback() && !isPushIn()) {
                this.mTitleView.addLeftAction(this.mTxpPriBackAction);
            } else if (!isPushIn() && page != null && page.getApp() != null && page.getApp().getStartParams() != null && "true".equals(page.getApp().getStartParams().getString("_wml_push_in"))) {
                this.mTitleView.addLeftAction(this.mTxpPriBackAction);
            } else if (!page.canGoback() && !inMainPage() && !navigationDisabled()) {
                this.mTitleView.addLeftAction(this.mTxpPriBackAction);
            }
            TxpPriCloseMoreAction pageCloseMoreAction = (TxpPriCloseMoreAction) this.mTitleView.getAction(TxpPriCloseMoreAction.class);
            // The about page gets only the authorize-setting item, and only when the app has auth;
            // no center name is added there.
            if (TRiverUtils.isAboutPage(this.mPage.getPagePath())) {
                if (this.mPage.getApp().hasAuth()) {
                    pageCloseMoreAction.addItem(IMenuAction.MENU_TYPE.AUTHORIZE_SETTING);
                }
            } else if (TRiverUtils.isAuthPage(this.mPage.getPagePath())) {
                pageCloseMoreAction.addItem(IMenuAction.MENU_TYPE.HOME);
                this.mTitleView.addCenterAction(this.mTxpPriCenterNameAction, 2);
            } else if (!page.canGoback()) {
                pageCloseMoreAction.hideExtraView();
                if (!inMainPage() && !navigationDisabled()) {
                    pageCloseMoreAction.addItem(IMenuAction.MENU_TYPE.HOME);
                }
                if (page.getWindowInfo() != null && page.getWindowInfo().navigationBarForceEnable) {
                    this.mTitleView.addCenterAction(this.mTxpPriCenterNameAction, 2);
                }
            } else {
                pageCloseMoreAction.addItem(IMenuAction.MENU_TYPE.HOME);
                if (page.getWindowInfo() != null && page.getWindowInfo().navigationBarForceEnable) {
                    this.mTitleView.addCenterAction(this.mTxpPriCenterNameAction, 2);
                }
            }
            closeMoreAction = pageCloseMoreAction;
        }
        // A page whose path contains this fixed address is forced to show an opaque bar with dark
        // text and a fixed default title. Its close/more action is hidden, because 8 is View.GONE.
        // On the home branch closeMoreAction can be null, and then nothing is hidden.
        if (!TextUtils.isEmpty(page.getPagePath()) && page.getPagePath().contains("https://h5.m.taobao.com/alicare/index.html")) {
            page.getWindowInfo().navigationBarForceEnable = true;
            page.getWindowInfo().defaultTitle = "阿里小蜜";
            page.getWindowInfo().navigationBarTextStyle = "dark";
            setTranslucent(false);
            // The center action is added only if none is attached yet, so a page that already
            // received it above does not get it twice. On the home branch mTxpPriCenterNameAction
            // may still be null when navigationBarForceEnable was false, so it is created here.
            if (((TxpPriCenterNameAction) this.mTitleView.getAction(TxpPriCenterNameAction.class)) == null) {
                if (this.mTxpPriCenterNameAction == null) {
                    this.mTxpPriCenterNameAction = new TxpPriCenterNameAction();
                    this.mTxpPriCenterNameAction.attatchPage(page);
                }
                this.mTitleView.addCenterAction(this.mTxpPriCenterNameAction, 2);
            }
            if (closeMoreAction != null) {
                closeMoreAction.setVisiable(8);
            }
        }
        // This block runs the same sequence for a feedback-detail path with a different title. It
        // runs after the block above, so if a path matched both, this block's title would be the
        // one kept.
        if (!TextUtils.isEmpty(page.getPagePath()) && page.getPagePath().contains("h5.m.taobao.com/feedback/detail.html")) {
            page.getWindowInfo().navigationBarForceEnable = true;
            page.getWindowInfo().defaultTitle = "我要反馈";
            page.getWindowInfo().navigationBarTextStyle = "dark";
            setTranslucent(false);
            if (((TxpPriCenterNameAction) this.mTitleView.getAction(TxpPriCenterNameAction.class)) == null) {
                if (this.mTxpPriCenterNameAction == null) {
                    this.mTxpPriCenterNameAction = new TxpPriCenterNameAction();
                    this.mTxpPriCenterNameAction.attatchPage(page);
                }
                this.mTitleView.addCenterAction(this.mTxpPriCenterNameAction, 2);
            }
            if (closeMoreAction != null) {
                closeMoreAction.setVisiable(8);
            }
        }
    }

    @Override
    public boolean hideTitleBar(NavigatorBarAnimType navigatorBarAnimType) {
        TinyApp tinyApp = this.mApp;
        if (tinyApp != null && !tinyApp.isEmbedApp()) {
            this.mTitleView.setVisibility(View.VISIBLE);
            return super.hideTitleBar(navigatorBarAnimType);
        } else if (!this.mPage.canGoback()) {
            this.mTitleView.setVisibility(View.VISIBLE);
            return false;
        } else if (this.mPage.canGoback() || !this.mPage.isHomePage()) {
            this.mTitleView.setVisibility(View.VISIBLE);
            return false;
        } else {
            this.mTitleView.setVisibility(View.GONE);
            return true;
        }
    }

    @Override
    protected void initTitleBar() {
        this.mTxpPriCloseMoreAction = new TxpPriCloseMoreAction();
        this.mTitleView.addRightAction(this.mTxpPriCloseMoreAction);
        this.mTxpPriBackAction = new TxpPriBackAction();
        if (isPushIn()) {
            this.mTitleView.addLeftAction(this.mTxpPriBackAction);
        }
    }

    /**
     * Does nothing until initTitleBar has created the close/more action.
     */
    public void openMoreMenu() {
        TxpPriCloseMoreAction txpPriCloseMoreAction = this.mTxpPriCloseMoreAction;
        if (txpPriCloseMoreAction != null) {
            txpPriCloseMoreAction.showMenu();
        }
    }

    /**
     * true maps to 0 (View.VISIBLE) and false to 8 (View.GONE); the call is a no-op before
     * initTitleBar.
     */
    public void setNavigationBackButtonVisible(boolean visible) {
        TxpPriBackAction txpPriBackAction = this.mTxpPriBackAction;
        if (txpPriBackAction == null) {
            return;
        }
        if (visible) {
            txpPriBackAction.setBackButtonVisible(0);
        } else {
            txpPriBackAction.setBackButtonVisible(8);
        }
    }

    /**
     * Same mapping as the back-button setter: 0 shows the more button, 8 removes it from layout.
     */
    public void setNavigationMoreButtonVisible(boolean visible) {
        TxpPriCloseMoreAction txpPriCloseMoreAction = this.mTxpPriCloseMoreAction;
        if (txpPriCloseMoreAction == null) {
            return;
        }
        if (visible) {
            txpPriCloseMoreAction.setMoreButtonVisibility(0);
        } else {
            txpPriCloseMoreAction.setMoreButtonVisibility(8);
        }
    }

    /**
     * Returns false without touching the view, so callers cannot put their own buttons on the left
     * or right. Only the two addRightText variants reach the base class.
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

    /**
     * Unlike the addRightButton overloads, text on the right is passed through to the base class.
     */
    @Override
    public boolean addRightText(String text, View.OnClickListener onClickListener) {
        return super.addRightText(text, onClickListener);
    }
}
