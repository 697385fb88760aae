/*
 * Routes the pages of a mini-app inside one FragmentActivity. Each navigation call turns a URL
 * into a WMLPageModel checked against the app manifest. The model then goes either to the
 * activity-level PageManager or, when the top entry of the shared PageStack is owned by a
 * TabManager, to that tab manager. Most entry points first pass the URL through the A/B-test
 * rewrite, log success or failure to WMLAnalyzer, and, when no model can be built, may hand the
 * URL to something outside the app. installHomePage and showErrorFragment reset the container and
 * stack to a single "homePage" entry. The flags hasStartPath and isReLaunch record how the current
 * stack was reached, so popToHome knows whether to rebuild the home page instead of popping.
 */
package com.taobao.windmill.bundle.container.router;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.WMLAnalyzer;
import com.taobao.windmill.basic.IBasicContext;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.context.IWMLRouter;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.fragment.PageFactory;
import com.taobao.windmill.bundle.container.router.fragment.WMLErrorFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLTabFragment;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.WMLUTUtils;
import com.taobao.windmill.container.R;
import com.taobao.windmill.service.IWMLAppLoadService;
import com.taobao.windmill.service.IWMLGatedLaunchService;
import com.taobao.windmill.service.IWMLRouterService;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航/跳转/页面栈的切换控制类，负责完成应用的页面路由工作。
 */
public class WMLRouter implements IWMLRouter {

    private static final String TAG = "WMLRouter";

    /**
     * Host activity. Several methods cast it to IBasicContext, the two IWMLContext interfaces or
     * WMLActivity, and installHomePage and popToHome do so without an instanceof check, so the
     * host is expected to implement them.
     */
    private Activity mContext;

    /**
     * Source of the tab bar configuration and the page list. switchTab and the no-tab branch of
     * reLaunchPage read it without a null check, so it must be set before those calls.
     */
    private WMLAppManifest mManifest; // 应用配置

    /**
     * 维系页面stack
     */
    private PageStack mPageStack;

    /**
     * 页面载入与出栈管理
     */
    private PageManager mPageManager;

    /**
     * 应用信息
     */
    private final AppInfoModel mAppInfo;

    /**
     * Set only after a successful non-empty reLaunchPage and cleared only by popToHome, which then
     * rebuilds the home page instead of popping, because the stack bottom is no longer the
     * original home.
     */
    private boolean isReLaunch;

    /**
     * True only while a launch path other than home was opened successfully. installHomePage sets
     * it before trying the open and resets it to false whenever it falls back to the real home
     * page.
     */
    private boolean hasStartPath;//是否以非首页路径启动

    /**
     * The same PageStack instance is given to the PageManager, so pushes and pops made by the
     * manager are visible to this router's stack queries.
     */
    public WMLRouter(FragmentActivity context, WMLAppManifest manifest,
                     AppInfoModel appInfo) {
        this.mContext = context;
        this.mManifest = manifest;
        this.mPageStack = new PageStack();
        this.mPageManager = new PageManager(this.mPageStack, context, manifest);
        this.mAppInfo = appInfo;
    }

    /**
     * The analyzer log id is the activity's context id, or null when the activity is not an
     * IBasicContext.
     */
    private String getLogId() {
        if (this.mContext instanceof com.taobao.windmill.basic.IBasicContext) {
            return ((com.taobao.windmill.basic.IBasicContext) this.mContext).getContextId();
        } else {
            return null;
        }
    }

    /**
     * Returns the URL unchanged unless A/B testing is enabled for this app and the gated-launch
     * service is registered. The service's replacement is used only if the manifest actually has
     * that page; for example, if "pages/a" maps to "pages/a_b" but the manifest lacks "pages/a_b",
     * the result is still "pages/a".
     */
    private String getPossibleABTestUrl(String url) {
        if (this.mAppInfo != null && this.mAppInfo.appInfo != null
                && this.mAppInfo.appInfo.abTestEnable
                && WML.getInstance().getService(IWMLGatedLaunchService.class) != null) {
            String projFriendlyName = WML.getInstance().getService(IWMLGatedLaunchService.class)
                    .getABTestPageInfo(this.mAppInfo.appInfo.appId, url);
            if (projFriendlyName != null && isPathInManifest(mManifest, projFriendlyName)) {
                url = projFriendlyName;
            }
        }
        return url;
    }

