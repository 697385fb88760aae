/*
 * Builds the right-hand area of a mini-app navigator bar: three image buttons, the rightmost of
 * which opens a MiniAppMenu. getView inflates the views, wires the rightmost button to showMenu
 * and adds the default COMPLAINTS item to the shared builder. attatchPage must supply the Page
 * before the menu is first shown, because the menu is built lazily from the builder plus the app's
 * cached action sheet. Selections come back through onSelectMenu, which opens a feedback page,
 * goes home, opens an item URL or sends a global event, then dismisses the menu. openShareOption
 * separately assembles share data from a windmill context and hands it to the share service.
 */
package com.alibaba.ariver.daldafen.actionbar;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.model.ActionSheetCache;
import com.alibaba.triver.kit.api.widget.action.ICloseableAction;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;
import com.alibaba.triver.kit.widget.MiniAppMenu;
import com.alibaba.triver.kit.widget.action.PriAction;
import com.daldafen.lite.biz.msg.ILaunchService;
import com.daldafen.lite.core.foundation.context.CContext;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.container.utils.StringUtils;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.windmill.bundle.AliWML;
import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.utils.ShareUtils;
import com.taobao.windmill.service.IWMLShareService;

import java.util.Map;

public class TxpPriCloseMoreAction extends PriAction implements ICloseableAction, MiniAppMenu.SelectMenuListener {

    private Context mContext;
    /**
     * Collects menu items until the first getMiniAppMenu call builds appMenu; appMenu is built
     * only once and then reused, so it is not rebuilt after later addItem or removeItem calls.
     */
    protected MiniAppMenu.Builder builder = new MiniAppMenu.Builder();
    protected MiniAppMenu appMenu = null;
    protected Page mPage;
    private TUrlImageView leftBtnView;
    private TUrlImageView middleBtnView;
    private View mRootView;
    private TUrlImageView rightBtnView;
    /**
     * Last style passed to setStyle, null until then; the three image setters use it to choose
     * between their dark and normal URLs.
     */
    private String mStyleType;
    /**
     * Set by hideExtraView and never cleared in this class; it is applied to the menu on every
     * getMiniAppMenu call, so it also affects a menu built later.
     */
    private boolean mHideExtra;

