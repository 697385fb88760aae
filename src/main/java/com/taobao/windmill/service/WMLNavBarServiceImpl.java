/*
 * Decides whether navigation-bar changes asked for by a page may go ahead, then applies the
 * allowed ones to an INavBarFrame. The changes are left/right buttons and text, show/hide, title,
 * logo, name, background, translucency and status-bar text style. The decision depends on the
 * frame type, on the caller type stored in mType, and on string flags read through SPUtils. Some
 * flags must read exactly "true" to allow a change; others only block it when they read exactly
 * "false", so an unwritten flag (read as "") allows it. onPageShown clears and rebuilds the bar's
 * actions, and most setters find those actions with getAction, so a setter only has an effect on
 * actions that are present. mType starts at 0, which matches none of the three named caller types,
 * so setType is expected before the gated calls.
 */
package com.taobao.windmill.service;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.frame.INavBarFrame;
import com.taobao.windmill.bundle.container.frame.NavigatorBarAnimType;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.ConfigUtils;
import com.taobao.windmill.bundle.container.utils.SPUtils;
import com.taobao.windmill.bundle.container.utils.StatusBarUtils;
import com.taobao.windmill.bundle.container.utils.WMLUTUtils;
import com.taobao.windmill.bundle.container.widget.navbar.ButtonAction;
import com.taobao.windmill.bundle.container.widget.navbar.IAppLogoAction;
import com.taobao.windmill.bundle.container.widget.navbar.IAppNameAction;
import com.taobao.windmill.bundle.container.widget.navbar.IImageTitleAction;
import com.taobao.windmill.bundle.container.widget.navbar.IMenuAction;
import com.taobao.windmill.bundle.container.widget.navbar.LoadingAction;
import com.taobao.windmill.bundle.container.widget.navbar.TextAction;
import com.taobao.windmill.bundle.container.widget.pri.PriAttentionAction;
import com.taobao.windmill.bundle.container.widget.pri.PriBackAction;
import com.taobao.windmill.bundle.container.widget.pri.PriCenterNameAction;
import com.taobao.windmill.bundle.container.widget.pri.PriCloseMoreAction;
import com.taobao.windmill.bundle.container.widget.pri.PriDrawerAction;
import com.taobao.windmill.bundle.container.widget.pri.PriHomeAction;
import com.taobao.windmill.bundle.container.widget.pub.PubAppNameAction;
import com.taobao.windmill.bundle.container.widget.pub.PubAttetionAction;
import com.taobao.windmill.bundle.container.widget.pub.PubBackAction;
import com.taobao.windmill.bundle.container.widget.pub.PubBonusAction;
import com.taobao.windmill.bundle.container.widget.pub.PubHomeAction;
import com.taobao.windmill.bundle.container.widget.pub.PubMoreAction;
import com.taobao.windmill.bundle.wopc.utils.WopcUtils;

/**
 * The only state is mType. The flag keys read by one instance depend on the last setType call, so
 * two callers of different types sharing an instance would change which keys each other's calls
 * read.
 */
public class WMLNavBarServiceImpl implements IWMLNavBarService {

    /**
     * Caller type: 1 is window, 2 is bridge and 3 is webview default, per the helpers below. In
     * most methods it picks the flag key, which ends in w for window callers and in b for the
     * others, and setTitle records it as the name config type. It stays 0 until setType is called.
     */
    private int mType;

    // type 1: window
    private boolean isWindow() {
        return mType == 1;
    }

    // type 2: bridge
    private boolean isBridge() {
        return mType == 2;
    }
    // type 3: webview default
    private boolean isWebviewDefault() {
        return mType == 3;
    }