    /**
     * The path is normalised with pageNameFilter before the lookup, so a query or suffix that the
     * filter strips does not affect the match. An empty path, a null manifest or any exception
     * from the lookup all count as not found.
     */
    public static boolean isPathInManifest(WMLAppManifest manifest, String path) {
        if (TextUtils.isEmpty(path) || manifest == null) return false;
        try {
            WMLAppManifest.PageModel model = manifest.findPageByPageName(WMLAppManifest.pageNameFilter(path));
            if (model != null) return true;
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only a tab-owned top entry can have a second floor showing; every other stack item reports
     * false, which makes pop take the normal route.
     */
    private boolean isSecondFloorCurrent() {
        PageStack.StackItem currentPage = mPageStack.getCurrentPage();
        if (currentPage != null && currentPage.pageManager instanceof TabManager) {
            return ((TabManager) currentPage.pageManager).isSecondFloorCurrent();
        }
        return false;
    }

    /**
     * @param type     动画
     * @param url      页面路径
     * @param fallback 为false时，找不到页面则跳出小程序打开
     * @param strict   构建页面模型时的参数
     * @return
     */
    private boolean openPage(AnimType type, String url, boolean fallback, boolean strict) {
        // Opens as a regular page: isFirstPage is false, so this never marks the launch page.
        return openPage(type, url, fallback, strict, false);
    }

    /**
     * 新增tab后，将页面栈中tabIndex不小于该位置的页面后移
     *
     * @param count
     * @return
     */
    public boolean addTabbarPage(int count) {
        // Only the current tab manager's own page list is renumbered. For example, inserting at
        // count 1 turns tab indexes 0, 1, 2 into 0, 2, 3. It returns false when the top entry is
        // not a tab or anything throws.
        try {
            PageStack.StackItem stackItem = mPageStack.getCurrentPage();
            if (stackItem != null && stackItem.pageManager != null
                    && stackItem.pageManager instanceof TabManager) {
                List<WMLPageModel> modelList = stackItem.pageManager.getPageStack();
                if (modelList != null && !modelList.isEmpty()) {
                    for (WMLPageModel model : modelList) {
                        if (model.tabIndex >= count) {
                            model.tabIndex++;
                        }
                    }
                }
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean canBack() {
        // One entry means the user is on the bottom page, so going back would leave the app rather
        // than pop.
        return getBackStackCount() > 1;
    }

    /**
     * 移除所有fragment并清空页面栈
     */
    public void clearPage() {
        // Every fragment registered with the manager is removed, not just the top one.
        List<Fragment> fragmentList = mPageManager.getFragmentManager().getFragments();
        if (fragmentList != null && !fragmentList.isEmpty()) {
            FragmentTransaction transaction = mPageManager.getFragmentManager().beginTransaction();
            for (Fragment fragment : fragmentList) {
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitAllowingStateLoss(); // 异步事务提交
        }
        // The stack is emptied at once, while the fragment removals above are only committed
        // later, so callers must not expect the old fragments to be gone yet.
        mPageStack.clear();
    }

    /**
     * 降级页面 1、获取page path 2、获取当前page的manager，然后调用对应的降级
     *
     * @param url
     * @return
     */
    public boolean downgradeCurrentPage(String url, boolean isHomePage) {
        boolean result = false;
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        // The model is built with the third build argument set to true, unlike the false used by
        // most navigation calls here. An empty URL or a null model returns false with nothing
        // replaced.
        WMLPageModel pageModel = new WMLPageModel.PageModelBuilder(url).build(mContext, mManifest, true);
        if (pageModel != null) {
            pageModel.isHomePage = isHomePage;
            // The stack must hold at least one entry here, because its pageManager is read without
            // a null check.
            PageStack.StackItem currentStackItem = mPageStack.getCurrentPage();
            IWMLPageManager pageManager = currentStackItem.pageManager;
            // A tab top replaces the page inside that tab; any other top is replaced through the
            // activity-level PageManager.
            if (pageManager instanceof TabManager) {
                result = pageManager.replace(pageModel);
            } else {
                result = mPageManager.replace(pageModel);
            }
            return result;
        }
        return result;
    }

    /**
     * 返回PageStack中的页面数量
     *
     * @return
     */
    public int getBackStackCount() {
        return mPageStack.size();
    }

    public Fragment getCurrentFragment() {
        return mPageManager.getCurrentFragment();
    }

    /**
     * 返回当前页面路径
     *
     * @return
     */
    @Override
    public String getCurrentPagePath() {
        // Null when the stack is missing or empty.
        if (mPageStack != null && mPageStack.getCurrentPage() != null) {
            return mPageStack.getCurrentPage().pagePath;
        }
        return null;
    }

    public PageManager getPageManager() {
        return mPageManager;
    }

    public PageStack getPageStack() {
        return mPageStack;
    }

    /**
     * 当前栈顶是tab时，返回tab配置的页面名，否则原样返回
     *
     * @param path
     * @return
     */
    public String getTabConfigPageName(String path) {
        // Only a tab-owned top entry maps the path through its tab configuration; otherwise the
        // input is returned as given.
        PageStack.StackItem item = mPageStack.getCurrentPage();
        if (item != null && item.pageManager instanceof TabManager) {
            path = ((TabManager) item.pageManager).getConfigPageName(path);
        }
        return path;
    }

    /**
     * home tab count
     *
     * @return
     */
    public int getTabbarCount() {
        // Because hasTabbar requires a non-empty tab list, the count returned is at least 1; -1
        // means there is no tab bar.
        if (hasTabbar()) {
            return mManifest.tabPageModel.tabs.size();
        }
        return -1;
    }

    /**
     * home tab index
     *
     * @param path
     * @return
     */
    public int getTabbarIndex(String path) {
        if (hasTabbar()) {
            // Returns -1 both when there is no tab bar and when the path is not one of the tabs.
            return mManifest.tabPageModel.isPathInTabs(path);
        }
        return -1;
    }

    public boolean hasTabbar() {
        // A tab bar exists only when the manifest, its tab model and a non-empty tab list are all
        // present.
        if (mManifest != null && mManifest.tabPageModel != null
                && mManifest.tabPageModel.tabs != null && !mManifest.tabPageModel.tabs
                .isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 加载应用启动page
     *
     * @param path
     * @param query
     */
    public void installHomePage(String path, String query) {
        Fragment fragment;
        // With a tab bar, home is a WMLTabFragment whose tab model, default window and raw query
        // are passed through fragment arguments.
        if (hasTabbar()) {
            Bundle args = new Bundle();
            args.putSerializable("key_page_tab_model", mManifest.tabPageModel);
            args.putSerializable("key_page_window_model", mManifest.defaultWindow);
            args.putString("key_page_tab_query", query);
            // A plain substring test on the query decides whether the launch came from a share.
            if (!TextUtils.isEmpty(query) && query.contains("_wml_from_share=true")) {
                args.putBoolean("keyPageFromShare", true);
            }

            // A launch path that is itself a tab does not open a separate page; the tab fragment
            // is told to start on that tab through key_page_tab_start_index.
            int tabIndexInTabs = mManifest.tabPageModel.isPathInTabs(path); // 这里这个位置对应的tab
            if (tabIndexInTabs > -1) {
                args.putString("key_page_tab_start_index", path);
                JSONObject object = new JSONObject();
                object.put("pageName", path);
                object.put("message", path + "为tab页面，index为" + tabIndexInTabs);
                WMLAnalyzer.Log.d(getLogId(), "render", "PAGE_INFO", LogStatus.SUCCESS, object);
            } else if (!TextUtils.isEmpty(path)) {
                hasStartPath = true;
                String startUrl = path;
                if (!TextUtils.isEmpty(query)) {//若query有效，则拼接后赋值
                    startUrl = CommonUtils.appUrlQuery(path, query);
                }
                JSONObject object = new JSONObject();
                object.put("pageName", path);
                object.put("message", "以" + path + "作为初始页面");
                WMLAnalyzer.Log.d(getLogId(), "render", "PAGE_INFO", LogStatus.SUCCESS, object);
                if (openPage(AnimType.POP, startUrl, true, false, true)) {
                    return;
                }
            }
            // Reached when the path was a tab, was empty, or failed to open, so home starts
            // normally.
            hasStartPath = false;
            fragment = Fragment.instantiate(mContext, WMLTabFragment.class.getName(), args);
        } else {
            // Without a tab bar, home comes from the manifest page list entry keyed "homePage".
            WMLAppManifest.PageModel pageModel = mManifest.pageList.get("homePage");
            if (!TextUtils.isEmpty(path)) {// 如果有启动参数
                // A launch path equal to the home page name, or any path when the manifest has no
                // home entry, goes through the start-path attempt; only an exact match with the
                // home name skips it.
                if (pageModel == null || !TextUtils.equals(path, pageModel.pageName)) {
                    hasStartPath = true;
                    String startUrl = path;
                    if (!TextUtils.isEmpty(query)) {
                        startUrl = CommonUtils.appUrlQuery(path, query);
                    }
                    JSONObject object = new JSONObject();
                    object.put("pageName", path);
                    object.put("message", "以" + path + "作为初始页面");
                    WMLAnalyzer.Log.d(getLogId(), "render", "PAGE_INFO", LogStatus.SUCCESS, object);
                    if (openPage(AnimType.POP, startUrl, true, false, true)) {
                        return;
                    }
                }
            }
            hasStartPath = false;
            if (pageModel != null && !TextUtils.isEmpty(pageModel.url)) {
                // The query is appended to the home page URL before building, and the model is
                // marked as both the home page and the first page.
                path = CommonUtils.appUrlQuery(pageModel, query);
                WMLPageModel wmlPageModel = new WMLPageModel.PageModelBuilder(path).build(
                        mContext, mManifest, false);
                if (wmlPageModel != null) {
                    wmlPageModel.isHomePage = true;
                    wmlPageModel.isFirstPage = true;
                    fragment = PageFactory.makeActionbarFragment(mContext, wmlPageModel); // 生产fragment
                    JSONObject object = new JSONObject();
                    object.put("pageName", path);
                    object.put("message", "installHomePage page success");
                    WMLAnalyzer.Log.d(getLogId(), "render", "PAGE_INFO", LogStatus.SUCCESS, object);
                } else {
                    // A home entry that cannot be built reports PAGE_NOT_FOUND to the app-load
                    // service and returns before the stack or container are touched.
                    IWMLAppLoadService.WMLErrorInfo errorInfo = new IWMLAppLoadService.WMLErrorInfo("",
                            "", WMLError.ErrorType.PAGE_NOT_FOUND.errorCode, "配置信息有误", null);
                    WMLServiceManager.getService(IWMLAppLoadService.class).onAppLoadError(mContext, (IWMLContext) mContext, errorInfo);
                    if (mContext instanceof com.taobao.windmill.bundle.container.core.IWMLContext) {
                        WMLUTUtils.Alarm.commitLaucherFail((com.taobao.windmill.bundle.container.core.IWMLContext) mContext,
                                WMLError.ErrorType.PAGE_NOT_FOUND.errorCode, "");
                        JSONObject object = new JSONObject();
                        object.put("pageName", path);
                        object.put("message", "installHomePage:找不到页面信息,打开失败.");
                        WMLAnalyzer.Log.e(getLogId(), "render", "PAGE_INFO", LogStatus.ERROR, object);
                    }
                    return;
                }
            } else {
                // Same failure handling as above, used when the manifest has no home entry or that
                // entry has an empty URL.
                IWMLAppLoadService.WMLErrorInfo errorInfo = new IWMLAppLoadService.WMLErrorInfo("",
                        "", WMLError.ErrorType.PAGE_NOT_FOUND.errorCode, "配置信息有误", null);
                WMLServiceManager.getService(IWMLAppLoadService.class).onAppLoadError(mContext, (IWMLContext) mContext, errorInfo);
                if (mContext instanceof com.taobao.windmill.bundle.container.core.IWMLContext) {
                    WMLUTUtils.Alarm.commitLaucherFail((com.taobao.windmill.bundle.container.core.IWMLContext) mContext,
                            WMLError.ErrorType.PAGE_NOT_FOUND.errorCode, "");
                    JSONObject object = new JSONObject();
                    object.put("pageName", "null");
                    object.put("message", "installHomePage:找不到页面信息,打开失败.");
                    WMLAnalyzer.Log.e(getLogId(), "render", "PAGE_INFO", LogStatus.ERROR, object);
                }
                return;
            }
        }

        if (fragment instanceof WMLBaseFragment) {
            ((WMLBaseFragment) fragment).setActivity(mContext);
        }
        // Existing fragments and the stack are cleared only if something is showing, so the first
        // launch skips the removal.
        if (mPageManager.getCurrentFragment() != null) {
            this.clearPage();
        }
        // Launch success and app-rendered statistics are sent only once a home fragment has been
        // chosen.
        WMLUTUtils.Alarm.commitLauncherSuccess((com.taobao.windmill.bundle.container.core.IWMLContext) mContext);
        WMLUTUtils.Stat.commitAppRendered(mContext, (com.taobao.windmill.bundle.container.core.IWMLContext) mContext);

        // The stack restarts with one "homePage" entry with a null second argument, so
        // getBackStackCount is 1 and canBack is false afterwards.
        mPageStack.add("homePage", null);

        // 将首页fragment加载到前台
        FragmentTransaction transaction = mPageManager.getFragmentManager().beginTransaction();
        // Fade animations are used for entering and leaving; the push-right pair applies when this
        // transaction is popped.
        transaction.setCustomAnimations(R.anim.wml_fade_in, R.anim.wml_fade_out,
                R.anim.wml_push_right_in, R.anim.wml_push_right_out);
        // Tagged "0" as the bottom fragment of the page container.
        transaction.add(R.id.wml_tab_page_container, fragment, "0");
        transaction.commitAllowingStateLoss();
        // The manager is told the new current fragment directly, because the commit above is not
        // executed immediately.
        mPageManager.updateCurrentFragment(fragment);
    }

    public boolean needHomeButton() {
        // True only when the app was launched on a page other than home, so that page needs a way
        // back to home.
        return hasStartPath;
    }

    /**
     * A proxy entry with an empty name is added before the open. The open uses fallback true, so a
     * missing page only logs and does not leave the app.
     */
    public boolean openPageAndAddProxy(AnimType type, String url) {
        mPageStack.addProxy("");
        return this.openPage(type, url, true, false);
    }

    @Override
    public void openPageInApp(String path) {
        // The model is built without the manifest, so no page-existence check happens here and the
        // push result is ignored.
        if (TextUtils.isEmpty(path)) return;
        path = getPossibleABTestUrl(path);
        WMLPageModel.PageModelBuilder builder = new WMLPageModel.PageModelBuilder(path);
        WMLPageModel pageModel = builder.build();
        pageModel.setCustomAnimations(R.anim.wml_push_left_in, R.anim.wml_push_left_out,
                R.anim.wml_push_right_in, R.anim.wml_push_right_out);
        mPageManager.push(pageModel);
    }

    /**
     * 打开二级页面
     *
     * @param url
     * @return
     */
    public boolean openSecondFloor(String url) {
        // Returns false for an empty URL. Otherwise the URL is rewritten for A/B testing before
        // the manifest lookup.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        url = getPossibleABTestUrl(url);
        WMLPageModel.PageModelBuilder builder = new WMLPageModel.PageModelBuilder(url);
        // 1、尝试从配置中寻找 WMLPageModel，找不到则跳出小程序打开
        WMLPageModel pageModel = builder.build(mContext, mManifest, false);
        if (pageModel == null) {
            // When the page is missing, the URL is handed to WMLActivity only if the host is one;
            // in every case the call returns false.
            if (mContext instanceof WMLActivity) {
                ((WMLActivity) mContext).onStartActivityByUrl(url);
            }
            JSONObject object = new JSONObject();
            object.put("pageName", url);
            object.put("message", "openSecondFloor,找不到页面信息,跳出MiniApp.");
            WMLAnalyzer.Log.e(getLogId(), "render", "PAGE_INFO", LogStatus.ERROR, object);
            return false;
        }
        JSONObject object = new JSONObject();
        object.put("pageName", url);
        object.put("message", "openSecondFloor success");
        WMLAnalyzer.Log.d(getLogId(), "render", "PAGE_INFO", LogStatus.SUCCESS, object);

        // 2、如果一级页面是Tabbar页面
        PageStack.StackItem stackItem = mPageStack.getCurrentPage();
        // When a tab is on top, the second floor is pushed inside that tab and the tab manager's
        // result is returned.
        if (stackItem != null && stackItem.pageManager instanceof TabManager) {
            return ((TabManager) stackItem.pageManager).pushSecondFloor(pageModel);
        }
        // 3、页面栈正常 push
        pageModel.setCustomAnimations(R.anim.wml_sf_push_enter, R.anim.wml_sf_push_exit,
                R.anim.wml_sf_pop_enter, R.anim.wml_sf_pop_exit);
        return mPageManager.push(pageModel);
    }

    @Override
    public void pop() {
        // A visible second floor is closed first. Otherwise the PageManager pops, and if it
        // reports nothing popped, the activity finishes.
        if (isSecondFloorCurrent()) {
            this.popFromSecondFloor();
        } else {
            if (!mPageManager.pop()) {
                mContext.finish();
            }
        }
    }

    /**
     * With a tab on top, the second floor is popped inside the tab and the method always returns
     * true.
     */
    public boolean popFromSecondFloor() {
        PageStack.StackItem stackItem = mPageStack.getCurrentPage();
        if (stackItem != null && stackItem.pageManager instanceof TabManager) {
            TabManager tabManager = (TabManager) stackItem.pageManager;
            tabManager.popSecondFloor();
            return true;
        }
        // Otherwise it requests the indexed pop with size minus one as the target; for example,
        // with 3 entries it passes 2. If that pop fails, the activity finishes, and true is still
        // returned.
        if (!mPageManager.pop(AnimType.SECOND_FLOOR, mPageStack.size() - 1)) {// try pop
            mContext.finish();
        }
        return true;
    }

    public void popToHome() {
        popToHome(false);
    }

    /**
     * 回退到页面栈中的指定位置
     *
     * @param type
     * @param delta
     * @return
     */
    public boolean popToIndex(AnimType type, int delta) {
        // Passes the animation type and target straight to the PageManager, which decides how many
        // entries are removed.
        return mPageManager.pop(type, delta);
    }

    /**
     * 重新打开页面
     *
     * @param type 动画
     * @param path 小程序path
     * @return
     */
    public boolean reLaunchPage(AnimType type, String path) {
        boolean ret;
        // An empty path simply rebuilds the home page and returns true without setting isReLaunch.
        if (TextUtils.isEmpty(path)) {
            this.installHomePage(null, null);
            return true;
        }
        // The model is built first only to confirm the page exists; a missing page returns false
        // with the stack unchanged.
        WMLPageModel pageModel = new WMLPageModel.PageModelBuilder(path).build(mContext, mManifest, false);
        if (pageModel == null) {
            return false;
        }
        Uri uri = Uri.parse(path);
        if (this.hasTabbar()) {
            // The full path, query included, is matched against the tabs. A non-tab path clears
            // everything and is opened with fallback false, so a page that then fails to build may
            // leave the app. A tab path rebuilds home starting on that tab, with its query.
            int tabIndex = mManifest.tabPageModel.isPathInTabs(path); // 根据url，看是否与mManifest.tabPageModel中path相匹配
            if (tabIndex <= -1) {
                this.clearPage();
                ret = openPage(type, path);
            } else {
                this.installHomePage(path, CommonUtils.getQueryFromOrgUrl(uri));
                ret = true;
            }
        } else {
            // Without a tab bar, the manifest must have a "homePage" entry, because its name is
            // read without a null check.
            WMLAppManifest.PageModel homeModel = mManifest.pageList.get("homePage");
            // The query is stripped before comparing with the home page name; for example,
            // "pages/index?x=1" compares as "pages/index", and the query is passed on separately.
            String pureUrl = uri.buildUpon().clearQuery().toString();
            if (TextUtils.equals(pureUrl, homeModel.pageName)) {
                this.installHomePage(null, CommonUtils.getQueryFromOrgUrl(uri));
                ret = true;
            } else {
                this.clearPage();
                ret = this.openPage(type, path);
            }
        }
        // Only a successful relaunch sets the flag, so a failed one leaves popToHome behaving as
        // before.
        if (ret) {
            isReLaunch = true;
        }
        return ret;
    }

    public boolean redirectTo(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A missing page is opened through IWMLRouterService instead of the activity, and false is
        // returned either way.
        url = getPossibleABTestUrl(url);
        WMLPageModel pageModel = new WMLPageModel.PageModelBuilder(url).build(mContext, mManifest, false);
        if (pageModel == null) {
            IWMLRouterService routerService = WML.getInstance().getService(IWMLRouterService.class);
            if (routerService != null) {
                routerService.openURL(mContext, url);
            }
            JSONObject object = new JSONObject();
            object.put("pageName", url);
            object.put("message", "redirectTo,找不到页面信息,跳出MiniApp.");
            WMLAnalyzer.Log.e(getLogId(), "render", "PAGE_INFO", LogStatus.ERROR, object);
            return false;
        }
        JSONObject object = new JSONObject();
        object.put("pageName", url);
        object.put("message", "redirectTo success");
        WMLAnalyzer.Log.d(getLogId(), "render", "PAGE_INFO", LogStatus.SUCCESS, object);

        pageModel.setCustomAnimations(R.anim.wml_push_left_in, R.anim.wml_push_left_out,
                R.anim.wml_push_right_in, R.anim.wml_push_right_out);
        // The top page is replaced through the activity-level PageManager, even when a tab is on
        // top.
        return mPageManager.replace(pageModel);
    }

    public void reloadCurrentPage() {
        // Only WMLBaseFragment pages can reload; any other current fragment is left alone.
        if (getCurrentFragment() instanceof WMLBaseFragment) {
            ((WMLBaseFragment) getCurrentFragment()).reload();
        }
    }

    /**
     * The argument is used as a position in the manifest's tab list. An out-of-range position
     * throws, which is caught and returns false, as does a non-tab top.
     */
    public boolean removeTabbarPage(int count) {
        try {
            PageStack.StackItem stackItem = mPageStack.getCurrentPage();
            if (stackItem != null && stackItem.pageManager instanceof TabManager) {
                TabManager tabManager = (TabManager) stackItem.pageManager;
                return tabManager.remove(count, mManifest.tabPageModel.tabs.get(count).pageName);
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public void showErrorFragment(IWMLAppLoadService.WMLErrorInfo info) {
        // Every field of the error info is copied into the fragment arguments, and the back button
        // is always hidden.
        Bundle args = new Bundle();
        args.putString(WMLErrorFragment.KEY_ERROR_TITLE, info.errorTitle);
        args.putString(WMLErrorFragment.KEY_ERROR_DESC, info.subTitle);
        args.putString(WMLErrorFragment.KEY_ERROR_CODE, info.errCode);
        args.putString(WMLErrorFragment.KEY_ERROR_MSG, info.errorMsg);
        args.putString(WMLErrorFragment.KEY_ERROR_LOGO, info.errorLogo);
        args.putBoolean(WMLErrorFragment.KEY_HIDE_BACK_BTN, true);
        args.putString(WMLErrorFragment.KEY_BUTTON_TEXT, info.buttonText);
        args.putString(WMLErrorFragment.KEY_BUTTON_NAV_URL, info.buttonUrl);
        // 构建要展示的错误页fragment
        Fragment fragment = Fragment.instantiate(mContext, WMLErrorFragment.class.getName(), args);
        if (fragment instanceof WMLBaseFragment) {
            ((WMLBaseFragment) fragment).setActivity(mContext);
        }
        // The error page replaces everything, like installHomePage: existing fragments are
        // cleared, and the stack restarts with one "homePage" entry and the same container tag
        // "0".
        if (mPageManager.getCurrentFragment() != null) {//mCurrentFragment - 正在展现的fragment
            this.clearPage();
        }
        mPageStack.add("homePage", null);
        FragmentTransaction transaction = mPageManager.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.wml_fade_in, R.anim.wml_fade_out,
                R.anim.wml_push_right_in, R.anim.wml_push_right_out);
        transaction.add(R.id.wml_tab_page_container, fragment, "0");
        transaction.commitAllowingStateLoss();
        mPageManager.updateCurrentFragment(fragment);
    }

    /**
     * 实现TabBar进行页面切换
     *
     * @param tabIndex
     * @param url
     * @return
     */
    public boolean switchPage(int tabIndex, String url) {
        // Uses fallback false and isFirstPage false.
        return switchPage(tabIndex, url, false, false);
    }

    /**
     * 1、判断url是否在tabbar中
     * 2、如果是，则逐级返回，直到栈顶显示的为tab首页Fragment，再切换tab
     * 2.1 若没有tab首页Fragment，则移除所有fragment，最终调用installHomePage
     * 3、否则不做处理
     *
     * @param url
     * @return url对应的tab索引，不在tabbar中时为-1
     */
    public int switchTab(String url) {//形式：page/home/index
        // The manifest must have a tab model, because it is read here without the hasTabbar check.
        int tabIndex = mManifest.tabPageModel.isPathInTabs(url);
        if (tabIndex > -1) {
            // 1、pop所有fragment
            WMLTabFragment tabHomeFragment = null;
            Fragment item;
            // Pops until a WMLTabFragment is on top. When the PageManager can no longer pop, the
            // current fragment is removed directly, the stack is emptied and the loop ends with no
            // tab fragment found.
            do {
                item = mPageManager.getCurrentFragment();
                if (item instanceof WMLTabFragment) {
                    tabHomeFragment = (WMLTabFragment) item;
                    break;
                }
                if (!mPageManager.pop()) {
                    FragmentTransaction transaction = mPageManager.getFragmentManager()
                            .beginTransaction();
                    transaction.remove(item);
                    transaction.commitAllowingStateLoss();
                    mPageStack.clear();
                    mPageManager.updateCurrentFragment(null);
                    item = null;
                }
            } while (item != null);
            // 2、如果不存在tab首页Fragment，那么就先构建;否则直接切换
            if (tabHomeFragment == null) {
                // With no tab fragment left, home is reinstalled starting on that tab. The query
                // is split from the path because installHomePage takes them separately and matches
                // tabs by the bare path.
                Uri uri = Uri.parse(url);
                String query = uri.getEncodedQuery();
                url = uri.buildUpon().clearQuery().toString();
                this.installHomePage(url, query);
            } else {
                // The page is pushed into the tab manager before the tab bar UI is switched, so
                // the selected tab and the stack stay in step.
                this.switchPage(tabIndex, url);
                tabHomeFragment.switchTabBar(tabIndex);
            }
        }
        // Returns -1 for a URL that is not a tab, in which case nothing is popped.
        return tabIndex;
    }

    /**
     * 更新当前tab页面的页面栈
     *
     * @param stack
     * @param pageManager
     */
    public void updateCurrentTabPage(ArrayList<WMLPageModel> stack, TabManager pageManager) {
        // Tab managers call this to write their own page list back into the router's top stack
        // entry.
        mPageStack.updateCurrentPage(stack, pageManager);
    }

    private boolean openPage(AnimType type, String url, boolean fallback, boolean strict, boolean isFirstPage) {
        // An empty URL returns false before any logging or A/B rewrite.
        if (TextUtils.isEmpty(url)) return false;

        url = getPossibleABTestUrl(url);//AB实验

        WMLPageModel pageModel = new WMLPageModel.PageModelBuilder(url).build(mContext, mManifest, strict);
        if (pageModel == null) {
            // With fallback false and a WMLActivity host, a missing page is handed to the activity
            // to open outside the app. With fallback true, or any other host, the failure is only
            // logged.
            if (!fallback) {
                if (mContext instanceof WMLActivity) {
                    ((WMLActivity) mContext).onStartActivityByUrl(url);
                    JSONObject object = new JSONObject();
                    object.put("pageName", url);
                    object.put("message", "open page:找不到页面信息,跳出MiniApp.");
                    WMLAnalyzer.Log.e(getLogId(), "render", "PAGE_INFO", LogStatus.ERROR, object);
                    return false;
                }
            }
            JSONObject object = new JSONObject();
            object.put("pageName", url);
            object.put("message", "open page:找不到页面信息,跳转失败.");
            WMLAnalyzer.Log.e(getLogId(), "render", "PAGE_INFO", LogStatus.ERROR, object);
            return false;
        }
        JSONObject object = new JSONObject();
        object.put("pageName", url);
        object.put("message", "open page success");
        WMLAnalyzer.Log.d(getLogId(), "render", "PAGE_INFO", LogStatus.SUCCESS, object);

        pageModel.isFirstPage = isFirstPage;
        // PUSH slides in from the right and POP fades in. Any other type keeps whatever animations
        // the builder set.
        if (type == AnimType.PUSH) {
            pageModel.setCustomAnimations(R.anim.wml_push_left_in, R.anim.wml_push_left_out,
                    R.anim.wml_push_right_in, R.anim.wml_push_right_out);
        } else if (type == AnimType.POP) {
            pageModel.setCustomAnimations(R.anim.wml_fade_in, R.anim.wml_fade_out,
                    R.anim.wml_push_right_in, R.anim.wml_push_right_out); // 初始启动页面的动画
        }
        return mPageManager.push(pageModel);
    }

    /**
     * 1、若以非首页路径启动或经过重新启动，则重新加载首页
     * 2、否则pop到栈底；若withFirstTab为true且栈底为WMLTabFragment，则切换到第一个tab
     *
     * @param withFirstTab 是否切换到第一个tab
     */
    @Override
    public void popToHome(boolean withFirstTab) {
        // After a start-path launch or a relaunch, the stack bottom is not the real home, so home
        // is rebuilt. installHomePage(null, null) resets hasStartPath itself, which is why only
        // isReLaunch is cleared here.
        if (hasStartPath || isReLaunch) {
            this.installHomePage(null, null);
            isReLaunch = false;
        } else {
            // Otherwise the stack is popped back to index 0 with the push animation set.
            mPageManager.pop(AnimType.PUSH, 0);
            if (withFirstTab) {
                Fragment fragment = mPageManager.mCurrentFragment;
                if (fragment instanceof WMLTabFragment) {
                    try {
                        // Switches to the first tab both in the tab manager's stack and in the tab
                        // bar. Any exception, such as an empty tab list, is swallowed so returning
                        // home still completes.
                        String firstUrl = ((WMLTabFragment) fragment).getTabPageModel().tabs.get(0).pageName;
                        switchPage(0, firstUrl);
                        ((WMLTabFragment) mPageManager.mCurrentFragment).switchTabBar(0);
                    } catch (Exception e) {
                    }
                }
            }
        }
        ((WMLActivity) mContext).onPopToHome();
    }

    public boolean switchPage(boolean isHomePage, int tabIndex, String url) {
        // Same as the private overload with fallback false, while isHomePage chooses whether the
        // page is marked as the first page.
        return switchPage(tabIndex, url, false, isHomePage);
    }

    /**
     * 构建页面模型，并交由当前栈顶的TabManager压入
     *
     * @param tabIndex   tab索引
     * @param url
     * @param fallback   构建页面模型时的参数
     * @param isHomePage 是否作为首个页面
     * @return 压入成功返回true
     */
    private boolean switchPage(int tabIndex, String url, boolean fallback, boolean isHomePage) {
        // An empty URL returns false. A page that cannot be built is handed to a WMLActivity host
        // to open outside the app, and false is returned.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        url = getPossibleABTestUrl(url);//AB实验
        // 获取到WMLPageModel
        WMLPageModel pageModel = new WMLPageModel.PageModelBuilder(url)
                .build(mContext, mManifest, fallback);
        if (pageModel == null) {
            if (mContext instanceof WMLActivity) {
                ((WMLActivity) mContext).onStartActivityByUrl(url);
                JSONObject object = new JSONObject();
                object.put("pageName", url);
                object.put("message", "switch page,找不到页面信息,跳出MiniApp.");
                WMLAnalyzer.Log.e(getLogId(), "render", "PAGE_INFO", LogStatus.ERROR, object);
            }
            return false;
        }
        JSONObject object = new JSONObject();
        object.put("pageName", url);
        object.put("message", "switch page success");
        WMLAnalyzer.Log.d(getLogId(), "render", "PAGE_INFO", LogStatus.SUCCESS, object);

        // Every page opened through a tab is marked as a home page; isFirstPage follows the
        // argument, and tabIndex records which tab owns it.
        pageModel.isHomePage = true;
        pageModel.isFirstPage = isHomePage;
        pageModel.tabIndex = tabIndex;
        // Only a tab-owned top entry accepts the push. After a successful push, the router's stack
        // entry is refreshed from the tab manager's list, which must be an ArrayList for the cast.
        // In every other case the model is discarded and false is returned.
        PageStack.StackItem stackItem = mPageStack.getCurrentPage();
        if (stackItem != null && stackItem.pageManager instanceof TabManager && stackItem.pageManager
                .push(pageModel)) {
            mPageStack.updateCurrentPage((ArrayList<WMLPageModel>) (stackItem.pageManager.getPageStack()), stackItem.pageManager);
            return true;
        }
        return false;
    }

    @Override
    public void openPageInApp(String url, WMLAppManifest.PageType pageType) {
        // Like openPageInApp(String), but it also sets the page type on the inner manifest model
        // before pushing, still without a manifest check.
        if (TextUtils.isEmpty(url)) return;
        url = getPossibleABTestUrl(url);
        WMLPageModel.PageModelBuilder builder = new WMLPageModel.PageModelBuilder(url);
        WMLPageModel pageModel = builder.build();
        pageModel.getPageModel().type = pageType;
        pageModel.setCustomAnimations(R.anim.wml_push_left_in, R.anim.wml_push_left_out,
                R.anim.wml_push_right_in, R.anim.wml_push_right_out);
        mPageManager.push(pageModel);
    }

    /**
     * 以push动画打开页面
     *
     * @param url 小程序path
     */
    @Override
    public void openPage(String url) {
        // Uses fallback false, so a page missing from the manifest may be opened outside the app.
        openPage(AnimType.PUSH, url, false, false);
    }

    /**
     * 打开页面
     *
     * @param type 动画
     * @param url  小程序path
     * @return
     */
    public boolean openPage(AnimType type, String url) {
        // Same behaviour as openPage(String), but the caller picks the animation type and gets the
        // push result.
        return openPage(type, url, false, false);
    }

}
