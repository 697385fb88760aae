/*
 * Shows an app's tab bar as a tab layout added to a given parent view, keeping it in step with the
 * tab-bar model that the base class holds. Each tab's view is inflated, and the tab is tagged with
 * its item model, which is later read back to draw it, to swap its selected look and to find its
 * page URL. The base class's overridden calls (add, remove, set, switch, show, hide, create,
 * reset) each mirror their change onto the layout and onto the remembered selected tab. User taps
 * come back through a listener into switchTab, which first offers the switch to a page-push
 * extension and only falls back to the base class when that extension declines.
 */
package com.alibaba.triver.content;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.ViewSpecProvider;
import com.alibaba.ariver.app.api.ui.ViewUtils;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.tabbar.model.TabBarBadgeModel;
import com.alibaba.ariver.app.api.ui.tabbar.model.TabBarItemModel;
import com.alibaba.ariver.app.api.ui.tabbar.model.TabBarModel;
import com.alibaba.ariver.app.ui.BaseTabBar;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.R;
import com.alibaba.triver.app.TriverAppContext;
import com.alibaba.triver.app.TriverAppWrapper;
import com.alibaba.triver.kit.api.point.PushPagePoint;
import com.alibaba.triver.kit.api.proxy.IDarkModeProxy;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.utils.CommonUtils;
import com.alibaba.triver.utils.ResourceUtils;

public class TriverTabBar extends BaseTabBar {

    private Context mContext;
    private AppContext mAppContext;
    private TriverTabLayout mTabLayout;
    /**
     * Tab last drawn as selected; onSwitchTab uses it to know which tab to repaint as unselected,
     * and it is null after reset until create or a switch sets it.
     */
    private TriverTabLayout.Tab mCurrentSelectedTab;
    /**
     * Routes both selecting and reselecting a tab into switchTab, so tapping the current tab runs
     * the switch path again.
     */
    private TriverTabLayout.OnTabSelectedListener mOnTabSelectedListener;

    private App mApp;