    /**
     * Adds a single ButtonAction on the left, or updates the one already present, and wraps the
     * caller's listener so that each click first logs a CustomizeNavButton hit. Frames other than
     * PubArea and PubArea2 need nav_left_qdpb to read exactly "true"; the two Pub areas need
     * nav_left_qyyb to read exactly "true". A missing flag reads as "", returns false and leaves
     * the bar unchanged.
     */
    @Override
    public boolean addLeftButton(final INavBarFrame navigationBar, final IWMLContext wmlContext , String text, final View.OnClickListener onClickListener) {
        // Every frame type except the two Pub areas takes this branch, including Default and
        // Default2.
        if (navigationBar.getFrameType() != FrameType.Type.PubArea && navigationBar.getFrameType() != FrameType.Type.PubArea2 ){
            if (TextUtils.equals("true", SPUtils.readString(navigationBar.getContext(), "nav_left_qdpb", ""))){
                ButtonAction addLeftAction = navigationBar.getAction(ButtonAction.class);
                View.OnClickListener onClickListener1 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // miniapp_object_type is worked out at click time, not when the button is
                        // added: PriArea and PriTool report index, and every other frame reaching
                        // this branch reports subpage.
                        WMLUTUtils.commitViewHit(wmlContext, "CustomizeNavButton",
                                new Pair<>("miniapp_object_type", navigationBar.getFrameType() == FrameType.Type.PriArea || navigationBar.getFrameType() == FrameType.Type.PriTool ? "index" : "subpage"));
                        // A null listener is accepted; the hit is still logged and the click then
                        // does nothing more.
                        if (onClickListener != null){
                            onClickListener.onClick(v);
                        }
                    }
                };
                // If getAction finds a ButtonAction already on the bar, repeated calls replace its
                // text and listener instead of adding a second button. Only a newly created action
                // is attached with addLeftAction, and it is attached before setButton is called on
                // it.
                if (addLeftAction == null){
                    addLeftAction = new ButtonAction();
                    navigationBar.addLeftAction(addLeftAction);

                    addLeftAction.setButton(text, onClickListener1);
                }else{
                    addLeftAction.setButton(text, onClickListener1);
                }
                return true;
            }
            return false;
        }else{
            if (TextUtils.equals("true", SPUtils.readString(navigationBar.getContext(), "nav_left_qyyb", ""))){
                ButtonAction addLeftAction = navigationBar.getAction(ButtonAction.class);
                View.OnClickListener onClickListener1 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Within the Pub frames only PubArea counts as index; PubArea2 reports
                        // subpage.
                        WMLUTUtils.commitViewHit(wmlContext, "CustomizeNavButton",
                                new Pair<>("miniapp_object_type", navigationBar.getFrameType() == FrameType.Type.PubArea ? "index" : "subpage"));
                        if (onClickListener != null){
                            onClickListener.onClick(v);
                        }
                    }
                };
                if (addLeftAction == null){
                    addLeftAction = new ButtonAction();
                    navigationBar.addLeftAction(addLeftAction);

                    addLeftAction.setButton(text, onClickListener1);
                }else{
                    addLeftAction.setButton(text, onClickListener1);
                }
                return true;
            }else{
                return false;
            }
        }
    }

    /**
     * Follows the same flow as addLeftButton but with a TextAction filled through setText. It is
     * gated by the same nav_left_qdpb and nav_left_qyyb flags, so one flag governs both left
     * buttons and left text.
     */
    @Override
    public boolean addLeftText(final INavBarFrame navigationBar, final IWMLContext wmlContext, String content, final View.OnClickListener onClickListener) {
        if (navigationBar.getFrameType() != FrameType.Type.PubArea && navigationBar.getFrameType() != FrameType.Type.PubArea2 ){
            if (TextUtils.equals("true", SPUtils.readString(navigationBar.getContext(), "nav_left_qdpb", ""))){
                TextAction addLeftAction = navigationBar.getAction(TextAction.class);
                View.OnClickListener onClickListener1 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WMLUTUtils.commitViewHit(wmlContext, "CustomizeNavButton",
                                new Pair<>("miniapp_object_type", navigationBar.getFrameType() == FrameType.Type.PriArea || navigationBar.getFrameType() == FrameType.Type.PriTool ? "index" : "subpage"));
                        if (onClickListener != null){
                            onClickListener.onClick(v);
                        }
                    }
                };
                // An existing TextAction is reused, so the text and listener of the last call win.
                if (addLeftAction == null){
                    addLeftAction = new TextAction();
                    navigationBar.addLeftAction(addLeftAction);

                    addLeftAction.setText(content, onClickListener1);
                }else{
                    addLeftAction.setText(content, onClickListener1);
                }
                return true;
            }
            return false;
        }else{
            if (TextUtils.equals("true", SPUtils.readString(navigationBar.getContext(), "nav_left_qyyb", ""))){
                TextAction addLeftAction = navigationBar.getAction(TextAction.class);
                View.OnClickListener onClickListener1 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WMLUTUtils.commitViewHit(wmlContext, "CustomizeNavButton",
                                new Pair<>("miniapp_object_type", navigationBar.getFrameType() == FrameType.Type.PubArea ? "index" : "subpage"));
                        if (onClickListener != null){
                            onClickListener.onClick(v);
                        }
                    }
                };
                if (addLeftAction == null){
                    addLeftAction = new TextAction();
                    navigationBar.addLeftAction(addLeftAction);

                    addLeftAction.setText(content, onClickListener1);
                }else{
                    addLeftAction.setText(content, onClickListener1);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Mirrors addLeftButton on the right side using nav_right_qdpb. The Pub branch is opt-out
     * instead: the button is added unless nav_right_qyyb reads exactly "false".
     */
    @Override
    public boolean addRightButton(final INavBarFrame navigationBar, final IWMLContext wmlContext, String text, final View.OnClickListener onClickListener) {
        if (navigationBar.getFrameType() != FrameType.Type.PubArea && navigationBar.getFrameType() != FrameType.Type.PubArea2 ){
            if (TextUtils.equals("true", SPUtils.readString(navigationBar.getContext(), "nav_right_qdpb", ""))){
                ButtonAction addLeftAction = navigationBar.getAction(ButtonAction.class);
                View.OnClickListener onClickListener1 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WMLUTUtils.commitViewHit(wmlContext, "CustomizeNavButton",
                                new Pair<>("miniapp_object_type", navigationBar.getFrameType() == FrameType.Type.PriArea || navigationBar.getFrameType() == FrameType.Type.PriTool ? "index" : "subpage"));
                        if (onClickListener != null){
                            onClickListener.onClick(v);
                        }
                    }
                };
                if (addLeftAction == null){
                    addLeftAction = new ButtonAction();
                    // The ButtonAction found or created here goes into the right group; a new one
                    // is attached with addRightAction.
                    navigationBar.addRightAction(addLeftAction);

                    addLeftAction.setButton(text, onClickListener1);
                }else{
                    addLeftAction.setButton(text, onClickListener1);
                }
                return true;
            }
            return false;
        }else{
            // Example: with the flag never written, readString gives "", which is not "false", so
            // the code goes on, adds the button and returns true.
            if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_right_qyyb", ""))){
                return false;
            }
            ButtonAction addLeftAction = navigationBar.getAction(ButtonAction.class);
            View.OnClickListener onClickListener1 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WMLUTUtils.commitViewHit(wmlContext, "CustomizeNavButton",
                            new Pair<>("miniapp_object_type", navigationBar.getFrameType() == FrameType.Type.PubArea ? "index" : "subpage"));
                    if (onClickListener != null){
                        onClickListener.onClick(v);
                    }
                }
            };
            if (addLeftAction == null){
                addLeftAction = new ButtonAction();
                navigationBar.addRightAction(addLeftAction);

                addLeftAction.setButton(text, onClickListener1);
            }else{
                addLeftAction.setButton(text, onClickListener1);
            }
            return true;
        }
    }

    /**
     * Right-side TextAction counterpart. It is opt-in in both branches, so nav_right_qdpb or
     * nav_right_qyyb must read "true". Unlike addRightButton, a missing nav_right_qyyb returns
     * false here.
     */
    @Override
    public boolean addRightText(final INavBarFrame navigationBar, final IWMLContext wmlContext, String content, final View.OnClickListener onClickListener) {

        if (navigationBar.getFrameType() != FrameType.Type.PubArea && navigationBar.getFrameType() != FrameType.Type.PubArea2 ){
            if (TextUtils.equals("true", SPUtils.readString(navigationBar.getContext(), "nav_right_qdpb", ""))){
                TextAction addLeftAction = navigationBar.getAction(TextAction.class);
                View.OnClickListener onClickListener1 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WMLUTUtils.commitViewHit(wmlContext, "CustomizeNavButton",
                                new Pair<>("miniapp_object_type", navigationBar.getFrameType() == FrameType.Type.PriArea || navigationBar.getFrameType() == FrameType.Type.PriTool ? "index" : "subpage"));
                        if (onClickListener != null){
                            onClickListener.onClick(v);
                        }
                    }
                };
                if (addLeftAction == null){
                    addLeftAction = new TextAction();
                    navigationBar.addRightAction(addLeftAction);

                    addLeftAction.setText(content, onClickListener1);
                }else{
                    addLeftAction.setText(content, onClickListener1);
                }
                return true;
            }
            return false;
        }else{
            if (TextUtils.equals("true", SPUtils.readString(navigationBar.getContext(), "nav_right_qyyb", ""))){
                TextAction addLeftAction = navigationBar.getAction(TextAction.class);
                View.OnClickListener onClickListener1 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WMLUTUtils.commitViewHit(wmlContext, "CustomizeNavButton",
                                new Pair<>("miniapp_object_type", navigationBar.getFrameType() == FrameType.Type.PubArea ? "index" : "subpage"));
                        if (onClickListener != null){
                            onClickListener.onClick(v);
                        }
                    }
                };
                if (addLeftAction == null){
                    addLeftAction = new TextAction();
                    navigationBar.addRightAction(addLeftAction);

                    addLeftAction.setText(content, onClickListener1);
                }else{
                    addLeftAction.setText(content, onClickListener1);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Returns the value last passed to setType, or 0 before any call.
     */
    @Override
    public int getType() {
        return mType;
    }

    /**
     * For non-Pub frames hiding is opt-in: nav_bar_qdpw for window callers, or nav_bar_qdpb for
     * any other type (bridge, webview default or unset 0), must read "true". For PubArea and
     * PubArea2 it is opt-out on nav_bar_qyyw or nav_bar_qyyb. It returns true exactly when the
     * frame's hideNavBar was called with the given animation type.
     */
    @Override
    public boolean hideNavBar(INavBarFrame navigationBar, NavigatorBarAnimType animType) {

        if (navigationBar.getFrameType() != FrameType.Type.PubArea && navigationBar.getFrameType() != FrameType.Type.PubArea2 ){
            if (isWindow()){
                if (TextUtils.equals("true", SPUtils.readString(navigationBar.getContext(), "nav_bar_qdpw", ""))){
                    navigationBar.hideNavBar(animType);
                    return true;
                }
            }else{
                if (TextUtils.equals("true", SPUtils.readString(navigationBar.getContext(), "nav_bar_qdpb", ""))){
                    navigationBar.hideNavBar(animType);
                    return true;
                }
            }

            // Reached when the chosen flag is missing or holds anything other than "true".
            return false;
        }else{
            if (isWindow()){
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_bar_qyyw", ""))){
                    return false;
                }
            }else{
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_bar_qyyb", ""))){
                    return false;
                }
            }

            // Reached unless the chosen flag read exactly "false"; for example, an empty value
            // falls through and hides the bar.
            navigationBar.hideNavBar(animType);
            return true;
        }

    }

    /**
     * Strips the query from pageName and checks whether the result is a substring of the about URL
     * from ConfigUtils, using contains rather than equals. Example: "x/about?id=1" becomes
     * "x/about" before the check. A null router or an empty pageName returns false without
     * parsing.
     */
    protected boolean isAbout(String pageName, IWMLContext context) {
        if (context.getRouter() != null && !TextUtils.isEmpty(pageName)) {
            Uri uri = Uri.parse(pageName);
            // clearQuery removes only the query part; a fragment, if present, stays in the
            // compared string.
            String url = uri.buildUpon().clearQuery().build().toString();

            if (ConfigUtils.getAboutUrl(context).contains(url)) {
                return true;
            }
        }
        return false;
    }

    protected boolean isAuth(String pageName, IWMLContext context) {
        if (context.getRouter() != null && !TextUtils.isEmpty(pageName)) {
            Uri uri = Uri.parse(pageName);
            String url = uri.buildUpon().clearQuery().build().toString();
            // contains is called on the constant, so the check passes when the stripped page URL
            // is a substring of it.
            if ("native://wml/authorizeSettings".contains(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds every action slot for the shown page. All four groups are cleared first, so actions
     * added earlier by addLeftButton and similar calls are gone, and the getAction-based setters
     * then find only what is added here. The frame type picks one of five layouts:
     * PriArea/PriTool, PriArea2/PriTool2, Default, Default2, and a Pub layout for every remaining
     * type.
     */
    @Override
    public void onPageShown(INavBarFrame navigationBar, IWMLContext context) {
        navigationBar.clearLeftActions();
        navigationBar.clearRightActions();
        navigationBar.clearBottomAction();
        navigationBar.clearCenterActions();

        // First-level private layout: home on the left, close/more on the right, an attention
        // action only when nav_attention_qdpw reads "true", and a bottom drawer unless
        // nav_drawer_qdpb is stored as false.
        if (navigationBar.getFrameType() == FrameType.Type.PriArea || navigationBar.getFrameType() == FrameType.Type.PriTool) {
            PriHomeAction homeAction = new PriHomeAction(navigationBar, context);
            navigationBar.addLeftAction(homeAction);
            navigationBar.addRightAction(new PriCloseMoreAction(navigationBar, context));

            if (TextUtils.equals("true", SPUtils.readString(navigationBar.getContext(), "nav_attention_qdpw", ""))) {
                navigationBar.addRightAction(new PriAttentionAction(context));
            } else {
                homeAction.resetWith(false);
            }

            // readBoolean defaults to true here, so the drawer appears when the flag was never
            // written.
            if (SPUtils.readBoolean(navigationBar.getContext(),"nav_drawer_qdpb", true)){
                navigationBar.addBottomAction(new PriDrawerAction(navigationBar, context));
            }

        } else if (navigationBar.getFrameType() == FrameType.Type.PriArea2 || navigationBar.getFrameType() == FrameType.Type.PriTool2) {
            // Back is shown when the router can go back or when the hosting Activity's intent has
            // _wml_push_in set to true. Since && binds tighter than ||, a null router goes
            // straight to the intent check. The context is cast to Activity, so this branch
            // expects the IWMLContext object to be an Activity.
            if (context.getRouter() != null && context.getRouter().canBack() || ((Activity) context).getIntent().getBooleanExtra("_wml_push_in", false)){
                PriBackAction backAction = new PriBackAction();
                navigationBar.addLeftAction(backAction);
            }
            // About, auth, root and ordinary pages each get their own close/more menu. About pages
            // drop SHARE and ABOUT. Auth pages add HOME, drop ABOUT and SHARE, and always show the
            // centered name. Root and ordinary pages add HOME and show the name only when
            // isForceEnable is true.
            if (isAbout(navigationBar.getPageName(), context)) {
                PriCloseMoreAction priCloseMoreAction = new PriCloseMoreAction(navigationBar, context);
                navigationBar.addRightAction(priCloseMoreAction);

                priCloseMoreAction.removeItem(IMenuAction.MENU_TYPE.SHARE);
                priCloseMoreAction.removeItem(IMenuAction.MENU_TYPE.ABOUT);
                // Both levels of app info are null-checked before WopcUtils.hasAuth is called, so
                // missing app info just leaves AUTHORIZE_SETTING out.
                if (context.getAppInfo() != null && context.getAppInfo().appInfo != null
                        && WopcUtils.hasAuth(navigationBar.getContext(), context.getAppInfo().appInfo)) {
                    priCloseMoreAction.addItem(IMenuAction.MENU_TYPE.AUTHORIZE_SETTING);
                }
            } else if (isAuth(navigationBar.getPageName(), context)) {
                PriCloseMoreAction priCloseMoreAction = new PriCloseMoreAction(navigationBar, context);
                navigationBar.addRightAction(priCloseMoreAction);
                priCloseMoreAction.addItem(IMenuAction.MENU_TYPE.HOME);
                priCloseMoreAction.removeItem(IMenuAction.MENU_TYPE.ABOUT);
                priCloseMoreAction.removeItem(IMenuAction.MENU_TYPE.SHARE);
                navigationBar.addCenterAction(new PriCenterNameAction(), 2);
            } else if (context.getRouter() == null || !context.getRouter().canBack()) {
                PriCloseMoreAction priCloseMoreAction = new PriCloseMoreAction(navigationBar, context);
                navigationBar.addRightAction(priCloseMoreAction);
                priCloseMoreAction.hideExtraView();
                priCloseMoreAction.addItem(IMenuAction.MENU_TYPE.HOME);
                if (navigationBar.isForceEnable()) {
                    navigationBar.addCenterAction(new PriCenterNameAction(), 2);
                }
            } else {
                PriCloseMoreAction priCloseMoreAction = new PriCloseMoreAction(navigationBar, context);
                navigationBar.addRightAction(priCloseMoreAction);
                priCloseMoreAction.addItem(IMenuAction.MENU_TYPE.HOME);
                if (navigationBar.isForceEnable()) {
                    navigationBar.addCenterAction(new PriCenterNameAction(), 2);
                }
            }



        } else if (navigationBar.getFrameType() == FrameType.Type.Default) {
            // Only right and center actions are added. The centered name is always added here,
            // unlike PriArea2, where it depends on isForceEnable.
            navigationBar.addRightAction(new PriCloseMoreAction(navigationBar, context));

            //这个没有返回按钮
            navigationBar.addCenterAction(new PriCenterNameAction(), 2);
            navigationBar.addCenterAction(new LoadingAction(), 0);
        } else if (navigationBar.getFrameType() == FrameType.Type.Default2) {
            // Default2 always gets a back action whatever the router state. It then follows the
            // same four page cases as PriArea2, except that the centered name and a LoadingAction
            // are added in the auth, root and ordinary cases without checking isForceEnable.
            navigationBar.addLeftAction(new PriBackAction());
            if (isAbout(navigationBar.getPageName(), context)) {
                PriCloseMoreAction priCloseMoreAction = new PriCloseMoreAction(navigationBar, context);
                navigationBar.addRightAction(priCloseMoreAction);
                priCloseMoreAction.removeItem(IMenuAction.MENU_TYPE.SHARE);
                priCloseMoreAction.removeItem(IMenuAction.MENU_TYPE.ABOUT);
                if (context.getAppInfo() != null && context.getAppInfo().appInfo != null
                        && WopcUtils.hasAuth(navigationBar.getContext(), context.getAppInfo().appInfo)) {
                    priCloseMoreAction.addItem(IMenuAction.MENU_TYPE.AUTHORIZE_SETTING);
                }
            } else if (isAuth(navigationBar.getPageName(), context)) {
                PriCloseMoreAction priCloseMoreAction = new PriCloseMoreAction(navigationBar, context);
                navigationBar.addRightAction(priCloseMoreAction);
                priCloseMoreAction.addItem(IMenuAction.MENU_TYPE.HOME);
                priCloseMoreAction.removeItem(IMenuAction.MENU_TYPE.ABOUT);
                priCloseMoreAction.removeItem(IMenuAction.MENU_TYPE.SHARE);
                navigationBar.addCenterAction(new PriCenterNameAction(), 2);
                navigationBar.addCenterAction(new LoadingAction(), 0);
            } else if (context.getRouter() == null || !context.getRouter().canBack()){
                PriCloseMoreAction priCloseMoreAction = new PriCloseMoreAction(navigationBar, context);
                navigationBar.addRightAction(priCloseMoreAction);
                priCloseMoreAction.hideExtraView();
                priCloseMoreAction.addItem(IMenuAction.MENU_TYPE.HOME);
                navigationBar.addCenterAction(new PriCenterNameAction(), 2);
                navigationBar.addCenterAction(new LoadingAction(), 0);
            } else {
                PriCloseMoreAction priCloseMoreAction = new PriCloseMoreAction(navigationBar, context);
                navigationBar.addRightAction(priCloseMoreAction);
                priCloseMoreAction.addItem(IMenuAction.MENU_TYPE.HOME);
                navigationBar.addCenterAction(new PriCenterNameAction(), 2);
                navigationBar.addCenterAction(new LoadingAction(), 0);
            }
        } else {//pub
            // Every remaining frame type gets a Pub layout: back first, then either a home action
            // for non-PubArea frames or the app name for PubArea.
            navigationBar.addLeftAction(new PubBackAction(navigationBar,context));
            if (navigationBar.getFrameType() != FrameType.Type.PubArea){
                // A null router adds no home action here, while the private layouts treat a null
                // router as a root page.
                if (context.getRouter() != null && !context.getRouter().canBack()){
                    navigationBar.addLeftAction(new PubHomeAction(context, navigationBar.getFrameType() == FrameType.Type.PubArea));
                }
            }else if (navigationBar.getFrameType() == FrameType.Type.PubArea){
                navigationBar.addLeftAction(new PubAppNameAction(navigationBar));
            }
            // The bonus is decided early but added last, after PubMoreAction, and only for the
            // first tab of PubArea.
            boolean showBonus = false;
            if (navigationBar.getFrameType() == FrameType.Type.PubArea && navigationBar.isFirstTab()){
                showBonus = true;
            }
            // Opt-in on nav_attention_qyyw. In Pub layouts the attention action goes to the left
            // group, whereas PriArea layouts put it on the right.
            if (TextUtils.equals("true", SPUtils.readString(navigationBar.getContext(), "nav_attention_qyyw", ""))){
                navigationBar.addLeftAction(new PubAttetionAction(navigationBar, context));
            }
            navigationBar.addRightAction(new PubMoreAction(context));

            if (showBonus){
                navigationBar.addRightAction(new PubBonusAction(navigationBar, context));
            }
        }
    }

    /**
     * Resets the bar background unless the flag for this caller type and frame family reads
     * exactly "false". Window callers use nav_bg_reset_qdpw or _qyyw; all other types use _qdpb or
     * _qyyb. FrameType.isPri decides the family here, not the PubArea checks used by the add, show
     * and hide methods.
     */
    @Override
    public boolean resetNavBarBg(INavBarFrame navigationBar) {
        if (isWindow()){
            if (FrameType.isPri(navigationBar.getFrameType())){
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_bg_reset_qdpw", ""))){
                    return false;
                }
            }else{
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_bg_reset_qyyw", ""))){
                    return false;
                }
            }
        }else{
            if (FrameType.isPri(navigationBar.getFrameType())){
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_bg_reset_qdpb", ""))){
                    return false;
                }
            }else{
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_bg_reset_qyyb", ""))){
                    return false;
                }
            }
        }


        navigationBar.resetBackground();
        return true;
    }


    /**
     * PriTool and PriTool2 skip every flag and the first-tab check, and return true even when no
     * IAppLogoAction is present. Other frames return false on the first tab. After that, private
     * frames apply the change unless nav_applogo_qdpw is "false", and public frames apply it only
     * if nav_applogo_qyyw is "true". Only the w-suffixed keys are read, whatever mType is, and a
     * missing IAppLogoAction on these gated paths gives false.
     */
    @Override
    public boolean setAppLogoVisible(INavBarFrame navigationBar, int visible) {
        if (navigationBar.getFrameType() == FrameType.Type.PriTool || navigationBar.getFrameType() == FrameType.Type.PriTool2) {
            //don't hide pri tool brand
            IAppLogoAction logoAction = navigationBar.getAction(IAppLogoAction.class);
            if (logoAction != null) {
                logoAction.setAppLogoVisible(visible);
            }
            return true;
        } else {

            // The first-tab check comes before any flag is read, so outside the tool frames the
            // first tab never has its logo visibility changed here.
            if (navigationBar.isFirstTab()){
                return false;
            }
            if (FrameType.isPri(navigationBar.getFrameType())){
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_applogo_qdpw", ""))){
                    return false;
                }else{
                    IAppLogoAction logoAction = navigationBar.getAction(IAppLogoAction.class);
                    if (logoAction != null) {
                        logoAction.setAppLogoVisible(visible);
                        return true;
                    }
                }
            }else{
                if (TextUtils.equals("true", SPUtils.readString(navigationBar.getContext(), "nav_applogo_qyyw", ""))){
                    IAppLogoAction logoAction = navigationBar.getAction(IAppLogoAction.class);
                    if (logoAction != null) {
                        logoAction.setAppLogoVisible(visible);
                        return true;
                    }
                }else {
                    return false;
                }
            }

            //do not support other in this time
             return false;
        }
    }

    /**
     * Uses the same rules as the non-tool path of setAppLogoVisible, with IAppNameAction and the
     * flags nav_appname_qdpw (opt-out) and nav_appname_qyyw (opt-in). There is no tool-frame
     * exemption, so the first tab always returns false.
     */
    @Override
    public boolean setAppNameVisible(INavBarFrame navigationBar, int visible) {
        if (navigationBar.isFirstTab()){
            return false;
        }
        if (FrameType.isPri(navigationBar.getFrameType())){
            if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_appname_qdpw", ""))){
                return false;
            }else{
                IAppNameAction nameAction = navigationBar.getAction(IAppNameAction.class);
                if (nameAction != null) {
                    nameAction.setAppNameVisible(visible);
                    return true;
                }
            }
        }else{
            if (TextUtils.equals("true", SPUtils.readString(navigationBar.getContext(), "nav_appname_qyyw", ""))){
                IAppNameAction nameAction = navigationBar.getAction(IAppNameAction.class);
                if (nameAction != null) {
                    nameAction.setAppNameVisible(visible);
                    return true;
                }
            }else{
                return false;
            }
        }

        //do not support other in this time
        return false;
    }

    /**
     * Loads imgUrl through the registered IWMLImageService and sets the result as the bar
     * background once the listener receives it. Three gates run first: translucent private bars
     * refuse; PriArea2 and PriTool2 also need isForceEnable or a stored true for the image flag;
     * then the usual opt-out flag for caller type and family applies. A true result means the load
     * was started, not that the background has already changed.
     */
    @Override
    public boolean setNavBarBg(final INavBarFrame navigationBar, String imgUrl) {
        if (navigationBar.isTranslucent() && FrameType.isPri(navigationBar.getFrameType())) {
            //can not set bg if indexType is DefaultTranslucent
            return false;
        }


        if (navigationBar.getFrameType() == FrameType.Type.PriArea2 || navigationBar.getFrameType() == FrameType.Type.PriTool2) {
            // readBoolean defaults to false, so without force-enable the flag must have been
            // stored as true. Example: a window caller on PriTool2, not forced, with the flag
            // never written, returns false here.
            if (!navigationBar.isForceEnable()
                    && !SPUtils.readBoolean(navigationBar.getContext(), isWindow() ? "nav_bg_img_qdpw" : "nav_bg_img_qdpb", false)) {
                return false;
            }
        }



        if (isWindow()){
            if (FrameType.isPri(navigationBar.getFrameType())){
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_bg_img_qdpw", ""))){
                    return false;
                }
            }else{
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_bg_img_qyyw", ""))){
                    return false;
                }
            }
        }else{
            if (FrameType.isPri(navigationBar.getFrameType())){
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_bg_img_qdpb", ""))){
                    return false;
                }
            }else{
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_bg_img_qyyb", ""))){
                    return false;
                }
            }
        }

        //通过IWMLImageService把bitmap转换一下
        IWMLImageService.ImageStrategy imageStrategy = new IWMLImageService.ImageStrategy();
        imageStrategy.blurRadius = 1;
        // getService is called without a null check, so an image service must be registered before
        // this path runs.
        WML.getInstance().getService(IWMLImageService.class).loadImage(imgUrl, imageStrategy, new IWMLImageService.ImageListener() {
            @Override
            public void onImageFinish(Drawable drawable) {
                // A null drawable leaves the current background in place.
                if(drawable == null){
                    return;
                }
                navigationBar.setNavBarBgDrawable(drawable);
            }
        });
        return true;
    }

    /**
     * Applies the same three gates as setNavBarBg using the nav_bg_color_* keys, then parses the
     * color and applies it directly, with no listener involved.
     */
    @Override
    public boolean setNavBarBgColor(INavBarFrame navigationBar, String colorStr) {
        if (navigationBar.isTranslucent() && FrameType.isPri(navigationBar.getFrameType())) {
            //can not set bg color if transparentType is DefaultTranslucent
            return false;
        }

        if (navigationBar.getFrameType() == FrameType.Type.PriArea2 || navigationBar.getFrameType() == FrameType.Type.PriTool2) {
            if (!navigationBar.isForceEnable()
                    && !SPUtils.readBoolean(navigationBar.getContext(), isWindow() ? "nav_bg_color_qdpw" : "nav_bg_color_qdpb", false)) {
                return false;
            }
        }

        if (isWindow()){
            if (FrameType.isPri(navigationBar.getFrameType())){
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_bg_color_qdpw", ""))){
                    return false;
                }
            }else{
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_bg_color_qyyw", ""))){
                    return false;
                }
            }
        }else{
            if (FrameType.isPri(navigationBar.getFrameType())){
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_bg_color_qdpb", ""))){
                    return false;
                }
            }else{
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_bg_color_qyyb", ""))){
                    return false;
                }
            }
        }

        int color ;
        // On public frames an empty colorStr is passed to CommonUtils.parseColor unchanged, so
        // that method decides what empty input yields.
        if (TextUtils.isEmpty(colorStr) && FrameType.isPri(navigationBar.getFrameType())){
            //default use 999999
            color = CommonUtils.parseColor("#999999");
        }else{
            color = CommonUtils.parseColor(colorStr);
        }
        navigationBar.setNavBarBgColor(color);
        return true;
    }

    /**
     * After the opt-out flag for caller type and family (nav_text_style_*), switches the
     * status-bar style through StatusBarUtils and stores the style on the bar. The bar's context
     * is cast to Activity, so the frame must be hosted by one.
     */
    @Override
    public boolean setNavBarTextStyle(INavBarFrame navigationBar, String style) {
        if (isWindow()){
            if (FrameType.isPri(navigationBar.getFrameType())){
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_text_style_qdpw", ""))){
                    return false;
                }
            }else{
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_text_style_qyyw", ""))){
                    return false;
                }
            }
        }else{
            if (FrameType.isPri(navigationBar.getFrameType())){
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_text_style_qdpb", ""))){
                    return false;
                }
            }else{
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_text_style_qyyb", ""))){
                    return false;
                }
            }
        }

        //style is null for pri type
        if (style == null && FrameType.isPri(navigationBar.getFrameType())){
            // A null style on a private frame passes false and returns before setStyle, so the bar
            // keeps whatever style value it had before.
            StatusBarUtils.changeStyle((Activity)navigationBar.getContext(), false);
            return true;
        }else if (FrameType.isPri(navigationBar.getFrameType())) {
            // Private frames pass true only for exactly "dark"; public frames pass true for
            // anything except exactly "light", null included. Example: "Dark" gives false on a
            // private frame but true on a public one.
            StatusBarUtils.changeStyle((Activity)navigationBar.getContext(), "dark".equals(style));
        }else{
            StatusBarUtils.changeStyle((Activity)navigationBar.getContext(), !"light".equals(style));
        }
        navigationBar.setStyle(style);
        return true;
    }

    /**
     * Sets the bar's name through IAppNameAction after several gates that depend on mType, then
     * records the caller via setNameConfigType: 1 for window, 2 for bridge, 3 for webview default.
     * Webview-default calls are honoured only on PriArea2 or PriTool2 with a non-empty title.
     */
    @Override
    public boolean setTitle(INavBarFrame navigationBar, String title) {
        // First gate, opt-out: only window and bridge callers are checked here, so type 3 and an
        // unset type skip it.
        if (isWindow()){
            if (FrameType.isPri(navigationBar.getFrameType())){
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_title_qdpw", ""))){
                    return false;
                }
            }else{
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_title_qyyw", ""))){
                    return false;
                }
            }
        }else if (isBridge()){
            if (FrameType.isPri(navigationBar.getFrameType())){
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_title_qdpb", ""))){
                    return false;
                }
            }else{
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_title_qyyb", ""))){
                    return false;
                }
            }
        }

        // Second gate, opt-in for window callers on PriArea or PriTool: nav_title_qdpw must read
        // "true". A missing flag that passed the first gate is rejected here.
        if (isWindow()){
            if (navigationBar.getFrameType() == FrameType.Type.PriArea || navigationBar.getFrameType() == FrameType.Type.PriTool) {
                if (!TextUtils.equals("true", SPUtils.readString(navigationBar.getContext(), "nav_title_qdpw", ""))){
                    return false;
                }
            }
        }

        // Bridge callers on PriArea or PriTool are only held back on the first tab, where
        // nav_title_qdpb must read "true"; other tabs pass.
        if (isBridge()){
            if (navigationBar.getFrameType() == FrameType.Type.PriArea || navigationBar.getFrameType() == FrameType.Type.PriTool) {
                if (navigationBar.isFirstTab()){
                    if (!TextUtils.equals("true", SPUtils.readString(navigationBar.getContext(), "nav_title_qdpb", ""))){
                        return false;
                    }
                }
            }
        }

        IAppNameAction nameAction = navigationBar.getAction(IAppNameAction.class);

        if (isWebviewDefault()){
            if (navigationBar == null || navigationBar.getFrameType() != FrameType.Type.PriArea2 && navigationBar.getFrameType() != FrameType.Type.PriTool2){
                return false;
            }
            if (TextUtils.isEmpty(title)){
                return false;
            }
            // a name already set by the bridge is not overridden
            if (nameAction != null && nameAction.getNameConfigType() == 2){
                return false;
            }
        }


        // With no IAppNameAction present, nothing is recorded and false is returned. With mType 0
        // the name is still set but its config type is left unchanged.
        if (nameAction != null) {
            if (isBridge()){
                nameAction.setNameConfigType(2);
            }else if (isWindow()){
                nameAction.setNameConfigType(1);
            }else if (isWebviewDefault()){
                nameAction.setNameConfigType(3);
            }
            nameAction.setName(title);
            return true;
        }

        return false;
    }

    /**
     * Only PubArea and PubArea2 frames can get a title icon. The icon must be non-empty, and
     * nav_title_img_qyyw (window) or nav_title_img_qyyb (other types) must not read "false".
     * Private frames, and bars without an IImageTitleAction, return false.
     */
    @Override
    public boolean setTitleIcon(INavBarFrame navigationBar, String icon) {
        if (TextUtils.isEmpty(icon)){
            return false;
        }
        if (navigationBar.getFrameType() == FrameType.Type.PubArea || navigationBar.getFrameType() == FrameType.Type.PubArea2 ){
            if (isWindow()){
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_title_img_qyyw", ""))){
                    return false;
                }
            }else{
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_title_img_qyyb", ""))){
                    return false;
                }
            }

            IImageTitleAction titleAction = navigationBar.getAction(IImageTitleAction.class);
            if (titleAction != null) {
                titleAction.setTitleIcon(icon);
                return true;
            }
        }

        //do not support other in this time
        return false;
    }

    /**
     * Always returns true, because the stored flag can override the requested value instead of
     * refusing. The key depends only on frame family, not on mType: PriArea2/PriTool2 and
     * PriArea/PriTool read nav_bg_custom_qdpw, and all other frames read nav_bg_custom_qyyw. An
     * explicit "false" or "true" wins over the argument.
     */
    @Override
    public boolean setTranslucent(INavBarFrame navigationBar, boolean transparent) {
        if (navigationBar.getFrameType() == FrameType.Type.PriArea2 || navigationBar.getFrameType() == FrameType.Type.PriTool2){
            if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_bg_custom_qdpw", ""))){
                navigationBar.setTranslucent(false);
            }else if (TextUtils.equals("true", SPUtils.readString(navigationBar.getContext(), "nav_bg_custom_qdpw", ""))){
                navigationBar.setTranslucent(true);
            }else if (navigationBar.isForceEnable()){
                if (transparent){
                    navigationBar.setTranslucent(true);
                }else{
                    navigationBar.setTranslucent(false);
                }
            }else{
                navigationBar.setTranslucent(true);
            }
        }else if (navigationBar.getFrameType() == FrameType.Type.PriArea || navigationBar.getFrameType() == FrameType.Type.PriTool){
            if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_bg_custom_qdpw", ""))){
                navigationBar.setTranslucent(false);
            }else if (TextUtils.equals("true", SPUtils.readString(navigationBar.getContext(), "nav_bg_custom_qdpw", ""))){
                navigationBar.setTranslucent(true);
            }else{
                // Here an unset flag passes the argument straight through.
                navigationBar.setTranslucent(transparent);
            }
        }else{
            if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_bg_custom_qyyw", ""))){
                navigationBar.setTranslucent(false);
            }else if (TextUtils.equals("true", SPUtils.readString(navigationBar.getContext(), "nav_bg_custom_qyyw", ""))){
                navigationBar.setTranslucent(true);
            }else{
                navigationBar.setTranslucent(transparent);
            }
        }

        return true;
    }

    /**
     * Any int is stored without a range check. Values other than 1, 2 and 3 behave like a caller
     * that is neither window, bridge nor webview default, which in most flag checks means the
     * b-suffixed key is read.
     */
    @Override
    public void setType(int type) {
        mType = type;
    }

    /**
     * Mirrors hideNavBar using the same nav_bar_* flags: opt-in for non-Pub frames and opt-out for
     * PubArea and PubArea2. One flag per caller type and family therefore governs both showing and
     * hiding.
     */
    @Override
    public boolean showNavBar(INavBarFrame navigationBar, NavigatorBarAnimType animType) {
        if (navigationBar.getFrameType() != FrameType.Type.PubArea && navigationBar.getFrameType() != FrameType.Type.PubArea2 ){
            if (isWindow()){
                if (TextUtils.equals("true", SPUtils.readString(navigationBar.getContext(), "nav_bar_qdpw", ""))){
                    navigationBar.showNavBar(animType);
                    return true;
                }
            }else{
                if (TextUtils.equals("true", SPUtils.readString(navigationBar.getContext(), "nav_bar_qdpb", ""))){
                    navigationBar.showNavBar(animType);
                    return true;
                }
            }

            return false;
        }else{
            if (isWindow()){
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_bar_qyyw", ""))){
                    return false;
                }

            }else{
                if (TextUtils.equals("false", SPUtils.readString(navigationBar.getContext(), "nav_bar_qyyb", ""))){
                    return false;
                }

            }
            // Reached unless the chosen Pub flag read exactly "false", so an unwritten flag shows
            // the bar.
            navigationBar.showNavBar(animType);
            return true;

        }
    }
}
