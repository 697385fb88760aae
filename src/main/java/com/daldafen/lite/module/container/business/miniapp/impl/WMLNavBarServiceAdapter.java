/*
 * Adapts the Windmill navigation bar service. Each time a page is shown, it clears the frame's
 * actions and installs a centre name action and a right-hand menu action, plus a back action for
 * the PriArea2, PriTool2 and PubArea2 frame types. The new actions, the frame and the context are
 * kept in fields, so later calls such as addRightActions, setRightVisible, showRightMenu and
 * setBackVisible act on the page shown last. addRightActions turns up to three JSON entries into
 * right-hand icons that send a named global event into the mini-app runtime when tapped.
 */
package com.daldafen.lite.module.container.business.miniapp.impl;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.module.container.business.miniapp.action.QnBackAction;
import com.daldafen.lite.module.container.business.miniapp.action.QnCenterNameAction;
import com.daldafen.lite.module.container.business.miniapp.action.QnRightAction;
import com.daldafen.lite.module.container.utils.StringUtils;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.frame.INavBarFrame;
import com.taobao.windmill.bundle.container.frame.NavigatorBarAnimType;
import com.taobao.windmill.bundle.container.widget.navbar.IAppNameAction;
import com.taobao.windmill.bundle.container.widget.navbar.IMenuAction;
import com.taobao.windmill.rt.data.WMLEventObject;
import com.taobao.windmill.service.WMLNavBarServiceImpl;

/**
 * 导航栏服务接口 for TSH
 */
public class WMLNavBarServiceAdapter extends WMLNavBarServiceImpl{

    /**
     * Created anew on every onPageShown with a frame; setBackVisible relies on it, so it may only
     * be called after that.
     */
    private QnBackAction backAction;
    /**
     * Used by setAppNameVisible, which therefore needs onPageShown with a frame to have run first.
     */
    private QnCenterNameAction centerNameAction;
    /**
     * Replaced on each onPageShown with a frame; setRightVisible and addRightActions use it
     * directly, so they need that call to have happened.
     */
    private QnRightAction rightAction;
    /**
     * Stored before the null-frame check, so it tracks the last page shown even when no frame was
     * passed.
     */
    private IWMLContext wmlContext;
    /**
     * Set only once a non-null frame has been cleared; addRightActions does nothing until it is
     * set.
     */
    private INavBarFrame navBarFrame;
    @Override
    public boolean hideNavBar(INavBarFrame navBarFrame, NavigatorBarAnimType navigatorBarAnimType) {
        navBarFrame.hideNavBar(navigatorBarAnimType);
        return true;
    }

