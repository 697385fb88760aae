/*
 * Builds and runs the capsule on the right of a mini-app title bar: a close button and a "more"
 * button that opens a PriMenu built from a shared PriMenu.Builder. The builder is filled in three
 * ways: by addItem/addCustomItem calls, by the feedback item that getView adds, and on each menu
 * open by the app's ActionSheetCache entries. getView must run first, since it stores the Context
 * and registers the local broadcast receiver that onHide/onDestroy unregister and onShow registers
 * again. Location broadcasts swap the more icon for a blinking location icon and record the app id
 * in a static map, so any instance for the same app restores that state in onShow or setStyle.
 * Menu picks come back through onSelectMenu and are routed by menu type in onMenuOptionPress.
 */
package com.alibaba.triver.kit.widget.action;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.Triver;
import com.alibaba.triver.app.IDebugConsole;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.model.ActionSheetCache;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.api.proxy.IFeedbackProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.kit.api.utils.InternationalUtil;
import com.alibaba.triver.kit.api.utils.SPUtils;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;
import com.alibaba.triver.kit.api.widget.ITitleView;
import com.alibaba.triver.kit.api.widget.action.ICloseableAction;
import com.alibaba.triver.kit.api.widget.action.IHomeAction;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;
import com.alibaba.triver.kit.impl.ITriverTitleBarProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Pri Close & More Action.
 */
public class PriCloseMoreAction extends PriAction implements ICloseableAction, IMenuAction, PriMenu.SelectMenuListener {
    private static final String TAG = "PriCloseMoreAction";
    private static final String LOCATION_BROADCAST_START_TAG = "location_broadcast_start";
    private static final String LOCATION_BROADCAST_END_TAG = "location_broadcast_end";
    //存储appId对应是否需要展示锚点动画
    private static Map<String, Boolean> animShowMap = new HashMap<>();
    protected Context mContext;
    private View mView;
    private View.OnClickListener mCloseListener;

    private RelativeLayout mCloseMoreView;
    private ImageView mCloseView;
    private ImageView mMenuView;
    private View mDivider;
    private String mStyle;
    private boolean mHideExtra;
    private Map<String, OnMenuItemClickListener> mEventListener = new HashMap<>();

    protected PriMenu.Builder builder;
    protected ITitleView mTitleBar;
    protected Page mPage;
    protected PriMenu priMenu;

    /**
     * Only receives while registered, which is from getView or onShow until onHide or onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), LOCATION_BROADCAST_START_TAG)) {
                //开启锚点动画
                showLocationAnim();
                if(null != mPage && null != mPage.getApp()) {
                    // Recorded even with no page attached? No: without a page or app the animation
                    // still runs, but nothing is remembered, so onShow and setStyle will not
                    // restore it.
                    animShowMap.put(mPage.getApp().getAppId(), true);
                }
            } else if (TextUtils.equals(intent.getAction(), LOCATION_BROADCAST_END_TAG)) {
                //恢复默认样式
                hideLocationAnim();
                if(null != mPage && null != mPage.getApp()) {
                    animShowMap.remove(mPage.getApp().getAppId());
                }
            }
        }
    };


    /**
     * Takes the builder from ITriverTitleBarProxy when that proxy is registered and returns one;
     * otherwise, including when the proxy returns null, a default PriMenu.Builder is created, so
     * builder is never null after construction.
     */
    public PriCloseMoreAction(ITitleView titleBar) {
        if (RVProxy.get(ITriverTitleBarProxy.class) != null) {
            this.builder = RVProxy.get(ITriverTitleBarProxy.class).getPriMenuBuilder();
        }
        if (null == builder) {
            this.builder = new PriMenu.Builder();
        }
        mTitleBar = titleBar;
    }

