/*
 * Builds the navigation bar's combined close-and-menu capsule and routes taps on it. getView
 * inflates the view once, wires the close button to a listener set by the caller and the menu
 * button to a lazily built MiniAppMenu, and adds default feedback, share and about entries. Items
 * collect in a shared Builder until the menu is built, and selections return through onSelectMenu
 * to be routed by type. Local start and end broadcasts blink a location icon on the menu button,
 * and a static per-app-id map remembers that state so setStyle and onResume can restore it.
 */
package com.taobao.windmill.bundle.container.widget.pri;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.biz.R;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.frame.INavBarFrame;
import com.taobao.windmill.bundle.container.utils.ConfigUtils;
import com.taobao.windmill.bundle.container.utils.WMLUTUtils;
import com.taobao.windmill.bundle.container.widget.MiniAppMenu;
import com.taobao.windmill.bundle.container.widget.navbar.ICloseableAction;
import com.taobao.windmill.bundle.container.widget.navbar.IHomeAction;
import com.taobao.windmill.bundle.container.widget.navbar.IMenuAction;
import com.taobao.windmill.rt.data.WMLEventObject;
import com.taobao.windmill.service.IWMLRouterService;

import java.util.HashMap;
import java.util.Map;

/**
 * 关闭与更多
 */
public class PriCloseMoreAction extends PriAction implements ICloseableAction, IMenuAction, MiniAppMenu.SelectMenuListener {

    /**
     * Capsule container; it stays null until getView runs, and setStyle(String) checks it to
     * decide whether styling can be applied at once or must wait.
     */
    private LinearLayout mCloseMoreView;

    private ImageView mCloseView;
    private ImageView mMenuView;
    private View mDivider;
    /**
     * Last style given to setStyle(String), kept so getView, showLocationAnim and the animation
     * listener can later pick the dark or light drawables through isDark.
     */
    private String mStyle;

    private View.OnClickListener mCloseListener;

    /**
     * Flag set by hideExtraView and never cleared here; getMiniAppMenu reapplies it on every
     * fetch, so it also affects a menu built after the call.
     */
    private boolean mHideExtra;
    /**
     * Static, so it is shared by every instance; an app id present as a key means a location start
     * broadcast arrived with no end yet. Only presence is checked, and the stored value is always
     * true.
     */
    private static Map<String,Boolean> animShowMap = new HashMap<>();
    /**
     * menu相关
     */
    protected MiniAppMenu appMenu = null;
    /**
     * Collects entries from addItem, addCustomItem, the getView defaults and the action sheet;
     * getMiniAppMenu calls build only while appMenu is still null.
     */
    protected MiniAppMenu.Builder builder = new MiniAppMenu.Builder();

    /**
     * Custom item listeners keyed by menuKey and looked up by the chosen item's eventName; a
     * repeated key replaces the earlier listener.
     */
    private Map<String, OnMenuItemClickListener> mEventListener = new HashMap<>();

    private View mView;

    /**
     * The receiver reacts only to this action and the end action below.
     */
    private static final String LOCATION_BROADCAST_START_TAG = "location_broadcast_start";

    private static final String LOCATION_BROADCAST_END_TAG = "location_broadcast_end";

    protected Context mContext;

    protected IWMLContext mWMLContext;

    protected INavBarFrame mNavBarFrame;

    /**
     * Only stores its collaborators; mContext stays null until getView, and menu building and
     * onStart's receiver registration rely on it.
     */
    public PriCloseMoreAction(INavBarFrame navBarFrame, IWMLContext context) {
        this.mWMLContext = context;
        this.mNavBarFrame = navBarFrame;
    }