    @Override
    public void onPageShown(INavBarFrame navBarFrame, IWMLContext wmlContext) {

        this.wmlContext = wmlContext;
        if (navBarFrame == null) {
            return;
        }
        // All four action areas are emptied so that actions from a previously shown page do not
        // add up with the new ones.
        navBarFrame.clearLeftActions();
        navBarFrame.clearRightActions();
        navBarFrame.clearBottomAction();
        navBarFrame.clearCenterActions();
        this.navBarFrame = navBarFrame;
        //regist back action
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This reads the parameter rather than the field, so the button pops the router of
                // the page it was created for.
                if (wmlContext != null && wmlContext.getRouter() != null) {
                    wmlContext.getRouter().pop();
                }
            }
        };
        backAction = new QnBackAction(click);

        centerNameAction = new QnCenterNameAction();
        navBarFrame.addCenterAction(centerNameAction, 2);
        rightAction = new QnRightAction(wmlContext);
        // The first matching branch wins. The first two branches only add the right action, while
        // the last two also add the back action and a HOME menu item.
        if (navBarFrame.getFrameType() == FrameType.Type.PriArea || navBarFrame.getFrameType() == FrameType.Type.PriTool) {
            navBarFrame.addRightAction(rightAction);
        } else if (navBarFrame.getFrameType() == FrameType.Type.PubArea || navBarFrame.getFrameType() == FrameType.Type.PriTool) {
            navBarFrame.addRightAction(rightAction);
        } else if (navBarFrame.getFrameType() == FrameType.Type.PriArea2 || navBarFrame.getFrameType() == FrameType.Type.PriTool2) {
            navBarFrame.addLeftAction(backAction);
            navBarFrame.addRightAction(rightAction);
            rightAction.addItem(IMenuAction.MENU_TYPE.HOME);
            // The right action stays visible only for the app whose id equals the fixed value;
            // every other app, and an empty id, hides it.
            if (StringUtils.isNotEmpty(wmlContext.getAppId()) && wmlContext.getAppId().equals("9621389")) {
                rightAction.setRightActionVisibility(View.VISIBLE);
            } else {
                rightAction.setRightActionVisibility(View.GONE);
            }
        } else if (navBarFrame.getFrameType() == FrameType.Type.PubArea2 || navBarFrame.getFrameType() == FrameType.Type.PriTool2) {
            navBarFrame.addLeftAction(backAction);
            navBarFrame.addRightAction(rightAction);
            rightAction.addItem(IMenuAction.MENU_TYPE.HOME);
            if (StringUtils.isNotEmpty(wmlContext.getAppId()) && wmlContext.getAppId().equals("9621389")) {
                rightAction.setRightActionVisibility(View.VISIBLE);
            } else {
                rightAction.setRightActionVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否显示lighApp的name
     */
    @Override
    public boolean setAppNameVisible(INavBarFrame navBarFrame, int visible) {
        centerNameAction.setAppNameVisible(visible);
        return true;
    }

    @Override
    public boolean setTitle(INavBarFrame navBarFrame, String title) {
        // getType selects how the title is applied. Types 1 and 2 set the name with that config
        // type, type 3 only sets config type 3 and keeps the current name, and any other value
        // changes nothing but still returns true when the frame has an app name action.
        boolean isLifecycle = getType() == 1;
        boolean isInternal = getType() == 2;
        boolean isJSAPI = getType() == 3;
        IAppNameAction appNameAction = navBarFrame.getAction(IAppNameAction.class);
        if (appNameAction != null) {
            if (isInternal) {
                appNameAction.setNameConfigType(2);
                appNameAction.setName(title);
            } else if (isLifecycle) {
                appNameAction.setNameConfigType(1);
                appNameAction.setName(title);
            } else if (isJSAPI) {
                appNameAction.setNameConfigType(3);
            }
            return true;
        }
        // false tells the caller the frame has no IAppNameAction to take the title.
        return false;
    }

    @Override
    public boolean showNavBar(INavBarFrame navBarFrame, NavigatorBarAnimType navigatorBarAnimType) {
        navBarFrame.showNavBar(navigatorBarAnimType);
        return true;
    }

    /**
     * The stored context is cast to WMLActivity, so this works only when the last page shown came
     * from one. The array is read only when the Runnable runs on that activity's UI thread;
     * entries 0, 1 and 2 fill the left, middle and right icon slots, and any further entries are
     * ignored.
     */
    public void addRightActions(JSONArray actions) {
        if (actions != null && this.navBarFrame != null) {

            ((WMLActivity) wmlContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int size = actions.size();
                    for (int i = 0; i < size; i++) {
                        JSONObject action = actions.getJSONObject(i);
                        // Each entry supplies event_name plus dark and light icon URLs. The name
                        // is captured per entry, so an entry with event_name "share" sends a
                        // global event named "share" when its icon is tapped.
                        final String event = action.getString("event_name");
                        String iconUrl = action.getString("icon_dark_url");
                        String lightIcon = action.getString("icon_light_url");
                        if (i == 0) {
                            rightAction.showLeftAction(iconUrl, lightIcon, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // This reads the field, so a tap targets the context of the
                                    // page shown most recently, which need not be the one current
                                    // when the icon was added.
                                    if (wmlContext instanceof WMLActivity) {
                                        ((WMLActivity) wmlContext).getRuntimeInstance().sendGlobalEvent((WMLEventObject.create()).withName(event));
                                    }
                                }
                            });
                        } else if (i == 1) {
                            rightAction.showMiddleAction(iconUrl, lightIcon, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (wmlContext instanceof WMLActivity) {
                                        ((WMLActivity) wmlContext).getRuntimeInstance().sendGlobalEvent((WMLEventObject.create()).withName(event));
                                    }
                                }
                            });
                        } else if (i == 2) {
                            rightAction.showRightAction(iconUrl, lightIcon, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (wmlContext instanceof WMLActivity) {
                                        ((WMLActivity) wmlContext).getRuntimeInstance().sendGlobalEvent((WMLEventObject.create()).withName(event));
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    public void setRightVisible(boolean visible) {
        if (visible) {
            rightAction.setRightActionVisibility(View.VISIBLE);
        } else {
            rightAction.setRightActionVisibility(View.GONE);
        }

    }

    public void showRightMenu() {
        // Unlike setRightVisible, this does nothing before the first onPageShown.
        if (rightAction != null) {
            rightAction.showMenu();
        }
    }

    public void setBackVisible(boolean visible){
        if (visible) {
            backAction.setBackVisibility(View.VISIBLE);
        } else {
            backAction.setBackVisibility(View.GONE);
        }
    }
}