    /**
     * Reads the cached action sheet map: an optional menuExtra object whose list becomes titled
     * extra items, then the menuList entries as app items, each taking name, logo, openUrl and
     * eventName. Any exception, for example a value of an unexpected type, ends parsing silently
     * and keeps whatever items were added before it.
     */
    private void configActionSheet(Map<String, Object> actionSheet) {
        if (actionSheet != null) {
            try {
                com.alibaba.fastjson.JSONObject extra = (com.alibaba.fastjson.JSONObject) actionSheet.get("menuExtra");
                if (extra != null) {
                    JSONArray menuExtraItems = extra.getJSONArray("list");
                    // A missing or empty list leaves the builder title untouched and adds no extra
                    // items.
                    if (menuExtraItems != null && !menuExtraItems.isEmpty()) {
                        this.builder.title(extra.getString("title"));
                        for (int i = 0; i < menuExtraItems.size(); i++) {
                            com.alibaba.fastjson.JSONObject item = menuExtraItems.getJSONObject(i);
                            builder.addExtraItems(item.getString("name"), item.getString("logo"), item.getString("openUrl"), item.getString("eventName"), false);
                        }
                    }
                }
                JSONArray menuItems = (JSONArray) actionSheet.get("menuList");
                if (menuItems != null) {
                    for (int j = 0; j < menuItems.size(); j++) {
                        com.alibaba.fastjson.JSONObject item = menuItems.getJSONObject(j);
                        builder.addAppItems(item.getString("name"), item.getString("logo"), item.getString("openUrl"), item.getString("eventName"), false);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds appMenu on first use only, so the action sheet cache is read once, and it needs mPage
     * from attatchPage. The extra-view state is reapplied on each call, so a hide requested before
     * the menu existed still takes effect.
     */
    private MiniAppMenu getMiniAppMenu() {
        if (appMenu == null) {
            ActionSheetCache sheetCache = mPage.getApp().getData(ActionSheetCache.class);
            if (sheetCache != null) {
                configActionSheet(sheetCache.getData());
            }
            appMenu = builder.build(mContext, mPage);
        }

        if (appMenu != null) {
            if (mHideExtra) {
                appMenu.hideExtraView();
            }else{
                appMenu.showExtraView();
            }
        }

        return appMenu;
    }

    /**
     * Called from getView, so each getView call repeats this on the same builder; it also
     * registers this object as the menu's selection listener.
     */
    public void addDefaultItems() {
        builder.addItems("我要反馈", R.drawable.triver_pri_menu_feedback, IMenuAction.MENU_TYPE.COMPLAINTS);
        builder.setOnMenuSelectListener(this);
    }


    /**
     * Only HOME and COMPLAINTS are recognized; null and any other type are ignored.
     */
    public void addItem(IMenuAction.MENU_TYPE type) {
        if (type != null) {
            if (type == IMenuAction.MENU_TYPE.HOME) {
                builder.addItems("返回首页", R.drawable.triver_pri_menu_to_home, IMenuAction.MENU_TYPE.HOME);
            } else if (type == IMenuAction.MENU_TYPE.COMPLAINTS) {
                builder.addItems("我要反馈", R.drawable.triver_pri_menu_feedback, IMenuAction.MENU_TYPE.COMPLAINTS);
            }
        }
    }

    @Override
    public void attatchPage(Page page) {
        mPage = page;
    }


    @Override
    public View getView(Context context) {
        mContext = context;
        mRootView = View.inflate(context, com.daldafen.lite.module.container.R.layout.new_view_container_navigator_bar_right_area, null);
        leftBtnView = (TUrlImageView) mRootView.findViewById(com.daldafen.lite.module.container.R.id.view_container_more_left_action);
        leftBtnView.setVisibility(View.GONE);
        middleBtnView = (TUrlImageView) mRootView.findViewById(com.daldafen.lite.module.container.R.id.view_container_more_middle_action);
        middleBtnView.setVisibility(View.GONE);
        rightBtnView = (TUrlImageView) mRootView.findViewById(com.daldafen.lite.module.container.R.id.view_container_more_right_action);
        rightBtnView.setImageUrl("https://img.alicdn.com/tfs/TB1PCfkL7voK1RjSZFwXXciCFXa-84-84.png");
        rightBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenu();
            }
        });
        addDefaultItems();
        return mRootView;
    }

    /**
     * Records the choice as well, so a menu built afterwards also hides its extra view.
     */
    public void hideExtraView()
    {
        if(appMenu != null)
        {
            appMenu.hideExtraView();
        }

        this.mHideExtra = true;
    }

    public void hideMenu()
    {
        getMiniAppMenu().hide();
    }

    public boolean isDark() {
        return isDark(mStyleType);
    }

    public void onPause() {

    }

    public void onResume() {

    }

    /**
     * Dispatches on the item's menu type; any type other than COMPLAINTS, HOME and SHARE falls
     * through to the item's own openUrl or event name.
     */
    @Override
    public void onSelectMenu(MiniAppMenu.MenuItemObj itemObj) {

        IMenuAction.MENU_TYPE type = itemObj.menuType;
        if (type == IMenuAction.MENU_TYPE.COMPLAINTS) {

            // Describes the current app to the feedback page; the object is serialized into the
            // extraInfo query parameter next to the app's start URL.
            JSONObject extraObj = new JSONObject();
            extraObj.put("appId", mPage.getApp().getAppId());
            extraObj.put("appName", mPage.getApp().getAppName());
            extraObj.put("appLogo", mPage.getApp().getAppLogo());
            extraObj.put("appVersion", mPage.getApp().getAppVersion());

            Uri myUri = Uri.parse("https://h5.m.taobao.com/feedback/detail.html").buildUpon()
                    .appendQueryParameter("appType", "TSH_android")
                    .appendQueryParameter("_f", "tsh_biz_feedback")
                    .appendQueryParameter("extraInfo", extraObj.toJSONString())
                    .appendQueryParameter("fromPage", mPage.getApp().getStartUrl())
                    .build();

            Bundle extras = new Bundle();
            extras.putString("transparentTitle", "none");
            // In the native main app the feedback page opens through the container service;
            // otherwise it opens as a page of the mini app, with a transparentTitle setting passed
            // in the extras.
            if(CContext.isNativeMainApp(mContext)) {
                Uri uri = Uri.parse("webview").buildUpon()
                        .appendQueryParameter("url", myUri.toString())
                        .appendQueryParameter("_miniapp_", "true")
                        .build();

                ServiceManager.getService(IContainerService.class).startPage(mContext, myUri);
            }else{
                mPage.getApp().openPage(myUri.toString(),extras);
            }
        } else {
            if (type == IMenuAction.MENU_TYPE.HOME) {

                // Going home is delegated to the launch service, which forwards from this context.
                ServiceManager.getService(ILaunchService.class).forward(mContext);
            } else if (type == IMenuAction.MENU_TYPE.SHARE) {
                // sharing is not handled from this menu
            }else
            {
                // A non-empty item URL takes precedence; otherwise a global event named by the
                // item is sent with an empty payload.
                if(!TextUtils.isEmpty(itemObj.openUrl))
                {
                    Uri myUri = Uri.parse(itemObj.openUrl);
                    ServiceManager.getService(IContainerService.class).startPage(mContext, myUri);
                }else {
                    mPage.getApp().sendGlobalEvent(itemObj.eventName, new JSONObject());
                }
            }
        }
        // The menu is dismissed after every selection, including SHARE, which does nothing else
        // here.
        if (getMiniAppMenu() != null && getMiniAppMenu().isShowing()) {
            getMiniAppMenu().dismiss();
        }

    }


    /**
     * Does nothing when the context has no app info. When a router exists, the title, description,
     * image and extra params come from the share info of the current page, and the path is that
     * page's path. App fields always come from the app info model. The share URL falls back to an
     * empty string when none is produced, and sharing is skipped when no share service is
     * registered.
     */
    public void openShareOption(IWMLContext wmContext, Context activity) {
        if (wmContext.getAppInfo() != null) {
            IWMLShareService.WMLShareInfo shareInfo = new IWMLShareService.WMLShareInfo();
            JSONObject extraParams = null;
            if (wmContext.getRouter() != null) {
                ShareInfoModel shareInfoModel = wmContext.getShareInfo(wmContext.getRouter().getCurrentPagePath());
                if (shareInfoModel != null) {
                    shareInfo.title = shareInfoModel.title;
                    shareInfo.description = shareInfoModel.description;
                    shareInfo.imageUrl = shareInfoModel.imageUrl;
                    extraParams = shareInfoModel.extraParams;
                    shareInfo.extraParams = extraParams;
                }
                shareInfo.path = wmContext.getRouter().getCurrentPagePath();

            }

            com.taobao.windmill.bundle.container.core.AppInfoModel.InfoModel appInfo = wmContext.getAppInfo().appInfo;
            shareInfo.frameType = appInfo.frameTempType;
            shareInfo.appDesc = appInfo.appDesc;
            shareInfo.appKey = appInfo.appKey;
            shareInfo.appLogo = appInfo.appLogo;
            shareInfo.appName = appInfo.appName;
            shareInfo.appVersion = appInfo.version;
            shareInfo.appId = appInfo.appId;

            Uri uri = ShareUtils.getSharedUrl(wmContext.getAppCode(), shareInfo.path, extraParams);
            shareInfo.url = (uri == null ? "" : uri.toString());
            IWMLShareService service = AliWML.getInstance().getService(IWMLShareService.class);
            if (service == null) {
                return;
            }
            service.share(activity, shareInfo, null);


        }
    }

    /**
     * CUSTOM items cannot be removed by type here; null is ignored as well.
     */
    public void removeItem(IMenuAction.MENU_TYPE type) {
        if (type != null && type != IMenuAction.MENU_TYPE.CUSTOM) {
            this.builder.removeItems(type);
        }
    }


    /**
     * Chooses the dark or normal URL by the last style. An empty URL hides the button; otherwise
     * it is shown with the listener, and the image is loaded with auto-sizing skipped.
     */
    public void setLeftImageResource(String url_dark, String url_normal, View.OnClickListener clickListener)
    {
        String url = isDark() ? url_dark : url_normal;
        if(StringUtils.isNotEmpty(url) && leftBtnView != null){
            leftBtnView.setVisibility(View.VISIBLE);
            leftBtnView.setOnClickListener(clickListener);
            leftBtnView.setSkipAutoSize(true);
            leftBtnView.setImageUrl(url);
        }else{
            leftBtnView.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same rule as the left button, applied to the middle one.
     */
    public void setMiddleImageResource(String url_dark, String url_normal, View.OnClickListener clickListener) {

        String url = isDark() ? url_dark : url_normal;
        if(StringUtils.isNotEmpty(url) && middleBtnView != null) {
            middleBtnView.setSkipAutoSize(true);
            middleBtnView.setImageUrl(url);
            middleBtnView.setOnClickListener(clickListener);
            middleBtnView.setVisibility(View.VISIBLE);
        }else {
            middleBtnView.setVisibility(View.GONE);
        }
    }

    public void setMoreButtonVisibility(int visibility) {
        rightBtnView.setVisibility(visibility);
    }

    @Override
    public void setOnCloseClickListener(View.OnClickListener listener) {

    }

    /**
     * When a URL is given, replaces the more button's image and its showMenu listener; an empty
     * URL hides the button and with it this entry point to the menu.
     */
    public void setRightImageResource(String url_dark, String url_normal, View.OnClickListener clickListener) {

        String url = isDark() ? url_dark : url_normal;
        if(StringUtils.isNotEmpty(url) && rightBtnView != null) {
            rightBtnView.setSkipAutoSize(true);
            rightBtnView.setImageUrl(url);
            rightBtnView.setOnClickListener(clickListener);
            rightBtnView.setVisibility(View.VISIBLE);
        }else {
            rightBtnView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the style for the image setters and swaps the more button between dark and normal
     * icons; this overwrites any image set by setRightImageResource but keeps its listener.
     */
    @Override
    public void setStyle(String styleType) {
        mStyleType = styleType;
        if (isDark(styleType)) {
            rightBtnView.setImageUrl("https://img.alicdn.com/tfs/TB1w1HmL7voK1RjSZFwXXciCFXa-84-84.png");
        } else {
            rightBtnView.setImageUrl("https://img.alicdn.com/tfs/TB1PCfkL7voK1RjSZFwXXciCFXa-84-84.png");
        }
    }

    /**
     * Shows or hides the whole right-hand area at once; the call is skipped before getView.
     */
    public void setVisiable(int visiable) {
        if (mRootView != null) {
            mRootView.setVisibility(visiable);
        }
    }

    /**
     * The first call builds the menu, so attatchPage must have supplied the page by then.
     */
    public void showMenu() {
        getMiniAppMenu().show();
    }
}