    /**
     * Applies the app's action-sheet config to the builder; getMiniAppMenu calls it on every menu
     * open, after setting the app name. A null map does nothing. A wrong value type, such as
     * menuList not being a JSONArray, throws a ClassCastException that is caught and only logged,
     * so items added before the failure stay.
     */
    private void configActionSheet(Map<String, Object> data) {
        if (data != null) {
            try {
                JSONArray arr = (JSONArray) data.get("menuList");
                if (arr != null) {
                    // Runs only when menuList is present, so a config without menuList keeps
                    // whatever app items the builder already has.
                    builder.resetAppItems();
                    for (int i = 0; i < arr.size(); i++) {
                        JSONObject target = arr.getJSONObject(i);
                        String openUrl = target.getString("openUrl");
                        if (!TextUtils.isEmpty(openUrl) && !openUrl.startsWith("http") && !openUrl.startsWith("#")) {
                            openUrl = "#" + openUrl;
                        }
                        builder.addAppItems(target.getString("name"), target.getString("logo"),
                                openUrl,
                                target.getString("eventName"), false);
                    }
                }
                // Runs after getMiniAppMenu has set the app name, so a defaultMenuTitle here
                // replaces it as the menu title.
                if (data.containsKey("defaultMenuTitle")) {
                    builder.appName((CharSequence) data.get("defaultMenuTitle"));
                }
            } catch (Exception e) {
                RVLogger.e(TAG, "PriAbsPageFrame", e);
            }
        }
    }

    /**
     * Opens the about page inside the current app. newContainer is "false" when the app has no
     * start URL, and otherwise says whether the start URL is a Triver URL. developerVersion stays
     * "" when there is no AppModel or app-info model.
     */
    private void gotoAbout() {
        if (null != mPage && mPage.getApp() != null) {
            TinyApp app = mPage.getApp();
            AppModel appModel = app.getData(AppModel.class);
            String devModelVersion = "";
            if (null != appModel && null != appModel.getAppInfoModel()) {
                devModelVersion = appModel.getAppInfoModel().getDeveloperVersion();
            }
            // Built from the configured about URL, with each value added as its own query
            // parameter.
            Uri uri = Uri.parse(TRiverUtils.getAboutUrl()).buildUpon()
                    .appendQueryParameter("appId", app.getAppId())
                    .appendQueryParameter("newContainer", app.getStartUrl() == null ? "false" : String.valueOf(TRiverUtils.isTriverUrl(Uri.parse(mPage.getApp().getStartUrl()))))
                    .appendQueryParameter("frameTempType", app.getAppFrameType()).appendQueryParameter("developerVersion", devModelVersion).build();
            app.openPage(uri.toString(), null);
        }
    }

    /**
     * Opens a separate mini app for the comment page, not a page of the current app. The current
     * app's details travel in one nested "query" parameter.
     */
    private void gotoComment() {
        if (null != mPage && mPage.getApp() != null) {
            TinyApp app = mPage.getApp();

            Uri.Builder uriBuilder = Uri.parse("https://m.miniapp.example").buildUpon()
                    .appendQueryParameter("_ariver_appid", "YOUR_APP_ID").appendQueryParameter("enableKeepAlive", "NO")
                    .appendQueryParameter("page", "pages/experience/experience");

            Bundle extras = new Bundle();
            // The app details are first encoded as a query string on an empty Uri.Builder, then
            // added as a single value, so they arrive as one parameter that still has to be
            // decoded.
            Uri.Builder queryBuilder = new Uri.Builder();
            queryBuilder.appendQueryParameter("appId", app.getAppId())
                    .appendQueryParameter("appLogo", app.getAppLogo())
                    .appendQueryParameter("appName", app.getAppName())
                    .appendQueryParameter("frameType", app.getAppFrameType())
                    .appendQueryParameter("appVersion", app.getAppVersion())
                    .appendQueryParameter("appType", app.isWindmillApp() ? "wml" : "rv")
                    .appendQueryParameter("fromPage", CommonUtils.buildFeedBackFromPage(mPage))
                    .appendQueryParameter("templateId", app.getTemplateId())
                    .appendQueryParameter("bizType", app.getAppType())
                    .appendQueryParameter("subBizType", app.getAppSubType());
            uriBuilder.appendQueryParameter("query", queryBuilder.build().toString());
            // Passed as a launch extra, separate from the URL, so the opened app can see which app
            // sent the user.
            extras.putString("referAppId", app.getAppId());


            Uri uri = uriBuilder.build();
            Triver.openApp(mContext, uri, extras);
        }
    }