    /**
     * Null and CUSTOM are ignored because custom entries need a name, icon and path, which come
     * through addCustomItem. Each other handled type adds a fixed label and icon, and a type not
     * listed adds nothing.
     */
    @Override
    public void addItem(MENU_TYPE type) {
        if (null == type || type == MENU_TYPE.CUSTOM) {
            return;
        }
        if (type == MENU_TYPE.ABOUT) {
            String appName = "";
            // The about label ends with the app name; it is left empty when app info or its name
            // is missing.
            if (mWMLContext.getAppInfo() != null && mWMLContext.getAppInfo().appInfo.appName != null) {
                appName = mWMLContext.getAppInfo().appInfo.appName;
            }
            builder.addItems("关于" + appName, R.drawable.wml_pri_menu_about, null, null, MENU_TYPE.ABOUT);
        } else if (type == MENU_TYPE.HOME) {
            builder.addItems("返回首页", R.drawable.wml_pri_menu_to_home, null, null, MENU_TYPE.HOME);
        } else if (type == MENU_TYPE.AUTHORIZE_SETTING) {
            builder.addItems("授权设置", R.drawable.wml_pri_menu_auth, null, null, MENU_TYPE.AUTHORIZE_SETTING);
        } else if (type == MENU_TYPE.COMPLAINTS) {
            builder.addItems("我要反馈", R.drawable.wml_pri_menu_feedback, null, null, MENU_TYPE.COMPLAINTS);
        } else if (type == MENU_TYPE.SHARE) {
            builder.addItems("分享", R.drawable.wml_pri_menu_share, null, null, MENU_TYPE.SHARE);
        }
    }

    @Override
    public void addCustomItem(String menuName, String menuIconUrl, String path, String menuKey, OnMenuItemClickListener listener) {
        // The entry is always added, but its listener is kept only when both the key and the
        // listener are present, so a keyless custom item can only work through its path.
        builder.addCustomItems(menuName, menuIconUrl, path, menuKey);
        if (!TextUtils.isEmpty(menuKey) && null != listener) {
            mEventListener.put(menuKey, listener);
        }
    }

    @Override
    public void removeItem(MENU_TYPE type) {
        // Mirrors addItem: null and CUSTOM are ignored, and custom entries cannot be removed by
        // type here.
        if (null == type || type == MENU_TYPE.CUSTOM) {
            return;
        }
        builder.removeItems(type);
    }

