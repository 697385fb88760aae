/*
 * Bridge methods that let script running in the container change the tab bar of the current page:
 * badges, red dots, item text and icons, colors, visibility, and adding or removing items. Each
 * method takes the same path: require the invoke context to be an IWMLContext, validate the
 * argument map, ask the router for the current fragment, require a WMLTabFragment and usually its
 * WMLTabbarView, apply the change, then answer through id.success(null) or an error. The class
 * keeps no state of its own; tab state lives in the router, the tab fragment and the tab bar view.
 * Adding and removing items must keep the router's pages and the view's items at matching indices.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLTabFragment;
import com.taobao.windmill.bundle.container.widget.WMLTabbarView;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.List;
import java.util.Map;

/**
 * Error replies use callError from ContainerBaseBridge or id.failed directly; every method is
 * annotated with uiThread = true and works only from its arguments and the context's router.
 */
public class Tabbar extends ContainerBaseBridge {
    private static final String TAG = "Tabbar";

    /**
     * Sets a numeric badge on one tab. Both index and text must parse as int; for example {index:
     * "1", text: "5"} ends in setMessageCount(1, 5).
     */
    @JSBridgeMethod(uiThread = true)
    public void setTabBarBadge(Map<String, Object> args, JSInvokeContext id) {
        // Router and manifest are reached only through IWMLContext, so any other context is
        // refused before the arguments are read.
        if (!(id.getContext() instanceof IWMLContext)) {
            callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode,
                "该方法在小程序外调用无效");
            return;
        }
        // A null or empty map fails with PARAM_ERROR before any key is looked up.
        if (args == null || args.isEmpty()) {
            callError(id, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数");
            return;
        }
        int index = 0;
        try {
            // toString lets index arrive as a number or a string. A missing key makes get return
            // null, and the resulting exception is caught by the broad catch, so it gets the same
            // reply as "abc". A value whose toString is "1.0" also fails to parse.
            index = Integer.parseInt(args.get("index").toString());
        } catch (Exception e) {
            callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index必须为数字");
            return;
        }
        // Only negatives are refused here; no upper bound is checked before index goes to the tab
        // bar view.
        if (index < 0) {
            callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index<0 error");
            return;
        }

        String text = (String) args.get("text");

        int count = 0;
        try {
            // Integer.parseInt(null) throws, so a missing text is an error rather than a zero
            // badge; "12" becomes a count of 12.
            count = Integer.parseInt(text);
        } catch (Exception e) {
            callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode, "text只能为数字");
            return;
        }


        IWMLContext context = ((IWMLContext)id.getContext());
        // Router, tab fragment and tab bar are checked in turn; if any is missing, control falls
        // through to the shared error at the end.
        if (context.getRouter() != null) {
            Fragment fragment = context.getRouter().getCurrentFragment();
            if (fragment instanceof WMLTabFragment) {
                WMLTabbarView tabbar = ((WMLTabFragment)fragment).getTabbar();
                if (tabbar != null) {
                    tabbar.setMessageCount(index, count);
                    // The return keeps a successful call from also reaching the trailing error.
                    id.success(null);
                    return;
                }
            }
        }