    /**
     * Does not stop the blink at once. It hooks the running animation and changes the icon only at
     * the second pass boundary after the call. With 400 ms reversing passes, the more icon comes
     * back between about 400 and 800 ms later, at the end of a fade rather than partway through
     * one. With no running animation it does nothing.
     */
    private void hideLocationAnim() {
        if (null != mMenuView) {
            Animation animation = mMenuView.getAnimation();
            if(null != animation) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    private boolean repeat = false;
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // The first repeat callback may arrive partway into the current pass, so
                        // it only sets the flag; the next one marks a full 400 ms pass.
                        if (repeat) {
                            mMenuView.clearAnimation();
                            // clearAnimation puts the icon back to full opacity before the more
                            // icon is drawn in the current style.
                            mMenuView.setImageResource(isDark(mStyle) ? R.drawable.triver_miniapp_bar_more_dark : R.drawable.triver_miniapp_bar_more_light);
                        } else {
                            repeat = true;
                        }
                    }
                });
            }
        }
    }

    /**
     * Blinks the menu icon: alpha goes from 1 to 0 over 400 ms, then reverses back, with no end,
     * until hideLocationAnim clears it.
     */
    private void showLocationAnim() {
        if (null != this.mMenuView) {
            this.mMenuView.setImageResource(isDark(mStyle) ? R.drawable.triver_miniapp_bar_location_dark : R.drawable.triver_miniapp_bar_location_light);
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(400);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            this.mMenuView.startAnimation(animation);
        }
    }

    @Override
    public void addCustomItem(String name, String logo, OnMenuItemClickListener listener) {
        builder.addItems(name, logo, MENU_TYPE.CUSTOM);
        if (!TextUtils.isEmpty(name) && listener != null) {
            mEventListener.put(name, listener);
        }
    }

    @Override
    public void addCustomItem(String name, int iconRes, OnMenuItemClickListener listener) {
        builder.addItems(name, iconRes, MENU_TYPE.CUSTOM);
        if (!TextUtils.isEmpty(name) && listener != null) {
            mEventListener.put(name, listener);
        }
    }

    @Override
    public void addItem(MENU_TYPE menuType) {
        if (menuType == null) {
            return;
        }

        if (MENU_TYPE.ABOUT == menuType) {
            builder.addItems(InternationalUtil.getString(R.string.triver_kit_about), R.drawable.triver_miniapp_primenu_about, MENU_TYPE.ABOUT);
        } else if (MENU_TYPE.HOME == menuType) {
            if (FrameType.isTool(mPage.getApp().getAppFrameType())) {
                builder.addItems(InternationalUtil.getString(R.string.triver_kit_backto_home_2), R.drawable.triver_miniapp_primenu_home, MENU_TYPE.HOME);
            } else {
                builder.addItems(InternationalUtil.getString(R.string.triver_kit_backto_home_2), R.drawable.triver_miniapp_primenu_home_normal, MENU_TYPE.HOME);
            }
        } else if (MENU_TYPE.AUTHORIZE_SETTING == menuType) {
            builder.addItems(InternationalUtil.getString(R.string.triver_kit_auth_setting), R.drawable.triver_miniapp_primenu_auth, MENU_TYPE.AUTHORIZE_SETTING);
        } else if (MENU_TYPE.COMPLAINTS == menuType) {
            builder.addItems(InternationalUtil.getString(R.string.triver_kit_i_wantto_feedback), R.drawable.triver_miniapp_primenu_feedback, MENU_TYPE.COMPLAINTS);
        } else if (MENU_TYPE.SHARE == menuType) {
            builder.addItems(InternationalUtil.getString(R.string.triver_kit_share), R.drawable.triver_miniapp_primenu_share, MENU_TYPE.SHARE);
        } else if (MENU_TYPE.COMMENT == menuType) {
            builder.addItems(InternationalUtil.getString(R.string.triver_kit_comment), R.drawable.triver_miniapp_primenu_comment, MENU_TYPE.COMMENT);
        } else if (MENU_TYPE.DEBUG == menuType) {
            // The label shows the action the item will take, based on the same preference that the
            // DEBUG branch of onMenuOptionPress writes: "close" when the panel was left open,
            // otherwise "open".
            boolean isOpenDebug = SPUtils.readBoolean("show_debug_panel", false);
            if (isOpenDebug) {
                builder.addItems(InternationalUtil.getString(R.string.triver_kit_close_debug), R.drawable.triver_miniapp_bar_debug, MENU_TYPE.DEBUG);
            } else {
                builder.addItems(InternationalUtil.getString(R.string.triver_kit_open_debug), R.drawable.triver_miniapp_bar_debug, MENU_TYPE.DEBUG);
            }
        } else if (MENU_TYPE.OPEN_PROXY == menuType) {
            // Adds nothing when no page is attached. Asking for OPEN_PROXY while a proxy URL is
            // stored for this app adds a CLOSE_PROXY item instead, so the item always offers the
            // opposite of the current state.
            if (null != mPage && mPage.getApp() != null) {
                if (!TextUtils.isEmpty(CommonUtils.getProxyUrl(mPage.getApp().getAppId()))) {
                    builder.addItems(InternationalUtil.getString(R.string.triver_kit_close_proxy), R.drawable.triver_menu_open_proxy_icon, MENU_TYPE.CLOSE_PROXY);
                } else {
                    builder.addItems(InternationalUtil.getString(R.string.triver_kit_open_proxy), R.drawable.triver_menu_open_proxy_icon, MENU_TYPE.OPEN_PROXY);
                }
            }
        }

    }

    @Override
    public void attatchPage(Page page) {
        mPage = page;
        if (null != mPage && CommonUtils.isFeedbackApp(mPage.getApp().getAppId())) {
            builder.removeItems(MENU_TYPE.COMPLAINTS);
            builder.removeItems(MENU_TYPE.COMMENT);
        }
    }

    /**
     * Builds a new PriMenu every call and keeps it in priMenu for hideMenu and for the dismiss in
     * onMenuOptionPress. The order matters: the app name is set before configActionSheet so
     * defaultMenuTitle can replace it. Needs an attached page with an app.
     */
    protected PriMenu getMiniAppMenu() {
        ActionSheetCache actionSheetCache = mPage.getApp().getData(ActionSheetCache.class);
        builder.appName(mPage.getApp().getAppName());
        if (null != actionSheetCache) {
            configActionSheet(actionSheetCache.getData());
        }
        builder.appLogo(mPage.getApp().getAppLogo());
        priMenu = builder.build(mContext);
        return priMenu;
    }

    @Override
    public View getView(Context context) {
        mContext = context;
        if (mView == null) {
            mView = View.inflate(context, R.layout.triver_close_more_div, null);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mView.setLayoutParams(lp);

            mCloseMoreView = (RelativeLayout) mView.findViewById(R.id.more_close_div);
            mCloseMoreView.setBackgroundResource(R.drawable.triver_round_horizon_border_more);

            mCloseView = (ImageView) mCloseMoreView.findViewById(R.id.right_close);
            mMenuView = (ImageView) mCloseMoreView.findViewById(R.id.menu);
            mDivider = mCloseMoreView.findViewById(R.id.menu_divider);

            mMenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != mPage && null != mTitleBar) {
                        // Logs the click and opens the menu only when both a page and a title bar
                        // are present; otherwise the tap does nothing.
                        CommonUtils.commitViewHit(mPage, "More", new Pair<>("miniapp_object_type", getUTPageType(mPage, mTitleBar.getAction(IHomeAction.class))));
                        showMenu();
                    }
                }
            });

            mCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != mPage) {
                        // mTitleBar is used without a null check here, so the close click assumes
                        // a title bar was given to the constructor.
                        CommonUtils.commitViewHit(mPage, "Close", new Pair<>("miniapp_object_type", getUTPageType(mPage, mTitleBar.getAction(IHomeAction.class))));
                    }
                    // A listener from setOnCloseClickListener replaces the default, which finishes
                    // the host Activity only when the stored Context is one.
                    if (null != mCloseListener) {
                        mCloseListener.onClick(v);
                    } else {
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                    }
                }
            });

            // Posted so it runs after layout, when getHitRect returns real bounds. Each side grows
            // by 4.5 dp, and the right side by 12 dp. At density 2, a 40x40 px button grows by 9
            // px up, down and left and by 24 px right.
            mCloseView.post(new Runnable() {
                @Override
                public void run() {
                    Rect r = new Rect();
                    mCloseView.getHitRect(r);
                    r.bottom += CommonUtils.dip2px(mContext, 4.5f);
                    r.right += CommonUtils.dip2px(mContext, 12);
                    r.top -= CommonUtils.dip2px(mContext, 4.5f);
                    r.left -= CommonUtils.dip2px(mContext, 4.5f);
                    mCloseMoreView.setTouchDelegate(new TouchDelegate(r, mCloseView));
                }
            });

            // Same posting reason. Here the left edge gets the extra 11 dp, and each runnable
            // installs its delegate on the shared mCloseMoreView container.
            mMenuView.post(new Runnable() {
                @Override
                public void run() {
                    Rect r = new Rect();
                    mMenuView.getHitRect(r);
                    r.bottom += CommonUtils.dip2px(mContext, 4.5f);
                    r.right += CommonUtils.dip2px(mContext, 4.5f);
                    r.top -= CommonUtils.dip2px(mContext, 4.5f);
                    r.left -= CommonUtils.dip2px(mContext, 11);
                    mCloseMoreView.setTouchDelegate(new TouchDelegate(r, mMenuView));
                }
            });

            // Added once per action when the view is first built, before any attatchPage call can
            // remove it.
            builder.addItems(InternationalUtil.getString(R.string.triver_kit_i_wantto_feedback),
                    R.drawable.triver_miniapp_primenu_feedback,
                    MENU_TYPE.COMPLAINTS);

            builder.setOnMenuSelectListener(this);

            IntentFilter intentFilterLocation = new IntentFilter();
            intentFilterLocation.addAction(LOCATION_BROADCAST_START_TAG);
            intentFilterLocation.addAction(LOCATION_BROADCAST_END_TAG);
            // Must be matched by the unregister in onHide/onDestroy; both rely on mContext, which
            // is set here.
            LocalBroadcastManager
                .getInstance(mContext)
                .registerReceiver(receiver, intentFilterLocation);
        }

        return mView;
    }

    @Override
    public void hideExtraView() {
        mHideExtra = true;
    }

    @Override
    public void hideMenu() {
        if (null != priMenu) {
            priMenu.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        hideLocationAnim();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }

    @Override
    public void onHide() {
        hideLocationAnim();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
    }

    //options close when selected
    protected void onMenuOptionPress(PriMenu.MenuItemObj item) {
        MENU_TYPE menuType = item.menuType;
        if (menuType == MENU_TYPE.COMPLAINTS) {
            RVProxy.get(IFeedbackProxy.class).openFeedback(mContext, mPage);
        } else if (menuType == MENU_TYPE.SHARE) {
            CommonUtils.commitViewHit(mPage, "Share", new Pair<>("miniapp_object_type", "more"));
            openShareOption();
        } else if (menuType == MENU_TYPE.ABOUT) {
            CommonUtils.commitViewHit(mPage, "About", new Pair<>("miniapp_object_type", "more"));
            gotoAbout();
        } else if (menuType == MENU_TYPE.COMMENT) {
            CommonUtils.commitViewHit(mPage, "Comment", new Pair<>("miniapp_object_type", "more"));
            gotoComment();
        } else if (menuType == MENU_TYPE.AUTHORIZE_SETTING) {
            Uri uri = Uri.parse(TRiverUtils.getAuthUrl()).buildUpon()
                    .appendQueryParameter("appId", mPage.getApp().getAppId())
                    .appendQueryParameter("frameTempType", mPage.getApp().getAppFrameType())
                    .build();
            mPage.getApp().openPage(uri.toString(), null);
        } else if (menuType == MENU_TYPE.HOME) {
            mPage.getApp().popToHome();
        } else if (menuType == MENU_TYPE.CUSTOM) {
            // A custom item with a URL navigates and skips its listener. outer items go through
            // the IRouterProxy, and the rest open as pages of the current app.
            if (item.openUrl != null && item.openUrl.length() > 0) {
                if (item.outer) {
                    RVProxy.get(IRouterProxy.class).openURL(mContext, mPage, item.openUrl, null, null);
                } else {
                    mPage.getApp().openPage(item.openUrl, null);
                }
            } else {
                OnMenuItemClickListener onMenuItemClickListener = mEventListener.get(item.name);
                if (onMenuItemClickListener != null) {
                    onMenuItemClickListener.onItemClick(item.name);
                }
            }
        } else if (menuType == MENU_TYPE.DEBUG) {
            if (mPage.getApp() instanceof IDebugConsole) {
                // The current state is taken from the item's label: if it matches the localized
                // "open" text, the panel is shown, the label switches to "close", and the flag
                // that addItem reads is saved.
                if (item.name.equals(InternationalUtil.getString(R.string.triver_kit_open_debug))) {
                    ((IDebugConsole) mPage.getApp()).showDebugPanel(true);
                    item.name = InternationalUtil.getString(R.string.triver_kit_close_debug);
                    SPUtils.writeBoolean("show_debug_panel", true);
                } else {
                    ((IDebugConsole) mPage.getApp()).showDebugPanel(false);
                    item.name = InternationalUtil.getString(R.string.triver_kit_open_debug);
                    SPUtils.writeBoolean("show_debug_panel", false);
                }
            }
        } else if (menuType == MENU_TYPE.OPEN_PROXY) {
            item.name = InternationalUtil.getString(R.string.triver_kit_close_proxy);
            item.menuType = MENU_TYPE.CLOSE_PROXY;
            // Stores the app's start URL as its proxy URL; addItem later checks this to pick the
            // CLOSE_PROXY label.
            CommonUtils.setProxyUrl(mPage.getApp().getAppId(), mPage.getApp().getStartUrl());
            TriverToastUtils.showToast(mContext, "版本联调已开启");
        } else if (menuType == MENU_TYPE.CLOSE_PROXY) {
            item.name = InternationalUtil.getString(R.string.triver_kit_open_proxy);
            item.menuType = MENU_TYPE.OPEN_PROXY;
            // Clearing with null makes getProxyUrl empty again, so addItem offers OPEN_PROXY next
            // time.
            CommonUtils.setProxyUrl(mPage.getApp().getAppId(), null);
            TriverToastUtils.showToast(mContext, "版本联调已关闭");
        }
        else {
            // For any other type, such as app items from configActionSheet: open the URL if there
            // is one, otherwise send the item's eventName as a global event with an empty JSON
            // payload.
            if (item.openUrl != null && item.openUrl.length() > 0) {
                if (item.outer) {
                    RVProxy.get(IRouterProxy.class).openURL(mContext, mPage, item.openUrl, null, null);
                } else {
                    mPage.getApp().openPage(item.openUrl, null);
                }
            } else {
                mPage.getApp().sendGlobalEvent(item.eventName, new JSONObject());
            }
        }
        // Done last so every action runs before the menu closes; a menu already closed by the
        // action is not dismissed twice.
        if (null != priMenu && priMenu.isShowing()) {
            priMenu.dismiss();
        }
    }

    @Override
    public void onSelectMenu(PriMenu.MenuItemObj item) {
        onMenuOptionPress(item);
    }

    @Override
    public void onShow() {
        IntentFilter intentFilterLocation = new IntentFilter();
        intentFilterLocation.addAction(LOCATION_BROADCAST_START_TAG);
        intentFilterLocation.addAction(LOCATION_BROADCAST_END_TAG);
        LocalBroadcastManager
                .getInstance(mContext)
                .registerReceiver(receiver, intentFilterLocation);

        if(null != mPage && animShowMap.get(mPage.getApp().getAppId()) != null) {
            showLocationAnim();
        }
    }

    /**
     * Sharing is left to the mini app: it only gets an "onShare" global event with an empty
     * payload; without a page nothing is sent.
     */
    public void openShareOption() {
        if (null != mPage) {
            mPage.getApp().sendGlobalEvent("onShare", new JSONObject());
        }
    }

    @Override
    public void removeItem(MENU_TYPE appmenu) {
        if (appmenu == null) {
            return;
        }
        builder.removeItems(appmenu);
    }

    @Override
    public void resetMenu() {
    }

    @Override
    public void setOnCloseClickListener(View.OnClickListener listener) {
        mCloseListener = listener;
    }

    @Override
    public void setStyle(String style) {
        mStyle = style;
        if (null != mCloseMoreView) {
            mCloseMoreView.setBackgroundResource(isDark(mStyle) ? R.drawable.triver_round_horizon_border_more_dark : R.drawable.triver_round_horizon_border_more);
            mDivider.setBackgroundColor(Color.parseColor(isDark(mStyle) ? "#14000000" : "#14ffffff"));

            mCloseView.setImageResource(isDark(mStyle) ? R.drawable.triver_miniapp_bar_close_dark : R.drawable.triver_miniapp_bar_close_light);

            if (null != mMenuView) {
                // Keeps the location icon when this app's blink is active, so restyling does not
                // cancel the visible state.
                if (null != mPage && animShowMap.get(mPage.getApp().getAppId()) != null) {
                    mMenuView.setImageResource(isDark(mStyle) ? R.drawable.triver_miniapp_bar_location_dark : R.drawable.triver_miniapp_bar_location_light);
                } else {
                    mMenuView.setImageResource(isDark(mStyle) ? R.drawable.triver_miniapp_bar_more_dark : R.drawable.triver_miniapp_bar_more_light);
                }
            }
        }
    }

    @Override
    public void showMenu() {
        if (mContext instanceof Activity && (null == priMenu || !priMenu.isShowing())) {
            getMiniAppMenu().showAtLocation(mView, Gravity.TOP, 0, 0);
        }
    }
}
