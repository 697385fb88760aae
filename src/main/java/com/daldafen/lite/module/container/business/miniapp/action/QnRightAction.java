/*
 * Supplies the right-hand area of a mini-app navigation bar: three image buttons, with the right
 * one opening a "more" menu. getView inflates the layout, stores the host context, sets the
 * default right icon and calls initMenu, so it must run before setStyle and the show*Action
 * methods. Menu items collect in menuBuilder from initMenu, addItem, addCustomItem and, at first
 * build, the context's action sheet. The menu is then built once and cached, and item taps come
 * back through onSelectMenu into onMenuOptionPress, which routes them to feedback, home, share, a
 * URL or a global event.
 */
package com.daldafen.lite.module.container.business.miniapp.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.module.container.utils.StringUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.biz.R;
import com.taobao.windmill.bundle.AliWML;
import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.utils.ShareUtils;
import com.taobao.windmill.bundle.container.widget.MiniAppMenu;
import com.taobao.windmill.bundle.container.widget.navbar.Action;
import com.taobao.windmill.bundle.container.widget.navbar.IMenuAction;
import com.taobao.windmill.rt.data.WMLEventObject;
import com.taobao.windmill.service.IWMLRouterService;
import com.taobao.windmill.service.IWMLShareService;

import java.util.Map;

public class QnRightAction extends Action implements IMenuAction, MiniAppMenu.SelectMenuListener {

    private View rootView;
    private TUrlImageView rightActionImage;
    private TUrlImageView middleActionImage;
    private TUrlImageView leftActionImage;
    /**
     * Collects menu items until the first getMiniAppMenu call builds the menu; the cached menu is
     * not rebuilt from later builder changes.
     */
    protected MiniAppMenu.Builder menuBuilder = new MiniAppMenu.Builder();

    /**
     * Stays null until getMiniAppMenu first builds it, then is reused for show, hide and dismiss.
     */
    protected MiniAppMenu menu = null;

    /**
     * Assigned in getView and used to build the menu and to open feedback, URLs and sharing.
     */
    private Context hostContext;
    private IWMLContext wmlContext;
    /**
     * Raw style string passed to setStyle; isDark from Action decides whether it counts as dark.
     */
    private String style;
    /**
     * Remembers a hideExtraView call made before the menu exists, so getMiniAppMenu can apply it
     * once the menu is built.
     */
    private boolean extraViewHidden;

    public QnRightAction(IWMLContext context){
        this.wmlContext = context;

    }

    /**
     * Builds the menu on first use, after merging the action sheet into the builder, then
     * reapplies the extra-view flag on every call.
     */
    private MiniAppMenu getMiniAppMenu(){
        if(menu == null){
            setActionSheet(this.wmlContext.getActionSheet());
            menu = menuBuilder.build(this.hostContext);
        }
        if(menu != null){
            if(extraViewHidden)
                menu.hideExtraView();
            else
                menu.showExtraView();
        }
        return menu;
    }

    /**
     * Reads "menuExtra" (a "title" plus a "list" of extra items) and "menuList" (app items); each
     * entry supplies name, logo, openUrl and eventName to the builder.
     */
    private void setActionSheet(Map<String, Object> actionSheetData){
        try {
            if(actionSheetData != null){
                JSONObject menuExtra = (JSONObject) actionSheetData.get("menuExtra");
                if(menuExtra != null) {
                    JSONArray list = menuExtra.getJSONArray("list");
                    // The title is set only when the extra list has entries, so an empty list
                    // leaves the menu with neither title nor extra items.
                    if (list != null && !list.isEmpty()) {
                        menuBuilder.title(menuExtra.getString("title"));
                        for (int i = 0; i < list.size(); i++) {
                            JSONObject jsonObj = list.getJSONObject(i);
                            menuBuilder.addExtraItems(jsonObj.getString("name"), jsonObj.getString("logo"), jsonObj.getString("openUrl"), jsonObj.getString("eventName"));
                        }
                    }
                }
                JSONArray menuList = (JSONArray) actionSheetData.get("menuList");
                if (menuList != null) {
                    for (int i = 0; i < menuList.size(); i++) {
                        JSONObject jsonObj = menuList.getJSONObject(i);
                        menuBuilder.addAppItems(jsonObj.getString("name"), jsonObj.getString("logo"), jsonObj.getString("openUrl"), jsonObj.getString("eventName"));
                    }
                }
            }
        }catch (Exception e){

        }
    }

    @Override
    public void addCustomItem(String name, String iconUrl, String openUrl, String action, OnMenuItemClickListener listener) {
        menuBuilder.addCustomItems(name, iconUrl, openUrl, action);
    }

