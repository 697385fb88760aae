/*
 * Hosts a bottom tab bar and the tab pages it switches between, inside a single fragment. onCreate
 * reads the tab model, start path, window model and query from the arguments. onCreateView builds
 * the page container, wrapped in a nav bar layout when mNeedActionBar is set. onViewCreated then
 * creates the TabManager, registers it with the router, builds the tab bar and selects the first
 * tab. Each tab press either fires a global event or asks the router to switch or open a page.
 * Most page-level overrides forward to TabManager's current tab, and show/hide toggle the bar's
 * visibility together with the page container's bottom margin.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.router.TabManager;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.WMLRouter;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.widget.WMLNavBar;
import com.taobao.windmill.bundle.container.widget.WMLTabbarView;
import com.taobao.windmill.container.R;
import com.taobao.windmill.rt.data.WMLEventObject;
import com.taobao.windmill.service.IWMLNavBarService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * fragment for Tab
 */

public class WMLTabFragment extends WMLBaseFragment {

    /**
     * Window model from the arguments; only the nav bar consumes it, in onCreateView.
     */
    private AppConfigModel.WindowModel mWindowModel;
    /**
     * Taken from the container context in onCreateView and handed to the nav bar.
     */
    private AppInfoModel mAppInfo;

    /**
     * Vertical wrapper holding the 1px border line above the tab bar; it stays null when
     * buildTabbar returns early, which showTabBar and hideTabBar check for.
     */
    private LinearLayout mBottomBarContainer;
    private WMLTabbarView mTabbar;
    /**
     * Read from "key_page_tab_model"; a null model or an empty tab list means no tab bar is built.
     */
    private WMLAppManifest.TabPageModel mTabPageModel;

    private WMLNavBar mNavBar;
    private View mTabbarBorderLineView;

    /**
     * Path read from "key_page_tab_start_index" and looked up in the tab list to pick the initial
     * tab.
     */
    private String mStartedPath;

    /**
     * Appended to every tab URL through CommonUtils.appUrlQuery.
     */
    private String mStartQuery;

    /**
     * Index of the last tab the router actually switched to; it stays -1 until the first
     * successful switch.
     */
    private int mCurrentIndex = -1;

    private IWMLNavBarService mNavBarService;
    /**
     * Chooses the nav bar layout over a bare FrameLayout, and is passed negated to TabManager.
     */
    private boolean mNeedActionBar = false;

    /**
     * Holds the tab page fragments; its bottom margin reserves room under an opaque tab bar.
     */
    private FrameLayout mPageContainer;
    /**
     * Created in onViewCreated and null before then, so every forwarding method checks it first.
     */
    private TabManager tabManager;

    /**
     * Without tabs it returns before creating anything, leaving mTabbar and mBottomBarContainer
     * null. Otherwise the bar's height is 49dp plus 1px for the border line stacked above it.
     */
    private void buildTabbar(ViewGroup root) {
        if (null == mTabPageModel || null == mTabPageModel.tabs || mTabPageModel.tabs.isEmpty()) {
            return;
        }
        mTabbar = new WMLTabbarView(getContext());
        mTabbar.setId(R.id.rap_tabbar_id);
        mTabbar.setOnTabChangeListener(new WMLTabbarView.OnTabChangeListener() {
            @Override
            public void onChange(int index, WMLAppManifest.TabItemModel tabInfo, boolean isInit) {
                // The container context can be gone once the fragment has detached, so the tab
                // press is dropped.
                if (null == getWMContainerContext()) {
                    return;
                }
                //资源位
                if (resolveTabBarEvent(tabInfo)) {
                    // The item only carried a pageEvent and that event was sent, so no navigation
                    // happens.
                    return;
                }

                WMLRouter router = getWMContainerContext().getRouter();
                String url = CommonUtils.appUrlQuery(tabInfo, mStartQuery);
                // switchPage reports whether the URL is one of the tab pages; isInit marks the
                // first selection made from onViewCreated.
                boolean isInTabs = router.switchPage(isInit, index, url);
                // A URL that is not a tab opens as a new page. The selection is reset to -1 only
                // while no tab has ever been selected; otherwise the current highlight is kept.
                if (!isInTabs) {
                    //do navigator
                    router.openPage(url);
                    if (mCurrentIndex == -1) {
                        //重置下 之前选择的tab
                        mTabbar.setSelected(mCurrentIndex);
                    }
                    //不重新非tab 打开的之后  不改变当前tab位置
                } else {
                    // Only a real tab switch updates the remembered index and the highlight.
                    mCurrentIndex = index;
                    mTabbar.setSelected(mCurrentIndex);
                }
            }
        });
        mTabbar.init(mTabPageModel);

        // The container is one pixel taller than the bar to fit the border line; for example, if
        // dp2px(49) gives 147, the container is 148 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            CommonUtils.dp2px(49) + 1);
        params.gravity = Gravity.BOTTOM;

        mBottomBarContainer = new LinearLayout(getContext());
        mBottomBarContainer.setId(R.id.rap_tabbar_container_id);
        mBottomBarContainer.setOrientation(LinearLayout.VERTICAL);

        mTabbarBorderLineView = new View(getContext());
        mTabbarBorderLineView.setBackgroundColor(
            CommonUtils.parseColor(mTabPageModel.getBorderColor()));
        LinearLayout.LayoutParams borderLineParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            1);