        // Reached whenever no tab bar view could be found on the current page.
        callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
    }

    /**
     * Clears a tab's badge. Validation matches setTabBarBadge except that no text is read.
     */
    @JSBridgeMethod(uiThread = true)
    public void removeTabBarBadge(Map<String, Object> args, JSInvokeContext id) {
        if (!(id.getContext() instanceof IWMLContext)) {
            callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode,
                "该方法在小程序外调用无效");
            return;
        }
        if (args == null || args.isEmpty()) {
            callError(id, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数");
            return;
        }
        int index = 0;

        try {
            index = Integer.parseInt(args.get("index").toString());
        } catch (Exception e) {
            callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index必须为数字");
            return;
        }
        if (index < 0) {
            callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index<0 error");
            return;
        }

        IWMLContext context = ((IWMLContext)id.getContext());
        if (context.getRouter() != null) {
            Fragment fragment = context.getRouter().getCurrentFragment();
            if (fragment instanceof WMLTabFragment) {
                WMLTabbarView tabbar = ((WMLTabFragment)fragment).getTabbar();
                if (tabbar != null) {
                    // Clearing is done by setting the count to 0, the same call setTabBarBadge
                    // makes for text "0", so both give the same result.
                    tabbar.setMessageCount(index, 0);
                    id.success(null);
                    return;
                }
            }
        }

        callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
    }


    /**
     * Turns on the red dot for one tab; the dot is set through setMessageDot, apart from the
     * numeric count.
     */
    @JSBridgeMethod(uiThread = true)
    public void showTabBarRedDot(Map<String, Object> args, JSInvokeContext id) {
        if (!(id.getContext() instanceof IWMLContext)) {
            callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode,
                "该方法在小程序外调用无效");
            return;
        }
        if (args == null || args.isEmpty()) {
            callError(id, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数");
            return;
        }

        int index = 0;
        try {
            index = Integer.parseInt(args.get("index").toString());
        } catch (Exception e) {
            callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index必须为数字");
            return;
        }

        if (index < 0) {
            callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index<0 error");
            return;
        }

        IWMLContext context = ((IWMLContext)id.getContext());
        if (context.getRouter() != null) {
            Fragment fragment = context.getRouter().getCurrentFragment();
            if (fragment instanceof WMLTabFragment) {
                WMLTabbarView tabbar = ((WMLTabFragment)fragment).getTabbar();
                if (tabbar != null) {
                    // true shows the dot; hideTabBarRedDot makes the same call with false.
                    tabbar.setMessageDot(index, true);
                    id.success(null);
                    return;
                }
            }
        }

        callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
    }


    /**
     * Turns off the red dot for one tab, with the same validation and lookup as showTabBarRedDot.
     */
    @JSBridgeMethod(uiThread = true)
    public void hideTabBarRedDot(Map<String, Object> args, JSInvokeContext id) {
        if (!(id.getContext() instanceof IWMLContext)) {
            callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode,
                "该方法在小程序外调用无效");
            return;
        }
        if (args == null || args.isEmpty()) {
            callError(id, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数");
            return;
        }

        int index = 0;
        try {
            index = Integer.parseInt(args.get("index").toString());
        } catch (Exception e) {
            callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index必须为数字");
            return;
        }

        if (index < 0) {
            callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index<0 error");
            return;
        }

        IWMLContext context = ((IWMLContext)id.getContext());
        if (context.getRouter() != null) {
            Fragment fragment = context.getRouter().getCurrentFragment();
            if (fragment instanceof WMLTabFragment) {
                WMLTabbarView tabbar = ((WMLTabFragment)fragment).getTabbar();
                if (tabbar != null) {
                    tabbar.setMessageDot(index, false);
                    id.success(null);
                    return;
                }
            }
        }

        callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
    }


    /**
     * Changes the text and icons of an existing tab. Unlike the badge methods, the index key must
     * be present.
     */
    @JSBridgeMethod(uiThread = true)
    public void setTabBarItem(Map<String, Object> args, JSInvokeContext id) {
        if (!(id.getContext() instanceof IWMLContext)) {
            callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode,
                "该方法在小程序外调用无效");
            return;
        }
        // containsKey only proves the key exists; a key mapped to null still fails in the parse
        // below.
        if (args == null || args.isEmpty() || !args.containsKey("index")) {
            callError(id, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数");
            return;
        }
        int index = 0;

        try {
            index = Integer.parseInt(args.get("index").toString());
        } catch (Exception e) {
            callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index必须为数字");
            return;
        }

        if (index < 0) {
            callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index<0 error");
            return;
        }

        // text, iconPath and selectedIconPath are all optional; any of them may be null and is
        // passed unchanged to update.
        String text = (String) args.get("text");
        String iconPath = (String) args.get("iconPath");
        String selectedIconPath = (String) args.get("selectedIconPath");


        IWMLContext context = (IWMLContext)id.getContext();
        if (context.getRouter() != null) {
            Fragment fragment = context.getRouter().getCurrentFragment();
            if (fragment instanceof WMLTabFragment) {
                WMLTabbarView tabbar = ((WMLTabFragment)fragment).getTabbar();
                if (tabbar != null) {
                    // When getItemByIndex returns null, the call falls through to the same generic
                    // error as a page without a tab bar, not to an index error.
                    WMLAppManifest.TabItemModel item = tabbar.getItemByIndex(index);
                    if (item != null) {
                        // The model is changed in place first and then handed back to the view at
                        // the same index through updateItem.
                        item.update(text, iconPath, selectedIconPath);
                        tabbar.updateItem(index, item);
                        id.success(null);
                        return;
                    }
                }
            }
        }

        callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
    }

    /**
     * Sets tab bar colors and border. All four keys are optional, but the map must still be
     * non-null and non-empty.
     */
    @JSBridgeMethod(uiThread = true)
    public void setTabBarStyle(Map<String, Object> args, JSInvokeContext id) {
        if (!(id.getContext() instanceof IWMLContext)) {
            callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode,
                "该方法在小程序外调用无效");
            return;
        }
        if (args == null || args.isEmpty()) {
            callError(id, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数");
            return;
        }
        String color = (String) args.get("color");
        String backgroundColor = (String) args.get("backgroundColor");
        String selectedColor = (String) args.get("selectedColor");
        String borderStyle = (String) args.get("borderStyle");

        IWMLContext context = (IWMLContext)id.getContext();
        if (context.getRouter() != null) {
            Fragment fragment = context.getRouter().getCurrentFragment();
            if (fragment instanceof WMLTabFragment) {
                WMLTabFragment tabFragment = (WMLTabFragment)fragment;
                // The three colors go to the tab bar view; the border style goes to the tab
                // fragment, which owns the border line.
                tabFragment.getTabbar().updateStyle(color, backgroundColor, selectedColor);
                tabFragment.setTabbarBorderLineColor(borderStyle);
                id.success(null);
                return;
            }
        }

        callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
    }

    /**
     * Shows the tab bar, with or without animation. args may be null or empty here, which shows
     * the bar with no animation.
     */
    @JSBridgeMethod(uiThread = true)
    public void show(Map<String, Object> args, JSInvokeContext id) {
        if (!(id.getContext() instanceof IWMLContext)) {
            callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode,
                "该方法在小程序外调用无效");
            return;
        }

        IWMLContext context = (IWMLContext)id.getContext();

        String animationType = null;
        // toString lets a Boolean true and the string "true" both match the comparison below.
        if (args != null && args.containsKey("animationType")) {
            animationType = args.get("animationType").toString();
        }
        String animation = null;
        if (args != null && args.containsKey("animation")) {
            animation = args.get("animation").toString();
        }


        if (context.getRouter() != null) {
            Fragment fragment = context.getRouter().getCurrentFragment();
            if (fragment instanceof WMLTabFragment) {
                WMLTabFragment tabFragment = (WMLTabFragment)fragment;

                // Example: animation true with animationType "translate" gives TRANS, with "alpha"
                // ALPHA, with no or another type OTHER; animation absent or "false" gives NULL.
                if ("true".equals(animation)) {
                    if ("alpha".equals(animationType)) {
                        tabFragment.showTabBar(WMLTabFragment.TabBarAnimType.ALPHA);
                    } else if ("translate".equals(animationType)) {
                        tabFragment.showTabBar(WMLTabFragment.TabBarAnimType.TRANS);
                    } else {
                        tabFragment.showTabBar(WMLTabFragment.TabBarAnimType.OTHER);
                    }
                } else {
                    tabFragment.showTabBar(WMLTabFragment.TabBarAnimType.NULL);
                }
                id.success(null);
                return;
            }
        }

        callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
    }

    /**
     * Hides the tab bar. Argument handling and the animation choice mirror show exactly, with
     * hideTabBar in place of showTabBar.
     */
    @JSBridgeMethod(uiThread = true)
    public void hide(Map<String, Object> args, JSInvokeContext id) {
        if (!(id.getContext() instanceof IWMLContext)) {
            callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode,
                "该方法在小程序外调用无效");
            return;
        }

        IWMLContext context = (IWMLContext)id.getContext();

        String animationType = null;
        if (args != null && args.containsKey("animationType")) {
            animationType = args.get("animationType").toString();
        }
        String animation = null;
        if (args != null && args.containsKey("animation")) {
            animation = args.get("animation").toString();
        }

        if (context.getRouter() != null) {
            Fragment fragment = context.getRouter().getCurrentFragment();
            if (fragment instanceof WMLTabFragment) {
                WMLTabFragment tabFragment = (WMLTabFragment)fragment;
                if ("true".equals(animation)) {
                    if ("alpha".equals(animationType)) {
                        tabFragment.hideTabBar(WMLTabFragment.TabBarAnimType.ALPHA);
                    } else if ("translate".equals(animationType)) {
                        tabFragment.hideTabBar(WMLTabFragment.TabBarAnimType.TRANS);
                    } else {
                        tabFragment.hideTabBar(WMLTabFragment.TabBarAnimType.OTHER);
                    }
                } else {
                    tabFragment.hideTabBar(WMLTabFragment.TabBarAnimType.NULL);
                }
                id.success(null);
                return;
            }
        }

        callError(id, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
    }

    /**
     * Inserts a new tab. Failures here reply through id.failed with a JSON message; parameter
     * errors also carry Status.PARAM_ERR.
     */
    @JSBridgeMethod(uiThread = true)
    public void addTabBarItem(Map<String, Object> params, JSInvokeContext id) {
        if (!(id.getContext() instanceof IWMLContext)) {
            JSONObject result = new JSONObject();
            result.put("message", "该方法在小程序外调用无效");
            id.failed(result);
            return;
        }
        if (!((IWMLContext)id.getContext()).getRouter().hasTabbar()) {
            JSONObject result = new JSONObject();
            result.put("message", "调用失败，页面不存在TabBar");
            id.failed(result);
            return;
        }
        // With 5 or more tabs the call is refused, so adding stops once the bar holds 5. This
        // check runs before the parameters are validated.
        if (((IWMLContext)id.getContext()).getRouter().getTabbarCount() > 4) {
            JSONObject res = new JSONObject();
            res.put("message", "添加失败，当前Tab已经达到最大数。");
            id.failed(res);
            return;
        }

        if (params == null || params.isEmpty()) {
            callError(id, WMLError.ErrorType.PARAM_ERROR.errorCode, "参数错误");
            return;
        }

        int index = 0;
        // index is optional; without it the new tab is appended.
        if (params.containsKey("index")) {
            try {
                index = Integer.parseInt(params.get("index").toString());
            } catch (Exception e) {
                JSONObject res = new JSONObject();
                res.put("message", "参数错误：index");
                id.failed(Status.PARAM_ERR, res);
                return;
            }
            // 0 is refused as well as negatives, so a new tab can never be inserted in the first
            // position.
            if (index <= 0) {
                JSONObject res = new JSONObject();
                res.put("message", "参数错误：index");
                id.failed(Status.PARAM_ERR, res);
                return;
            }
            // Too large an index is clamped to the count: with 3 tabs, index 7 becomes 3 and the
            // tab is appended.
            if (index > ((IWMLContext) id.getContext()).getRouter().getTabbarCount()) {
                index = ((IWMLContext)id.getContext()).getRouter().getTabbarCount();
            }
        } else {
            index = ((IWMLContext)id.getContext()).getRouter().getTabbarCount();
        }

        String pageName = (String) params.get("pageName");
        String event = (String) params.get("event");
        // At least one of pageName or event is needed; if pageName is given, it decides whether a
        // page is looked up below.
        if (TextUtils.isEmpty(pageName) && TextUtils.isEmpty(event)) {
            JSONObject res = new JSONObject();
            res.put("message", "参数错误：pageName 或 event");
            id.failed(Status.PARAM_ERR, res);
            return;
        }

        String text = (String) params.get("text");
        if (TextUtils.isEmpty(text)) {
            JSONObject res = new JSONObject();
            res.put("message", "参数错误：text");
            id.failed(Status.PARAM_ERR, res);
            return;
        }
        // iconPath is read first and icon is the fallback key; one of them must be non-empty.
        String icon = (String) params.get("iconPath");
        if (TextUtils.isEmpty(icon)) {
            icon = (String) params.get("icon");
        }
        if (TextUtils.isEmpty(icon)) {
            JSONObject res = new JSONObject();
            res.put("message", "参数错误：icon or iconPath");
            id.failed(Status.PARAM_ERR, res);
            return;
        }

        // selectedIconPath is read first and activeIcon is the fallback key; one of them must be
        // non-empty.
        String activeIcon = (String) params.get("selectedIconPath");
        if (TextUtils.isEmpty(activeIcon)) {
            activeIcon = (String) params.get("activeIcon");
        }
        if (TextUtils.isEmpty(activeIcon)) {
            JSONObject res = new JSONObject();
            res.put("message", "参数错误：activeIcon or selectedIconPath");
            id.failed(Status.PARAM_ERR, res);
            return;
        }

        IWMLContext context = (IWMLContext)id.getContext();
        if (context.getRouter() != null) {
            Fragment fragment = context.getRouter().getCurrentFragment();
            if (fragment instanceof WMLTabFragment) {
                WMLTabbarView tabbar = ((WMLTabFragment)fragment).getTabbar();
                if (tabbar != null) {
                    // The config model carries the item's text, both icons, the page path and the
                    // event.
                    AppConfigModel.TabBarItemModel model = new AppConfigModel.TabBarItemModel();
                    model.name = text;
                    model.activeIcon = activeIcon;
                    model.icon = icon;
                    model.pagePath = pageName;
                    model.pageEvent = event;

                    WMLAppManifest.TabItemModel m = null;
                    // The name is passed through pageNameFilter before lookup. An unknown page
                    // fails here, before the view or router is touched, so nothing is half-added.
                    if (!TextUtils.isEmpty(pageName)) {
                        WMLAppManifest.PageModel pageModel = context.getManifest().findPageByPageName(WMLAppManifest.pageNameFilter(pageName));
                        if (pageModel == null) {
                            JSONObject res = new JSONObject();
                            res.put("message", "创建页面失败，请检查pageName是否正确");
                            id.failed(Status.PARAM_ERR, res);
                            return;
                        }
                        m = new WMLAppManifest.TabItemModel(pageModel.type, pageModel.pageName, pageModel.url, model);
                    } else {
                        // A tab given only an event has no page type, name or url.
                        m = new WMLAppManifest.TabItemModel(null, null, null, model);
                    }
                    // The view item and the router page are both inserted at the same index, view
                    // first.
                    tabbar.addItem(index, m);
                    context.getRouter().addTabbarPage(index);

                    //修改后面TabIndex
                    FragmentManager fragmentManager = ((WMLTabFragment)fragment).getChildFragmentManager();
                    // Example: inserting at 2 when child fragments hold tab indices 0 to 3 moves 2
                    // and 3 to 3 and 4; 0 and 1 stay. Both mTabIndex and the page model's tabIndex
                    // are raised so they stay equal.
                    if (fragmentManager != null) {
                        List<Fragment> fragments = fragmentManager.getFragments();
                        if (fragments != null && !fragments.isEmpty()) {
                            for (Fragment f : fragments) {
                                if (f instanceof WMLBaseFragment) {
                                    WMLBaseFragment bf = ((WMLBaseFragment)f);
                                    // >= is needed because the fragment that held the insertion
                                    // index is pushed one place right.
                                    if (bf.mTabIndex >= index) {
                                        bf.mTabIndex ++;
                                        bf.getPageModel().tabIndex ++;
                                    }
                                }
                            }
                        }
                    }
                    id.success(null);
                    return;
                }
            }
        }

        // Reached when the current fragment is not a tab fragment or it has no tab bar view.
        JSONObject res = new JSONObject();
        res.put("message", "该方法需要在有tabBar的页面调用");
        id.failed(res);
    }


    /**
     * Removes one tab. The router's page is removed first and the view item only after that
     * succeeds.
     */
    @JSBridgeMethod(uiThread = true)
    public void removeTabBarItem(Map<String, Object> params, JSInvokeContext id) {
        if (!(id.getContext() instanceof IWMLContext)) {
            JSONObject result = new JSONObject();
            result.put("message", "该方法在小程序外调用无效");
            id.failed(result);
            return;
        }
        if (!((IWMLContext)id.getContext()).getRouter().hasTabbar()) {
            JSONObject result = new JSONObject();
            result.put("message", "调用失败，页面不存在TabBar");
            id.failed(result);
            return;
        }
        // An empty map is refused, so the no-index branch below is reached only when some other
        // key is present.
        if (params == null || params.isEmpty()) {
            JSONObject result = new JSONObject();
            result.put("message", "参数错误");
            id.failed(Status.PARAM_ERR, result);
            return;
        }

        int index = 0;
        if (params.containsKey("index")) {
            try {
                index = Integer.parseInt(params.get("index").toString());
            } catch (Exception e) {
                JSONObject res = new JSONObject();
                res.put("message", "参数错误：index");
                id.failed(Status.PARAM_ERR, res);
                return;
            }
            // 0 is refused, so the first tab can never be removed through this method.
            if (index <= 0) {
                JSONObject res = new JSONObject();
                res.put("message", "参数错误：index");
                id.failed(Status.PARAM_ERR, res);
                return;
            }
            // Too large an index is clamped to the last tab: with 4 tabs, index 9 becomes 3.
            if (index > ((IWMLContext) id.getContext()).getRouter().getTabbarCount() - 1) {
                index = ((IWMLContext)id.getContext()).getRouter().getTabbarCount() - 1;
            }
        } else {
            // Without an index the last tab is chosen.
            index = ((IWMLContext)id.getContext()).getRouter().getTabbarCount() - 1;
        }

        // The only remaining tab is never removed; this is reported as an index parameter error.
        if (((IWMLContext)id.getContext()).getRouter().getTabbarCount() == 1) {
            JSONObject res = new JSONObject();
            res.put("message", "参数错误：index");
            id.failed(Status.PARAM_ERR, res);
            return;
        }

        IWMLContext context = (IWMLContext)id.getContext();
        if (context.getRouter() != null) {
            Fragment fragment = context.getRouter().getCurrentFragment();
            if (fragment instanceof WMLTabFragment) {
                WMLTabbarView tabbar = ((WMLTabFragment)fragment).getTabbar();

                // The selected tab cannot be removed. The check uses the clamped index, so an
                // out-of-range index that lands on a selected last tab is refused too.
                if (tabbar != null && tabbar.getCurrentIndex() == index) {
                    JSONObject resp = new JSONObject();
                    resp.put("message", "不可删除当前选中的Tab");
                    id.failed(resp);
                    return;
                }

                if (tabbar != null) {
                    // The view item is removed only if the router reports success; otherwise
                    // Status.FAILED is returned and the view is left as it was.
                    if (context.getRouter().removeTabbarPage(index)) {
                        tabbar.removeItem(index);
                        id.success(null);
                    } else {
                        id.failed(Status.FAILED);
                    }
                    return;
                }
            }
        }
        // Reached when the current fragment is not a tab fragment or has no tab bar view.
        JSONObject res = new JSONObject();
        res.put("message", "该方法需要在有tabBar的页面调用");
        id.failed(res);
    }
}