    public TriverTabBar(Context context, App app, IFragmentManager fragmentManager, ViewGroup parent) {
        super(app, fragmentManager);
        mContext = context;
        mAppContext = app.getAppContext();
        mTabLayout = new TriverTabLayout(context);
        // A zero height hides the sliding selection indicator; the selected state is shown only by
        // text color and icon.
        mTabLayout.setSelectedTabIndicatorHeight(0);
        mApp = app;
        ViewSpecProvider viewSpecProvider = mAppContext.getViewSpecProvider();
        // Height comes from the app's view spec, so the bar's size is set by the container and not
        // by this class.
        parent.addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewUtils.specToLayoutParam(viewSpecProvider.getTabBarHeightSpec())));
        mOnTabSelectedListener = new TriverTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TriverTabLayout.Tab tab) {
                switchTab(tab.getPosition(), 2);
            }

            @Override
            public void onTabUnselected(TriverTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TriverTabLayout.Tab tab) {
                switchTab(tab.getPosition(), 2);
            }
        };

        //深色模式下关闭强制深色渲染
        if (RVProxy.get(IDarkModeProxy.class) != null
            && RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(context)) {
            // Dark-mode check and disabling of forced dark act on the parent, so the tab colors
            // from the model are drawn as given.
            RVProxy.get(IDarkModeProxy.class).disableForceDark(parent);
        }
    }

    /**
     * Builds the URL handed to the page-push extension: when the start params hold a non-empty
     * "ori_url", the tab URL's fragment is added to it as the "page" query value, e.g. ori_url
     * "app?a=1" and tab URL "index.html#pages/home" give "app?a=1&page=pages%2Fhome"; otherwise
     * the tab URL is returned unchanged.
     */
    private String getPageUrl(App mApp, String url) {
        if (mApp.getStartParams() != null && !TextUtils.isEmpty(mApp.getStartParams().getString("ori_url"))) {
            String oriUrl = mApp.getStartParams().getString("ori_url");
            Uri uri = Uri.parse(oriUrl);
            Uri pageUri = Uri.parse(url);
            uri = uri.buildUpon().appendQueryParameter("page", pageUri.getFragment()).build();
            return uri.toString();
        }

        return url;
    }

    /**
     * Draws a numeric badge: zero or less hides the view, 1 to 99 shows the number, anything
     * larger shows "99+" (e.g. 120). The view's layout params must be MarginLayoutParams, or the
     * cast throws.
     */
    private void setMessageCount(TextView textView, int count) {
        if (count <= 0) {
            textView.setText("");
            textView.setBackgroundResource(0);
            textView.setVisibility(View.GONE);
        } else if (count <= 99) {
            textView.setText(count + "");
            textView.setBackgroundResource(R.drawable.triver_tabbar_message_more_bg);
            textView.setVisibility(View.VISIBLE);
            // Fixed 16dp height with wrapping width lets the pill background grow for two or three
            // characters.
            int height = CommonUtils.dp2px(16);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setLayoutParams(layoutParams);
        } else {
            textView.setText("99+");
            textView.setBackgroundResource(R.drawable.triver_tabbar_message_more_bg);
            textView.setVisibility(View.VISIBLE);
            int height = CommonUtils.dp2px(16);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Draws or hides a text-free dot badge in the same view the count badge uses, so a dot and a
     * count replace each other.
     */
    private void setMessageDot(TextView textView, boolean show) {
        if (show) {
            textView.setText("");
            textView.setBackgroundResource(R.drawable.triver_tabbar_message_dot_bg);
            textView.setVisibility(View.VISIBLE);
            // An 8dp square turns the dot background into a small round mark.
            int size = CommonUtils.dp2px(8);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            layoutParams.height = size;
            layoutParams.width = size;
            textView.setLayoutParams(layoutParams);
        } else {
            textView.setText("");
            textView.setBackgroundResource(0);
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Restyles the whole bar in place: background, transparency flag on the app context, and the
     * name color of each tab, choosing the selected color only for mCurrentSelectedTab. The app
     * context must be a TriverAppContext or the cast throws.
     */
    private void setTabBarStyle(int textColor, int selectedTextColor, long backgroundColor) {
        //如果只输入了RGB，需要添加colorAlpha，否则颜色会不对
        int backgroundColorInt = (int) (backgroundColor <= 0xFFFFFFL ? backgroundColor | 0xFFFFFFFFFF000000L : backgroundColor);
        // Any alpha below 255 counts as transparent, and the app context is told so that it can
        // lay out content under the bar.
        boolean isTransparent = Color.alpha(backgroundColorInt) != 255;
        //判断是否需要需要遮罩透明
        if (isTransparent) {
            ((TriverAppContext) mAppContext).applyTabBarTransparent(true);
        } else {
            ((TriverAppContext) mAppContext).applyTabBarTransparent(false);
        }

        mTabLayout.setBackgroundColor(backgroundColorInt);
        int count = mTabLayout.getTabCount();
        for (int i = 0; i < count; ++i) {
            TriverTabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                if (tab == mCurrentSelectedTab) {
                    TextView nameTV = tab.getCustomView().findViewById(R.id.triver_tab_name);
                    // OR-ing in 0xFF000000 forces text opaque, so a missing color (0) draws as
                    // black rather than invisible.
                    nameTV.setTextColor(selectedTextColor | 0xFF000000);
                } else {
                    TextView nameTV = tab.getCustomView().findViewById(R.id.triver_tab_name);
                    nameTV.setTextColor(textColor | 0xFF000000);
                }
            }
        }
    }

    /**
     * Draws one tab from its item: name, text color and icon for the selected or unselected state.
     * Without an inflated custom view it does nothing.
     */
    private void updateTabItem(TriverTabLayout.Tab tab, TabBarItemModel item, boolean selected) {
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        TextView nameTV = customView.findViewById(R.id.triver_tab_name);
        ImageView iconIV = customView.findViewById(R.id.triver_tab_image);
        nameTV.setText(item.getName());
        String icon = null;
        if (selected) {
            // A null color in the tab-bar model falls back to 0, which the alpha OR turns into
            // opaque black.
            int textColor = getTabbarModel().getSelectedColor() != null ? getTabbarModel().getSelectedColor() : 0;
            nameTV.setTextColor(textColor | 0xFF000000);
            icon = item.getActiveIcon();
        } else {
            int textColor = getTabbarModel().getTextColor() != null ? getTabbarModel().getTextColor() : 0;
            nameTV.setTextColor(textColor | 0xFF000000);
            icon = item.getIcon();
        }
        if (TextUtils.isEmpty(icon)) {
            // An empty icon URL leaves whatever image the inflated layout already has.
            return; //走默认的
        }
        String onLineHost = BundleUtils.getString(mApp.getStartParams(), "onlineHost");
        //包内资源需手动加载
        if (ResourceUtils.getResourceType(icon, onLineHost) == ResourceUtils.ResourceType.INTERNAL) {
            Resource resource;
            // Relative icon paths are joined to the online host so the resource loader gets a full
            // URL; paths already starting with the host are used as they are.
            String fullUrl = icon.startsWith(onLineHost) ? icon : FileUtils.combinePath(onLineHost, icon);
            ResourceLoadContext resourceLoadContext = ResourceLoadContext.newBuilder()
                    .originUrl(fullUrl).build();
            ResourceLoadPoint resourceLoadPoint = ExtensionPoint.as(ResourceLoadPoint.class).node(getApp()).create();
            resource = resourceLoadPoint.load(resourceLoadContext);
            if (resource == null) {
                // A resource the loader can't supply leaves the icon unchanged instead of decoding
                // missing bytes.
                return;
            }
            byte[] data = resource.getBytes();
            iconIV.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        } else {
            IImageProxy imageLoader = RVProxy.get(IImageProxy.class);
            // Remote icons go through the registered image proxy, which loads the URL into the
            // image view.
            imageLoader.setImageUrl(iconIV, icon, null);
        }
    }

    @Override
    public void addTabItem(int index, TabBarItemModel item, boolean selected) {
        super.addTabItem(index, item, selected);
        TriverTabLayout.Tab tab = mTabLayout.newTab().setTag(item);
        tab.setCustomView(View.inflate(mContext, R.layout.triver_view_tabbar, null));
        mTabLayout.addTab(tab, index, selected);
        updateTabItem(tab, item, selected);
    }

    @Override
    public void changeTabBarStyle(TabBarModel model, @Nullable Integer animationIndex) {
        // The base class applies the model first; null text or selected colors become 0, which
        // setTabBarStyle draws as black.
        super.changeTabBarStyle(model, animationIndex);
        setTabBarStyle(model.getTextColor() != null ? model.getTextColor() : 0,
                model.getSelectedColor() != null ? model.getSelectedColor() : 0,
                model.getBackgroundColor());
    }

    @Override
    public void create(Page page) {
        // Taking the listener off while the base class builds the page keeps any tab selected
        // during that call from calling switchTab; adding it back after removal also keeps it from
        // being registered twice across repeated create calls.
        mTabLayout.removeOnTabSelectedListener(mOnTabSelectedListener);
        super.create(page);
        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener);
        long backgroundColor = getTabbarModel().getBackgroundColor();
        //如果只输入了RGB，需要添加colorAlpha，否则颜色会不对
        int backgroundColorInt = (int) (backgroundColor <= 0xFFFFFFL ? backgroundColor | 0xFFFFFFFFFF000000L : backgroundColor);

        boolean isTransparent = Color.alpha(backgroundColorInt) != 255;
        //判断是否需要需要遮罩透明
        if (isTransparent) {
            ((TriverAppContext) mAppContext).applyTabBarTransparent(true);
        } else {
            ((TriverAppContext) mAppContext).applyTabBarTransparent(false);
        }

        mTabLayout.setBackgroundColor(backgroundColorInt);
        // Assumes the layout has a tab at the base class's current index, and redraws it as
        // selected with its active icon and color.
        mCurrentSelectedTab = mTabLayout.getTabAt(getCurrentIndex());
        updateTabItem(mCurrentSelectedTab, (TabBarItemModel) mCurrentSelectedTab.getTag(), true);
    }

    @Override
    public void hide(@Nullable Animation animation) {
        super.hide(animation);
        // Already hidden: nothing to animate.
        if (mTabLayout.getVisibility() == View.GONE) {
            return;
        }

        if (animation != null) {
            // Any running animation is cleared before this one starts, so an earlier show
            // animation can't finish after this hide starts.
            mTabLayout.clearAnimation();
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility is set to GONE only when the animation ends, so the bar stays
                    // drawn while it animates out.
                    mTabLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mTabLayout.startAnimation(animation);
        } else {
            mTabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void init(TabBarModel model) {
        super.init(model);
    }

    /**
     * Runs after the base class has switched: repaints the new tab as selected and the previous
     * one as unselected, but only when they differ. A tab with no item tag returns early and does
     * not become mCurrentSelectedTab.
     */
    @Override
    protected void onSwitchTab(int index, int switchType) {
        super.onSwitchTab(index, switchType);
        final TriverTabLayout.Tab tab = mTabLayout.getTabAt(index);
        final TabBarItemModel item = (TabBarItemModel) tab.getTag();
        if (item == null) {
            return;
        }
        if (tab != mCurrentSelectedTab) {
            updateTabItem(tab, item, true);
            if (mCurrentSelectedTab != null) {
                updateTabItem(mCurrentSelectedTab, (TabBarItemModel) mCurrentSelectedTab.getTag(), false);
            }
        }
        mCurrentSelectedTab = tab;
    }

    @Override
    public void removeTabBarBadge(int index) {
        TriverTabLayout.Tab tab = mTabLayout.getTabAt(index);
        if (tab != null) {
            TextView textView = tab.getCustomView().findViewById(R.id.triver_message_view);
            // A count of zero hides the badge view, which clears a dot as well as a number.
            setMessageCount(textView, 0);
        }
    }

    /**
     * Hides the dot on a tab; an index with no tab is ignored.
     */
    public void removeTabBarDot(int index) {
        TriverTabLayout.Tab tab = mTabLayout.getTabAt(index);
        if (tab == null) {
            return;
        }
        TextView textView = tab.getCustomView().findViewById(R.id.triver_message_view);
        setMessageDot(textView, false);
    }

    @Override
    public void removeTabItem(int index) {
        super.removeTabItem(index);
        // Removed from the base model first, then from the layout at the same index, keeping both
        // lists aligned.
        mTabLayout.removeTabAt(index);
    }

    @Override
    public void reset() {
        super.reset();
        mTabLayout.removeAllTabs();
        // Cleared with the tabs so onSwitchTab won't repaint a tab that no longer exists.
        mCurrentSelectedTab = null;
    }

    @Override
    public void setTabBarBadge(int index, TabBarBadgeModel badge) {
        TriverTabLayout.Tab tab = mTabLayout.getTabAt(index);
        if (tab == null) {
            return;
        }
        String text = badge.getBadgeText();
        if (TextUtils.isEmpty(text)) {
            showTabBarDot(index);
        } else {
            try {
                int count = Integer.parseInt(text);
                if (count == 0) {
                    removeTabBarDot(index);
                    return;
                }
                TextView textView = tab.getCustomView().findViewById(R.id.triver_message_view);
                setMessageCount(textView, count);
            } catch (Exception e) {
                RVLogger.e("TriverTabBar", "setTabBarBadge error", e);
            }
        }
    }

    @Override
    public void setTabItem(int index, TabBarItemModel item) {
        super.setTabItem(index, item);
        TriverTabLayout.Tab tab = mTabLayout.getTabAt(index);
        if (tab != null) {
            // Redrawn in its current selected state with the new item before the tag is swapped,
            // so later redraws use the new item too.
            updateTabItem(tab, item, tab == mCurrentSelectedTab);
            tab.setTag(item);
            //同步更新配置信息
            TabBarItemModel itemModel = (TabBarItemModel) getTabbarModel().getItems().get(index);
            if (!TextUtils.isEmpty(item.getName())) {
                itemModel.setName(item.getName());
            }
            if (!TextUtils.isEmpty(item.getIcon())) {
                itemModel.setIcon(item.getIcon());
            }
            if (!TextUtils.isEmpty(item.getActiveIcon())) {
                itemModel.setActiveIcon(item.getActiveIcon());
            }
            if (!TextUtils.isEmpty(item.getUrl())) {
                itemModel.setUrl(item.getUrl());
            }
            if (!TextUtils.isEmpty(item.getTag())) {
                itemModel.setTag(item.getTag());
            }
            if (!TextUtils.isEmpty(item.getLaunchParamsTag())) {
                itemModel.setLaunchParamsTag(item.getLaunchParamsTag());
            }
        }
    }

    @Override
    public void show(Page page, @Nullable Animation animation) {
        super.show(page, animation);
        if (mTabLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        // Made visible before the animation starts so the animated view is drawn while it runs.
        if (animation != null) {
            mTabLayout.setVisibility(View.VISIBLE);
            mTabLayout.clearAnimation();
            mTabLayout.startAnimation(animation);
        } else {
            mTabLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showTabBarDot(int index) {
        TriverTabLayout.Tab tab = mTabLayout.getTabAt(index);
        if (tab == null) {
            return;
        }
        TextView textView = tab.getCustomView().findViewById(R.id.triver_message_view);
        setMessageDot(textView, true);
    }

    @Override
    public boolean switchTab(int index, int switchType) {
        TriverTabLayout.Tab tab = mTabLayout.getTabAt(index);
        if (tab != null) {
            TabBarItemModel item = (TabBarItemModel) tab.getTag();
            if (item != null) {
                PushPagePoint pushPagePoint = ExtensionPoint.as(PushPagePoint.class).create();
                if (pushPagePoint.switchTab(new TriverAppWrapper(mApp), getPageUrl(mApp, item.getUrl()))) {
                    return false;
                }
            }
        }
        return super.switchTab(index, switchType);
    }
}