        mBottomBarContainer.addView(mTabbarBorderLineView, borderLineParams);

        LinearLayout.LayoutParams tabbarParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            CommonUtils.dp2px(49));

        mBottomBarContainer.addView(mTabbar, tabbarParams);

        // parseColor returns an ARGB int. The shift plus mask isolates alpha despite sign
        // extension: 0xFFFFFFFF gives 0xFF, and 0x80FFFFFF gives 0x80.
        int colorAlpha = (CommonUtils.parseColor(mTabPageModel.getBackgroundColor())>>24)&0xFF;

        //不透明底色
        if (colorAlpha == 0xFF) {
            //透明底色会出留白
            ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams)mPageContainer.getLayoutParams();
            // The params object is changed in place with no setLayoutParams call, so the change
            // takes effect at the container's first layout.
            params1.setMargins(0,0,0, CommonUtils.dp2px(49) + 1);
        }
        // The bar is pinned to the bottom of the root view, overlapping the page container.
        root.addView(mBottomBarContainer, params);
    }

    //reset frame margin
    private void resetTabMargin() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mPageContainer.getLayoutParams();
        params.setMargins(0,0,0,0);
        mPageContainer.setLayoutParams(params);
    }

    /**
     *  resolve tabBar pageEvent
     */
    private boolean resolveTabBarEvent(WMLAppManifest.TabItemModel tabItemModel) {

        if (tabItemModel != null && tabItemModel.itemModel != null &&
                TextUtils.isEmpty(tabItemModel.itemModel.pagePath) &&
                !TextUtils.isEmpty(tabItemModel.itemModel.pageEvent)) {

            //将tabbar定义的 pageEvent 作为 globalEvent 发出

            WMLEventObject eventObject = WMLEventObject.create().withName(tabItemModel.itemModel.pageEvent);

            if (null != getWMContainerContext() && getWMContainerContext().getRuntimeInstance() != null) {

                getWMContainerContext().getRuntimeInstance().sendGlobalEvent(eventObject);
                return true;
            }
        }
        return false;
    }

    /**
     * Repeats the opacity check from buildTabbar but calls setLayoutParams to force a relayout. A
     * translucent background leaves the margin as it is, for example still zero after
     * resetTabMargin.
     */
    private void setTabMargin() {
        int colorAlpha = (CommonUtils.parseColor(mTabPageModel.getBackgroundColor())>>24)&0xFF;
        //不透明底色
        if (colorAlpha == 0xFF) {
            //透明底色会出留白
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)mPageContainer.getLayoutParams();
            params.setMargins(0, 0, 0, CommonUtils.dp2px(49) + 1);
            mPageContainer.setLayoutParams(params);
        }
    }

    /**
     * The current tab receives the monitor dimensions when it is a WMLBaseFragment; otherwise the
     * base class records them.
     */
    @Override
    public void addMonitorDimension(Map<String, String> dimension) {

        if (tabManager != null && tabManager.getCurrentTab() instanceof WMLBaseFragment) {
            ((WMLBaseFragment)tabManager.getCurrentTab()).addMonitorDimension(dimension);
        } else {
            super.addMonitorDimension(dimension);
        }
    }

    @Override
    public void addMonitorMeasure(Map<String, String> measure) {
        // Same forwarding rule as addMonitorDimension.
        if (tabManager != null && tabManager.getCurrentTab() instanceof WMLBaseFragment) {
            ((WMLBaseFragment)tabManager.getCurrentTab()).addMonitorMeasure(measure);
        } else {
            super.addMonitorMeasure(measure);
        }
    }

    /**
     * There is no fallback: the call does nothing when no WMLBaseFragment tab is current.
     */
    @Override
    public void enableContentPullDown(boolean enable) {
        if (tabManager != null && tabManager.getCurrentTab() != null) {
            Fragment fragment = tabManager.getCurrentTab();
            if (fragment instanceof WMLBaseFragment) {
                ((WMLBaseFragment)fragment).enableContentPullDown(enable);
            }
        }
    }

    @Override
    public INavBarBridge getNavBar() {
        if (mNeedActionBar) {
            return mNavBar;
        } else if (tabManager != null && tabManager.getCurrentTab() instanceof WMLBaseFragment) {
            return ((WMLBaseFragment)tabManager.getCurrentTab()).getNavBar();
        }
        return null;
    }

    @Override
    public String getPageId() {
        // The page id and name reported are the current tab's, so they change as tabs switch.
        if (tabManager != null && tabManager.getCurrentTab() instanceof WMLBaseFragment) {
            return ((WMLBaseFragment)tabManager.getCurrentTab()).getPageId();
        } else {
            return super.getPageId();
        }
    }

    @Override
    public String getPageName() {
        if (tabManager != null && tabManager.getCurrentTab() instanceof WMLBaseFragment) {
            return ((WMLBaseFragment)tabManager.getCurrentTab()).getPageName();
        } else {
            return super.getPageName();
        }
    }

    public WMLAppManifest.TabPageModel getTabPageModel() {
        return mTabPageModel;
    }

    public WMLTabbarView getTabbar() {
        return mTabbar;
    }

    /**
     * Each animated branch first makes the bar visible at full alpha so the animation starts from
     * the shown state; the margin is cleared only when the animation ends.
     */
    public void hideTabBar(TabBarAnimType animType) {
        if (null == mBottomBarContainer) {
            return;
        }

        if (animType == TabBarAnimType.NULL) {
            mBottomBarContainer.setAlpha(1);
            mBottomBarContainer.setVisibility(View.GONE);
            resetTabMargin();
        } else if (animType == TabBarAnimType.ALPHA) {
            mBottomBarContainer.setAlpha(1);
            mBottomBarContainer.setVisibility(View.VISIBLE);
            // 500 ms fade from 1 to 0, applied to the container's alpha on every frame.
            ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float)animation.getAnimatedValue();
                    mBottomBarContainer.setAlpha(value);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Alpha 0 alone would keep the bar taking up layout space, so it is set to
                    // GONE once faded.
                    mBottomBarContainer.setVisibility(View.GONE);
                    resetTabMargin();
                }
            });
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        } else if (animType == TabBarAnimType.TRANS) {

            // Slides down by the bar's own height in pixels; if the bar has not been laid out yet,
            // the height is 0 and no movement is visible.
            TranslateAnimation transAnim = new TranslateAnimation(
                    0,
                    0,
                    0,
                    mBottomBarContainer.getHeight());

            mBottomBarContainer.setAlpha(1);
            mBottomBarContainer.setVisibility(View.VISIBLE);
            transAnim.setDuration(500);
            transAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mBottomBarContainer.setVisibility(View.GONE);
                    resetTabMargin();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            transAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            // With fillAfter false the view snaps back at the end, which is harmless because it is
            // made GONE at that point.
            transAnim.setFillAfter(false);
            mBottomBarContainer.startAnimation(transAnim);
        } else {
            mBottomBarContainer.setVisibility(View.GONE);
            resetTabMargin();
        }
    }

    /**
     * Results go only to visible child fragments, so hidden tabs do not react.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList != null && !fragmentList.isEmpty()) {
            for (Fragment childFragment : fragmentList) {
                //跳过隐藏的fragment
                if (childFragment.isHidden()) {
                    continue;
                }
                childFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * getArguments() must be non-null here; all four values come from the bundle that built this
     * fragment.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        //tab 页面 数据
        mTabPageModel = (WMLAppManifest.TabPageModel)bundle.getSerializable("key_page_tab_model");
        mStartedPath = bundle.getString("key_page_tab_start_index");
        mWindowModel = (AppConfigModel.WindowModel) bundle.getSerializable("key_page_window_model");
        mStartQuery = bundle.getString("key_page_tab_query");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Without a container context it falls back to the base view, and mPageContainer stays
        // null.
        if (getWMContainerContext() == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        mAppInfo = getWMContainerContext().getAppInfo();
        mPageContainer = new FrameLayout(getContext());
        mPageContainer.setId(R.id.wml_tab_page_container);

        //独立页面所有 tab页
        if (mNeedActionBar) {
            // The nav bar service must be registered, because it is called on the next lines
            // without a null check.
            mNavBarService = WMLServiceManager.getService(IWMLNavBarService.class);

            ViewGroup pageLayout = (ViewGroup)inflater.inflate(R.layout.wml_page_layout, container, false);
            mNavBar = (WMLNavBar)pageLayout.findViewById(R.id.navigatorBar);
            mNavBar.init(mAppInfo, mWindowModel, mPageModel);

            mNavBarService.onPageShown(mNavBar, (IWMLContext)getWMContainerContext());

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

            pageLayout.addView(mPageContainer, params);

            // Lets the nav bar know which view holds the page content below it.
            mNavBar.setContainerView(mPageContainer);
            return pageLayout;
        } else {
            //非独立页面tab页
            ViewGroup pageLayout = new FrameLayout(getContext());
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
            pageLayout.addView(mPageContainer, params);
            return pageLayout;
        }
    }

    /**
     * The nav bar follows this fragment's visibility. The change is passed on only to children
     * that are not hidden themselves, so background tabs stay paused.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (null != mNavBar) {
            if (!hidden) {
                mNavBar.onResume();
            } else {
                mNavBar.onPause();
            }
        }

        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList != null && !fragmentList.isEmpty()) {
            for (Fragment childFragment : fragmentList) {
                //跳过隐藏的fragment
                if (childFragment.isHidden()) {
                    continue;
                }

                childFragment.onHiddenChanged(hidden);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mNavBar) {
            mNavBar.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mNavBar) {
            mNavBar.onResume();
        }
    }

    /**
     * Skipping super means no fragment state is saved, and the tab host rebuilds from its
     * arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //super is not called, so no state is saved
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != mNavBar) {
            mNavBar.onStart();
        }
    }

    @Override
    public void onStop() {
        // The nav bar stops before the fragment does, the reverse of the order in onStart.
        if (null != mNavBar) {
            mNavBar.onStop();
        }
        super.onStop();
    }

    /**
     * Must run after onCreateView: it expects mNavBar when mNeedActionBar is set, and the returned
     * view must be a ViewGroup to host the tab bar.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null == getWMContainerContext()) {
            return;
        }

        if(mNeedActionBar) {
            mNavBar.loadData();
            mNavBar.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getWMContainerContext() != null && getWMContainerContext().getRouter() != null) {
                        getWMContainerContext().getRouter().pop();
                    } else {
                        getActivity().finish();
                    }
                }
            });

            mNavBar.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }

        // The last argument is true when there is no nav bar, which is the plain embedded layout.
        tabManager = new TabManager(getActivity(),getChildFragmentManager(),
                getWMContainerContext().getManifest(), !mNeedActionBar);

        // Registers the new TabManager with the router, passing an empty list, so switchPage from
        // the tab listener can find it.
        getWMContainerContext().getRouter().updateCurrentTabPage(new ArrayList<>(),tabManager);

        // This must precede the initial changeTab, which needs mTabbar and its listener.
        buildTabbar((ViewGroup)view);
        //首次初始化
        if (TextUtils.isEmpty(mStartedPath)) {
            mTabbar.changeTab(0, true);
        } else {
           int tabPos = mTabPageModel.isPathInTabs(mStartedPath);
            if (tabPos <= 0) {
                mTabbar.changeTab(0, true);
            } else {
                mTabbar.changeTab(tabPos, true);
            }
        }
    }

    /**
     * After the base reload, each visible WMLBaseFragment child reloads too; hidden tabs are
     * skipped.
     */
    @Override
    public void reload() {
        super.reload();

        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList != null && !fragmentList.isEmpty()) {
            for (Fragment childFragment : fragmentList) {
                //跳过隐藏的fragment
                if (childFragment.isHidden()) {
                    continue;
                }
                if (childFragment instanceof WMLBaseFragment)  {
                    ((WMLBaseFragment)childFragment).reload();
                }
            }
        }
    }

    @Override
    public boolean setBackgroundTextStyle(String textStyle) {
        if (tabManager != null && tabManager.getCurrentTab() != null) {
            Fragment fragment = tabManager.getCurrentTab();
            if (fragment instanceof WMLBaseFragment) {
                return ((WMLBaseFragment)fragment).setBackgroundTextStyle(textStyle);
            }
        }
        return false;
    }

    @Override
    public void setContentViewBg(String bColor, String bImg, String bImgPos) {
        if (tabManager != null && tabManager.getCurrentTab() != null) {
            Fragment fragment = tabManager.getCurrentTab();
            if (fragment instanceof WMLBaseFragment) {
                ((WMLBaseFragment)fragment).setContentViewBg(bColor, bImg, bImgPos);
            }
        }
    }

    @Override
    public void setContentViewTop(String color, String borderStyle) {
        if (tabManager != null && tabManager.getCurrentTab() != null) {
            Fragment fragment = tabManager.getCurrentTab();
            if (fragment instanceof WMLBaseFragment) {
                ((WMLBaseFragment)fragment).setContentViewTop(color, borderStyle);
            }
        }
    }

    /**
     * An empty color is ignored. The border view exists only after buildTabbar created it.
     */
    public void setTabbarBorderLineColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }

        mTabbarBorderLineView.setBackgroundColor(CommonUtils.parseColor(color));
    }

    /**
     * Mirror of hideTabBar. The bottom margin is restored only after the animation ends, so the
     * pages shrink once the bar is fully shown.
     */
    public void showTabBar(TabBarAnimType animType) {

        if (null == mBottomBarContainer) {
            return;
        }
        if (animType == TabBarAnimType.NULL) {
            mBottomBarContainer.setAlpha(1);
            mBottomBarContainer.setVisibility(View.VISIBLE);
            setTabMargin();
        } else if (animType == TabBarAnimType.ALPHA) {
            // Alpha is set to 0 before the view turns visible, so the bar does not flash at full
            // opacity before the fade.
            mBottomBarContainer.setAlpha(0);
            mBottomBarContainer.setVisibility(View.VISIBLE);
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float)animation.getAnimatedValue();
                    mBottomBarContainer.setAlpha(value);
                }
            });
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    setTabMargin();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        } else if (animType == TabBarAnimType.TRANS) {

            // Slides up from one bar height below its final position to 0.
            TranslateAnimation transAnim = new TranslateAnimation(
                    0,
                    0,
                    mBottomBarContainer.getHeight(),
                    0);

            mBottomBarContainer.setAlpha(1);
            mBottomBarContainer.setVisibility(View.VISIBLE);
            transAnim.setDuration(500);
            transAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setTabMargin();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            transAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            transAnim.setFillAfter(false);
            mBottomBarContainer.startAnimation(transAnim);
        } else {
            mBottomBarContainer.setVisibility(View.VISIBLE);
            setTabMargin();
        }
    }

    @Override
    public boolean startPullDownRefresh() {
        if (tabManager != null && tabManager.getCurrentTab() != null) {
            Fragment fragment = tabManager.getCurrentTab();
            if (fragment instanceof WMLBaseFragment) {
                return ((WMLBaseFragment)fragment).startPullDownRefresh();
            }
        }
        return false;
    }

    @Override
    public boolean stopPullDownRefresh() {
        if (tabManager != null && tabManager.getCurrentTab() != null) {
            Fragment fragment = tabManager.getCurrentTab();
            if (fragment instanceof WMLBaseFragment) {
                return ((WMLBaseFragment)fragment).stopPullDownRefresh();
            }
        }
        return false;
    }

    /**
     * Moves only the highlight and the remembered index, without any router navigation; negative
     * indexes are ignored.
     */
    public void switchTabBar(int index) {
        if (index >= 0) {
            mTabbar.setSelected(index);
            mCurrentIndex = index;
        }

    }

    @Override
    public void updatePageName(String pageName) {
        if (tabManager != null && tabManager.getCurrentTab() instanceof WMLBaseFragment) {
            ((WMLBaseFragment)tabManager.getCurrentTab()).updatePageName(pageName);
        } else {
            super.updatePageName(pageName);
        }
    }

    /**
     * ALPHA fades, TRANS slides, and NULL and OTHER act at once; in the immediate branches only
     * NULL resets alpha to 1.
     */
    public enum TabBarAnimType {
        ALPHA, TRANS, NULL, OTHER
    }
}