    @Override
    public void addItem(MENU_TYPE type) {
        // Null and CUSTOM are ignored, and of the remaining types only HOME and COMPLAINTS add an
        // item.
        if(type != null && type != MENU_TYPE.CUSTOM) {
            if (type == MENU_TYPE.HOME) {
                menuBuilder.addItems("返回首页", R.drawable.wml_pri_menu_to_home, null, null, MENU_TYPE.HOME);
            } else if (type == MENU_TYPE.COMPLAINTS) {
                menuBuilder.addItems("我要反馈", R.drawable.wml_pri_menu_feedback, null, null, MENU_TYPE.COMPLAINTS);
            }
        }
    }

    /**
     * 中间按钮设置
     */
    public void showMiddleAction(String darkIcon, String lightIcon, View.OnClickListener clickListener) {
        // Chooses the icon by style: with a non-dark style the light icon replaces the dark one,
        // e.g. darkIcon "a", lightIcon "" gives an empty icon.
        if(!isDarkStyle())
        {
            darkIcon = lightIcon;
        }
        // An empty chosen icon hides the button instead of showing it.
        if(!StringUtils.isNotEmpty(darkIcon)
                || middleActionImage==null){
            middleActionImage.setVisibility(View.GONE);
            return;
        }
        middleActionImage.setSkipAutoSize(true);
        middleActionImage.setImageUrl(darkIcon);
        // Replaces the previous click handler on this button.
        middleActionImage.setOnClickListener(clickListener);
        middleActionImage.setVisibility(View.VISIBLE);
    }