    @Override
    public View getView(Context context) {
        // mContext is refreshed on every call, even though inflation and wiring happen only on the
        // first call.
        mContext = context;
        if (mView == null) {
            mView = View.inflate(context, R.layout.wml_close_more_div, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mView.setLayoutParams(layoutParams);
            mCloseMoreView = (LinearLayout) mView.findViewById(R.id.more_close_div);
            mCloseMoreView.setBackgroundResource(R.drawable.wml_round_horizon_border_more);
            mCloseMoreView.setOrientation(LinearLayout.HORIZONTAL);
            mCloseView = (ImageView) mCloseMoreView.findViewById(R.id.right_close);
            mMenuView = (ImageView) mCloseMoreView.findViewById(R.id.menu);
            mDivider = mCloseMoreView.findViewById(R.id.menu_divider);
            // Applies a style that setStyle(String) stored before the view existed.
            if (mStyle != null) {
                setStyle();
            }

            mMenuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A menu tap does nothing until app info and a router exist; this avoids
                    // building a menu that could not route its items.
                    if (null == mWMLContext.getAppInfo() || mWMLContext.getRouter() == null) {
                        return;
                    }
                    // Logs the tap with a page type derived from the frame type and its home
                    // action, before the menu opens.
                    WMLUTUtils.commitViewHit(mWMLContext, "More", new Pair<String, String>("miniapp_object_type",
                            getUTPageType(mNavBarFrame.getFrameType(), mNavBarFrame.getAction(IHomeAction.class))));
                    PriCloseMoreAction.this.showMenu();
                }
            });
            mCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WMLUTUtils.commitViewHit(mWMLContext, "Close", new Pair<String, String>("miniapp_object_type",
                            getUTPageType(mNavBarFrame.getFrameType(), mNavBarFrame.getAction(IHomeAction.class))));
                    // The close button only logs its tap unless setOnCloseClickListener supplied a
                    // listener.
                    if (null != mCloseListener) {
                        mCloseListener.onClick(v);
                    }
                }
            });

            // The defaults are added on first inflation, after anything already added through
            // addItem or addCustomItem.
            builder.addItems("我要反馈", R.drawable.wml_pri_menu_feedback,null,null,MENU_TYPE.COMPLAINTS);
            builder.addItems("分享", R.drawable.wml_pri_menu_share,null,null,MENU_TYPE.SHARE);
            String appName = "";
            if (mWMLContext.getAppInfo() != null && mWMLContext.getAppInfo().appInfo.appName != null) {
                appName = mWMLContext.getAppInfo().appInfo.appName;
            }
            builder.addItems("关于" + appName, R.drawable.wml_pri_menu_about,null,null,MENU_TYPE.ABOUT);
            // The builder passes selections back to onSelectMenu, which forwards them to
            // onMenuOptionPress.
            builder.setOnMenuSelectListener(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LOCATION_BROADCAST_START_TAG);
            intentFilter.addAction(LOCATION_BROADCAST_END_TAG);
            // Registering here lets the location icon react as soon as the view exists.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);
        }
        return mView;
    }


    @Override
    public void setOnCloseClickListener(View.OnClickListener listener) {
        mCloseListener = listener;
    }

    @Override
    public void setStyle(String style) {
        mStyle = style;
        // Before inflation the style is only stored; getView applies it later.
        if (mCloseMoreView != null) {
            setStyle();
        }
    }

    @Override
    public void hideExtraView() {
        // Applies to an existing menu right away; the flag covers a menu built later.
        if (null != appMenu) {
            appMenu.hideExtraView();
        }
        mHideExtra = true;
    }

    @Override
    public void showMenu() {
        getMiniAppMenu().show();
    }

    @Override
    public void hideMenu() {
        getMiniAppMenu().hide();
    }

    private void setStyle() {
        // Each drawable and the divider color are picked by isDark(mStyle). This needs the views
        // found in getView, which is why both callers check mCloseMoreView first.
        mCloseMoreView.setBackgroundResource(isDark(mStyle) ? R.drawable.wml_round_horizon_border_more_drak : R.drawable.wml_round_horizon_border_more);
        mDivider.setBackgroundColor(Color.parseColor(isDark(mStyle) ? "#4f000000" : "#4fffffff"));
        mCloseView.setImageResource(isDark(mStyle) ? R.drawable.wml_miniapp_bar_close_dark : R.drawable.wml_miniapp_bar_close_light);
        if (null != mMenuView) {
            // While this app's location broadcast is active, a restyle keeps the location icon
            // instead of reverting to the more icon.
            if (null != mWMLContext.getAppInfo() && null != animShowMap.get(mWMLContext.getAppInfo().appInfo.appId)) {
                mMenuView.setImageResource(isDark(mStyle) ? R.drawable.wml_miniapp_bar_location_dark : R.drawable.wml_miniapp_bar_location_light);
            } else {
                mMenuView.setImageResource(isDark(mStyle) ? R.drawable.wml_miniapp_bar_more_dark : R.drawable.wml_miniapp_bar_more_light);
            }
        }
    }


    private MiniAppMenu getMiniAppMenu() {
        // On the first call the app's action sheet is merged into the builder and the menu is
        // built. Later calls reuse the same menu.
        if (null == appMenu) {
            setActionSheet(mWMLContext.getActionSheet());
            appMenu = builder.build(mContext);
        }
        // The extra row is refreshed on each fetch, so showMenu always reflects the latest
        // hideExtraView call.
        if (null != appMenu) {
            if (mHideExtra) {
                appMenu.hideExtraView();
            } else {
                appMenu.showExtraView();
            }
        }

        return appMenu;
    }

    protected void onMenuOptionPress(MiniAppMenu.MenuItemObj item) {
        // Routing needs the router; without one the item is ignored, but the open menu is still
        // dismissed below.
        if (mWMLContext.getRouter() != null) {
            if (item.menuType == MENU_TYPE.COMPLAINTS) {
                // Feedback gets the app id, name, logo, version and the original app code URL
                // through the router service.
                WMLServiceManager.getService(IWMLRouterService.class).openFeedback(mContext, mWMLContext.getAppId(), mWMLContext.getAppInfo().appInfo.appName,
                        mWMLContext.getAppInfo().appInfo.appLogo, mWMLContext.getAppInfo().appInfo.version, mWMLContext.getAppCode().orgUrl);
            } else if (item.menuType == MENU_TYPE.SHARE) {
                WMLUTUtils.commitViewHit(mWMLContext, "Share", new Pair<String, String>("miniapp_object_type", "more"));
                openShareOption(mNavBarFrame, mWMLContext, mContext);
            } else if (item.menuType == MENU_TYPE.ABOUT) {
                WMLUTUtils.commitViewHit(mWMLContext, "About", new Pair<String, String>("miniapp_object_type", "more"));
                // The about page is the configured URL with appId and frameTempType=priArea
                // appended. For example, a base of page.html becomes
                // page.html?appId=<id>&frameTempType=priArea, opened as an H5 page.
                Uri uri = Uri.parse(ConfigUtils.getAboutUrl(mWMLContext)).buildUpon().appendQueryParameter("appId", mWMLContext.getAppInfo().appInfo.appId).appendQueryParameter("frameTempType", "priArea").build();
                mWMLContext.getRouter().openPageInApp(uri.toString(), WMLAppManifest.PageType.H5);
            } else if (item.menuType == MENU_TYPE.HOME) {

                mWMLContext.getRouter().popToHome(true);
            } else if (item.menuType == MENU_TYPE.AUTHORIZE_SETTING) {
                mWMLContext.getRouter().openPageInApp("native://wml/authorizeSettings", WMLAppManifest.PageType.NATIVE);
            } else if (item.menuType == MENU_TYPE.CUSTOM) {
                // For a custom item, a non-empty openUrl takes priority; otherwise the listener
                // registered under its eventName runs, if one exists.
                if (null != item.openUrl && item.openUrl.length() > 0) {
                    mWMLContext.getRouter().openPage(item.openUrl);
                } else {
                    OnMenuItemClickListener click = mEventListener.get(item.eventName);
                    if (null != click) {
                        click.onItemClick(item.eventName);
                    }
                }
            } else {
                // Any other type, such as entries added from the action sheet, opens its URL when
                // present. Otherwise it broadcasts a global event named after the item's
                // eventName.
                if (null != item.openUrl && item.openUrl.length() > 0) {
                    mWMLContext.getRouter().openPage(item.openUrl);
                } else {
                    WMLEventObject eventObject = WMLEventObject.create();
                    eventObject.withName(item.eventName);

                    mWMLContext.sendGlobalEvent(eventObject);
                }
            }
        }
        // Dismissal and its analytics hit happen only when the menu is actually showing.
        if (null == getMiniAppMenu() || !getMiniAppMenu().isShowing()) {
            return;
        }
        WMLUTUtils.commitViewHit((IWMLContext) mContext, "Close", new Pair<String, String>("miniapp_object_type", "more"));
        getMiniAppMenu().dismiss();
    }

    @Override
    public void onSelectMenu(MiniAppMenu.MenuItemObj item) {
        onMenuOptionPress(item);
    }

    private void setActionSheet(Map<String, Object> actionSheet) {
        // The sheet is optional, and without it only the builder's existing items are shown.
        if (null == actionSheet) {
            return;
        }
        try {
            JSONObject menuExtra = (JSONObject) actionSheet.get("menuExtra");
            // A menuExtra block counts only with a non-empty list; its title and each entry's
            // name, logo, openUrl and eventName become extra items.
            if (null != menuExtra) {
                JSONArray list = menuExtra.getJSONArray("list");
                if (null != list && !list.isEmpty()) {
                    builder.title(menuExtra.getString("title"));
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        builder.addExtraItems(item.getString("name"), item.getString("logo"), item.getString("openUrl"), item.getString("eventName"));
                    }
                }
            }
            // Each menuList entry becomes an app item with the same four fields.
            JSONArray menuList = (JSONArray) actionSheet.get("menuList");
            if (null != menuList) {
                for (int i = 0; i < menuList.size(); i++) {
                    JSONObject item = menuList.getJSONObject(i);
                    builder.addAppItems(item.getString("name"), item.getString("logo"), item.getString("openUrl"), item.getString("eventName"));
                }
            }
        } catch (Exception e) {}
    }

    @Override
    public void onResume() {
        // onPause stops the blinking, so it is restarted here if this app's location is still
        // marked active.
        AppInfoModel appInfoModel = mWMLContext.getAppInfo();
        if (null != appInfoModel) {
            if (animShowMap.get(appInfoModel.appInfo.appId) != null) {
                showLocationAnim();
            }
        }
    }

    @Override
    public void onPause() {
        hideLocationAnim();
    }

    private void hideLocationAnim() {
        // Only a running animation is affected; with none, the icon keeps its current drawable.
        if (null == mMenuView) return;
        boolean isAnimated = mMenuView.getAnimation() != null;
        if (isAnimated) {
            // Rather than stopping at once, the listener waits for repeat boundaries so the blink
            // ends on a whole cycle. clearAnimation then drops the alpha change, and the more icon
            // replaces the location icon.
            mMenuView.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                // the animation is stopped on the second repeat after this call
                private boolean repeat;

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (repeat) {
                        mMenuView.clearAnimation();
                        mMenuView.setImageResource(isDark(mStyle) ? R.drawable.wml_miniapp_bar_more_dark : R.drawable.wml_miniapp_bar_more_light);
                    } else {
                        repeat = true;
                    }
                }
            });
        }
    }

    private void showLocationAnim() {
        if (null != mMenuView) {
            // The location icon replaces the more icon before blinking begins.
            mMenuView.setImageResource(isDark(mStyle) ? R.drawable.wml_miniapp_bar_location_dark : R.drawable.wml_miniapp_bar_location_light);
        }
        // Fades from fully opaque to transparent over 400 ms and then reverses, forever, giving
        // one full blink every 800 ms.
        AlphaAnimation a = new AlphaAnimation(1.0f, 0.0f);
        a.setDuration(400);
        a.setRepeatCount(Animation.INFINITE);
        a.setRepeatMode(Animation.REVERSE);
        mMenuView.startAnimation(a);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), LOCATION_BROADCAST_START_TAG)) {
                showLocationAnim();
                if (null != mWMLContext.getAppInfo() && null != mWMLContext.getAppInfo().appInfo) {
                    // The app id is recorded only when app info exists, so without it the blink
                    // still runs but is not restored later.
                    animShowMap.put(mWMLContext.getAppInfo().appInfo.appId, true);
                }
                return;
            }
            if (TextUtils.equals(intent.getAction(), LOCATION_BROADCAST_END_TAG)) {
                hideLocationAnim();
                if (null != mWMLContext.getAppInfo() && null != mWMLContext.getAppInfo().appInfo) {
                    animShowMap.remove(mWMLContext.getAppInfo().appInfo.appId);
                }
                return;
            }
        }
    };

    @Override
    public void onStart() {
        // Re-registers the receiver that onStop removed, using the context stored by getView.
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LOCATION_BROADCAST_START_TAG);
        intentFilter.addAction(LOCATION_BROADCAST_END_TAG);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onStop() {
        // Unregisters before the base stop so no broadcast reaches a stopped frame.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        super.onStop();
    }
}
