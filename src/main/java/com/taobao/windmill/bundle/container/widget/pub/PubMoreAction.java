/*
 * Supplies the navigation-bar "more" button of a mini app and the menu it opens, with feedback,
 * share and about entries. getView creates the button once, stores the Android context and builds
 * the menu through addItems, so it must run before showMenu, hideMenu, setStyle or any item
 * handling. A tap shows the menu when app info and router exist. A chosen item returns through
 * onSelectMenu to onMenuOptionPress, which opens feedback, shares through openShareOption or opens
 * the about page, then dismisses the menu. The add, remove and custom item methods leave the fixed
 * item list unchanged.
 */
package com.taobao.windmill.bundle.container.widget.pub;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.biz.R;
import com.taobao.windmill.bundle.AliWML;
import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.ConfigUtils;
import com.taobao.windmill.bundle.container.utils.ShareUtils;
import com.taobao.windmill.bundle.container.widget.MiniAppMenu;
import com.taobao.windmill.bundle.container.widget.navbar.Action;
import com.taobao.windmill.bundle.container.widget.navbar.IMenuAction;
import com.taobao.windmill.bundle.network.request.bonus.BonusInfo;
import com.taobao.windmill.service.IWMLRouterService;
import com.taobao.windmill.service.IWMLShareService;

public class PubMoreAction extends Action implements IMenuAction, MiniAppMenu.SelectMenuListener {

    private Context mContext;
    /**
     * Shared menu builder: officialMenu fills it, and subclasses can reach it because it is
     * protected.
     */
    protected MiniAppMenu.Builder builder = new MiniAppMenu.Builder();
    private IWMLContext mWMLContext;

    public PubMoreAction(IWMLContext context) {
		mWMLContext = context;
		
	}

    @Override
    public void addItem(MENU_TYPE menuType) {
        // do nothing
        
    }

    @Override
    public void removeItem(MENU_TYPE menuType) {
        // do nothing
    }

    @Override
    public void addCustomItem(String title, String icon, String optionKey, String rightIcon, OnMenuItemClickListener listener) {
        // do nothing
        
    }

    /**
     * Stays null until addItems runs from the first getView call, so the show and hide paths
     * depend on getView having run.
     */
    protected MiniAppMenu appMenu = null;  
    /**
     * Builds the menu with mContext, which only getView sets, and registers this object to receive
     * item selections.
     */
    public void addItems() {
        officialMenu(builder);
        builder.setOnMenuSelectListener(this);
        appMenu = builder.build(mContext);
    }
    
    /**
     * Each fetch also shows the extra view, including the fetches made by hideMenu and by the
     * dismissal after an item press.
     */
    public MiniAppMenu getMiniAppMenu() {
        if (appMenu != null) {
            appMenu.showExtraView();
        }
        return appMenu;
    }

    protected void setBonus(BonusInfo info) {
    }

    protected void officialMenu(MiniAppMenu.Builder builder) {
        builder.addItems("我要反馈", R.drawable.wml_pri_menu_feedback, null, null, MENU_TYPE.COMPLAINTS);
        builder.addItems("分享", R.drawable.wml_pri_menu_share, null, null, MENU_TYPE.SHARE);
        // The about title appends the app name, or nothing when the app info or its name is null.
        builder.addItems("关于" + ((mWMLContext.getAppInfo() != null && mWMLContext.getAppInfo().appInfo.appName != null) ? mWMLContext.getAppInfo().appInfo.appName : ""), R.drawable.wml_pri_menu_about, null, null, MENU_TYPE.ABOUT);

    }