    /**
     * 右侧按钮设置
     */
    public void showRightAction(String darkIcon, String lightIcon, View.OnClickListener clickListener) {
        if(!isDarkStyle())
        {
            darkIcon = lightIcon;
        }
        if(!StringUtils.isNotEmpty(darkIcon)
                || rightActionImage==null){
            rightActionImage.setVisibility(View.GONE);
            return;
        }
        rightActionImage.setSkipAutoSize(true);
        rightActionImage.setImageUrl(darkIcon);
        rightActionImage.setOnClickListener(clickListener);
        rightActionImage.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化，在这里设置UI
     */
    @Override
    public View getView(Context context) {
        this.hostContext = context;
        // Rebinds all three image views; every view-changing method depends on this having run.
        rootView = View.inflate(context, com.daldafen.lite.module.container.R.layout.new_view_container_navigator_bar_right_area, null);
        leftActionImage = rootView.findViewById(com.daldafen.lite.module.container.R.id.view_container_more_left_action);
        leftActionImage.setVisibility(View.GONE);
        middleActionImage = rootView.findViewById(com.daldafen.lite.module.container.R.id.view_container_more_middle_action);
        middleActionImage.setVisibility(View.GONE);
        rightActionImage = rootView.findViewById(com.daldafen.lite.module.container.R.id.view_container_more_right_action);
        // The initial icon is the non-dark variant; setStyle swaps it later.
        rightActionImage.setSkipAutoSize(true);
        rightActionImage.setImageUrl("https://img.alicdn.com/tfs/TB1PCfkL7voK1RjSZFwXXciCFXa-84-84.png");
        rightActionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu opens only once the context has app info and a router.
                if(wmlContext.getAppInfo() != null && wmlContext.getRouter() != null){
                    showMenu();
                }
            }
        });
        // Adds the default feedback item and registers this object as the selection listener.
        initMenu();
        return rootView;
    }


    /**
     * 隐藏更多按钮额外的View(列表)
     */
    @Override
    public void hideExtraView() {
        if(menu != null) {
            menu.hideExtraView();
        }
        // Set even when no menu exists yet, so a menu built later starts with its extra view
        // hidden.
        extraViewHidden = true;
    }

    /**
     * 隐藏更多菜单
     */
    @Override
    public void hideMenu() {
        // Builds the menu first if it has not been built yet.
        getMiniAppMenu().hide();
    }


    /**
     * 菜单选中事件
     */
    protected void onMenuOptionPress(MiniAppMenu.MenuItemObj item) {
        // Without a router no action runs, but the menu is still dismissed below.
        if(this.wmlContext.getRouter()!=null) {
            MENU_TYPE type = item.menuType;
            if (type == MENU_TYPE.COMPLAINTS) {
                // 体验反馈
                WMLServiceManager.getService(IWMLRouterService.class).
                        openFeedback(hostContext, wmlContext.getAppId(),
                                wmlContext.getAppInfo().appInfo.appName,
                                wmlContext.getAppInfo().appInfo.appLogo,
                                wmlContext.getAppInfo().appInfo.version,
                                wmlContext.getAppCode().orgUrl);
            } else if (type == MENU_TYPE.HOME) {
                // 首页
                this.wmlContext.getRouter().popToHome(true);
            } else if (type == MENU_TYPE.SHARE) {
                // 分享
                openShareOption(wmlContext,  hostContext);
            } else {
                // openUrl wins over eventName; an item with neither does nothing.
                if(!TextUtils.isEmpty(item.openUrl)) {
                    WMLServiceManager.getService(IWMLRouterService.class).
                            openURL(hostContext, item.openUrl);
                }else if(!TextUtils.isEmpty(item.eventName)) {
                    this.wmlContext.sendGlobalEvent(WMLEventObject.create().withName(item.eventName));

                }
            }
        }
        // May build the menu here if it did not exist yet.
        if(getMiniAppMenu() != null && getMiniAppMenu().isShowing())
            getMiniAppMenu().dismiss();
    }

    @Override
    public void onSelectMenu(MiniAppMenu.MenuItemObj menuItem) {
        onMenuOptionPress(menuItem);
    }

    /**
     * 分享实现
     */
    public void openShareOption(IWMLContext wmlContext, Context context) {
        // Without app info nothing is shared.
        if(wmlContext.getAppInfo() == null)
            return;
        IWMLShareService.WMLShareInfo shareInfo = new IWMLShareService.WMLShareInfo();
        JSONObject shareParamExtra = null;
        // Page title, description, image and path are filled only when a router exists; otherwise
        // path stays unset.
        if(wmlContext.getRouter() != null) {
            ShareInfoModel model = wmlContext.getShareInfo(wmlContext.getRouter().getCurrentPagePath());
            if (model != null) {
                shareInfo.title = model.title;
                shareInfo.description = model.description;
                shareInfo.imageUrl = model.imageUrl;
                shareParamExtra = model.extraParams;
                shareInfo.extraParams = shareParamExtra;
            }
            shareInfo.path = wmlContext.getRouter().getCurrentPagePath();
        }
        AppInfoModel.InfoModel model = wmlContext.getAppInfo().appInfo;
        shareInfo.frameType = model.frameTempType;
        shareInfo.appDesc = model.appDesc;
        shareInfo.appKey = model.appKey;
        shareInfo.appLogo = model.appLogo;
        shareInfo.appName = model.appName;
        shareInfo.appVersion = model.version;
        shareInfo.appId = model.appId;
        // The share link comes from the app code, page path and page extras; a null result is sent
        // as an empty string.
        Uri shareUrl =  ShareUtils.getSharedUrl(wmlContext.getAppCode(), shareInfo.path, shareParamExtra);
        shareInfo.url = shareUrl == null ? "" : shareUrl.toString();
        // If no share service is registered, sharing silently does nothing.
        IWMLShareService shareService = AliWML.getInstance().getService(IWMLShareService.class);
        if(shareService != null) {
            shareService.share(context, shareInfo, null);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void removeItem(MENU_TYPE type) {
        // Removal of CUSTOM entries is ignored, as in addItem.
        if(type != null && type != MENU_TYPE.CUSTOM) {
            menuBuilder.removeItems(type);
        }
    }

    @Override
    public void setStyle(String style) {
        this.style = style;
        // Swaps the right icon between its dark and light variants; requires getView to have run.
        if(isDark(style)){
           rightActionImage.setImageUrl("https://img.alicdn.com/tfs/TB1w1HmL7voK1RjSZFwXXciCFXa-84-84.png");
        } else {
           rightActionImage.setImageUrl("https://img.alicdn.com/tfs/TB1PCfkL7voK1RjSZFwXXciCFXa-84-84.png");
        }
    }


    @Override
    public void showMenu() {
        getMiniAppMenu().show();
    }

    /**
     * 设置左边按钮Icon地址
     */
    public void showLeftAction(String darkIcon, String lightIcon, View.OnClickListener clickListener) {
        // Same icon choice as the other show*Action methods, dark icon only for dark style.
        if(!isDarkStyle())
        {
            darkIcon = lightIcon;
        }
        if(!StringUtils.isNotEmpty(darkIcon)
                || leftActionImage==null){
            leftActionImage.setVisibility(View.GONE);
            return;
        }
        // Made visible before the icon is set, unlike the middle and right buttons.
        leftActionImage.setVisibility(View.VISIBLE);
        leftActionImage.setOnClickListener(clickListener);
        leftActionImage.setSkipAutoSize(true);
        leftActionImage.setImageUrl(darkIcon);
    }

    public boolean isDarkStyle() {
        // Depends on the last value given to setStyle, which is null until setStyle is called.
        return isDark(style);
    }

    public void setRightActionVisibility(int visibility){
        // Expects a View visibility constant such as View.GONE.
        rightActionImage.setVisibility(visibility);
    }

    public void initMenu(){
        // The feedback item is always added here, so addItem(COMPLAINTS) adds it through the
        // builder a second time.
        menuBuilder.addItems("我要反馈", R.drawable.wml_pri_menu_feedback, null, null, MENU_TYPE.COMPLAINTS);
        menuBuilder.setOnMenuSelectListener(this);
    }
}