    @Override
    public View getView(Context context) {
        this.mContext = context;
        // The button is created only once; later calls only replace mContext and return the same
        // view, while the menu keeps the context of the first build.
        if (mTextView == null) {


            mTextView = new ImageView(context);

            // The icon is 23 dp square with a 12.5 dp right margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dip2px(context, 23), CommonUtils.dip2px(context, 23));
            params.setMargins(0,0, CommonUtils.dip2px(context, 12.5f), 0);
            mTextView.setLayoutParams(params);

            mTextView.setImageResource(R.drawable.wml_menu_dark);

            mTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // only open the menu once the app info and router are ready
                    if (mWMLContext.getAppInfo() != null && mWMLContext.getRouter() != null) {
                        showMenu();
                    }

                }
            });

            // Runs after mContext is stored above, because the menu is built with that context.
            addItems();


        }
        return mTextView;
    }

    private ImageView mTextView;

    @Override
    public void setStyle(String colorStyle) {
        // Any value other than "light", null included, selects the dark icon; mTextView must
        // already exist from getView.
        if ("light".equals(colorStyle)) {
            mTextView.setImageResource(R.drawable.wml_menu_light);
        } else {
            mTextView.setImageResource(R.drawable.wml_menu_dark);
        }
    }

    @Override
    public void showMenu() {
        getMiniAppMenu().show();
    }
    @Override
    public void hideMenu() {
        getMiniAppMenu().hide();
    }
    @Override
    public void hideExtraView() {
    }
    @Override
    public void onPause() {
    }
    @Override
    public void onResume() {
    }
    @Override
    public void onSelectMenu(MiniAppMenu.MenuItemObj menuItem) {
        onMenuOptionPress(menuItem);
    }


    protected void onMenuOptionPress(MiniAppMenu.MenuItemObj obj) {
        // Without a router no item action runs, but the menu dismissal below still happens.
        if (mWMLContext.getRouter() != null) {
            if (obj.menuType == MENU_TYPE.COMPLAINTS) {
                //投诉
                IWMLRouterService routerService = WMLServiceManager.getService(IWMLRouterService.class);
                // Feedback gets the app id, name, logo and version, plus the original URL from the
                // app code.
                routerService.openFeedback(mContext,mWMLContext.getAppId(),
                        mWMLContext.getAppInfo().appInfo.appName,
                        mWMLContext.getAppInfo().appInfo.appLogo,
                        mWMLContext.getAppInfo().appInfo.version,
                        mWMLContext.getAppCode().orgUrl);
            }
            if (obj.menuType == MENU_TYPE.SHARE) {
                openShareOption(mWMLContext, mContext);
            }
            if (obj.menuType == MENU_TYPE.ABOUT) {
                //打开关于页面
                Uri.Builder builder = Uri.parse(ConfigUtils.getAboutUrl(mWMLContext)).buildUpon();
                builder.appendQueryParameter("appId", mWMLContext.getAppInfo().appInfo.appId);
                builder.appendQueryParameter("frameTempType", "priArea");
                Uri uri = builder.build();
                mWMLContext.getRouter().openPageInApp(uri.toString(), WMLAppManifest.PageType.H5);
            }

        }


        if (getMiniAppMenu() != null || getMiniAppMenu().isShowing()) {
            getMiniAppMenu().dismiss();
        }
    }

    /**
     * Does nothing when the app has no info; without a router the share still goes out, but title,
     * description, image, extra params and path stay unset.
     */
    public void openShareOption(final IWMLContext appContext, final Context context) {

        if (appContext.getAppInfo() != null) {
            final IWMLShareService.WMLShareInfo shareInfo = new IWMLShareService.WMLShareInfo();
            JSONObject extraObj =  null;

            if (appContext.getRouter() != null) {
                // Share settings for the current page take priority, with those stored under the
                // app id as the fallback.
                ShareInfoModel model = appContext.getShareInfo(appContext.getRouter().getCurrentPagePath());
				if (model == null) {
					model = appContext.getShareInfo(appContext.getAppId());
				}

				if (model != null) {
					shareInfo.title = model.title;
					shareInfo.description = model.description;
					shareInfo.imageUrl = model.imageUrl;
					extraObj = model.extraParams;
				}
                shareInfo.path = appContext.getRouter().getCurrentPagePath();
            }
            AppInfoModel.InfoModel infoModel =  appContext.getAppInfo().appInfo;
            shareInfo.frameType = infoModel.frameTempType;
            shareInfo.appDesc = infoModel.appDesc;
            shareInfo.appKey = infoModel.appKey;
            shareInfo.appLogo = infoModel.appLogo;
            shareInfo.appName = infoModel.appName;
            shareInfo.appVersion = infoModel.version;
            shareInfo.appId = infoModel.appId;
            Uri shareUri = ShareUtils.getSharedUrl(appContext.getAppCode(), shareInfo.path, extraObj);
            // A null URI from ShareUtils gives an empty URL rather than null.
            shareInfo.url = shareUri == null ? "" : shareUri.toString();
            // Turns off the task-center popup in the shared link: "?a=1&popUpTaskCenter=true"
            // becomes "?a=1&popUpTaskCenter=false". The "?" form is handled only when the "&" form
            // is absent.
            if (shareInfo.url != null && shareInfo.url.contains("&popUpTaskCenter=true")) {
                shareInfo.url = shareInfo.url.replace("&popUpTaskCenter=true", "&popUpTaskCenter=false");
            } else if (shareInfo.url != null && shareInfo.url.contains("?popUpTaskCenter=true")) {
                shareInfo.url = shareInfo.url.replace("?popUpTaskCenter=true", "?popUpTaskCenter=false");
            }
            //调用分享
            final IWMLShareService shareService = AliWML.getInstance().getService(IWMLShareService.class);
            // 调用分享sdk
            if (shareService != null) {
                shareService.share(context, shareInfo,  null);
            }
        }
    }
}
