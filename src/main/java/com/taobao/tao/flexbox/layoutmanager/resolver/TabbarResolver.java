/*
 * Hosts a tab bar backed by a ViewPager of fragments inside a ScrollableLayout owned by the
 * grandparent resolver, each page loading its own container from the tab's url. onCreateView
 * builds the tabs view, pager and scroll listeners, and applyAttrForView later turns the bound
 * "tab-items" array into adapter items and fixes the scroll range. Scroll, fling and
 * vertical-scroll queries are forwarded to whichever page the pager currently shows. Every page
 * shares one static scroll offset, so a tab selected later is laid out at the offset the previous
 * tab reached.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.activity.ContainerActivity;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.tao.BaseActivity;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.event.EventHandlerManager;
import com.taobao.tao.flexbox.layoutmanager.resolver.viewparam.TabbarViewParams;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.BaseContainerDelegate;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.CanScrollVerticallyDelegate;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.ContainerDelegate;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.JSContainerDelegate;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.OnFlingOverListener;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.OnScrollChangedListener;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.ScrollableLayout;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabFragmentPagerAdapter;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabsLayout;
import com.taobao.uikit.extend.component.TBErrorView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Resolver for the tab bar node; onCreateView must run before applyAttrForView, which uses the
 * adapter and pager it creates.
 */
@Keep
public class TabbarResolver extends ViewGroupResolver {
    public static final String SCROLL_EVENT = "onScroll";
    public static final String INIT_TAB_EVENT = "initTab";
    /**
     * Maps a tab name to the pageId appended by items() when a tab url carries none.
     */
    private static HashMap<String, String> pageIdMap = new HashMap<>();
    private ViewPager viewPager;
    private TabFragmentPagerAdapter adapter;
    /**
     * Becomes true once a tab matching the "tab" option has been selected, so that match is made
     * only on the first pass that finds it.
     */
    private boolean init = false;

    /**
     * Shared handler object that every page's root resolver adds to its event handler list; it
     * declares no members.
     */
    private TabEventHandler tabEventHandler = new TabEventHandler();
    /**
     * Set in onCreateView and compared in layoutExtra to detect a change in visible height.
     */
    private int currentScreenHeight;//记录当前页面可见区域高度
    /**
     * Tabs last applied to the adapter; a size above one turns on pinning of the tab bar while
     * scrolling.
     */
    private ArrayList<TabFragmentPagerAdapter.Item> items = new ArrayList<>();

    static {
        pageIdMap.put("home", "5101");
        pageIdMap.put("question", "4501");
        pageIdMap.put("post", "1506");
        pageIdMap.put("info", "5301");
        pageIdMap.put("show", "4901");
    }

    private class TabEventHandler {
    }

    @Keep
    public TabbarResolver(Context context) {
        super(context);
    }


    /**
     * 需要添加到node child里面
     */
    @Override
    public boolean needAddYogaNodeChild() {
        return true;
    }


    @Override
    public void addChild(BaseViewResolver child) {
        super.addChild(child);
    }

    @Override
    public int addChild(BaseViewResolver child, BaseViewResolver anchor) {
        return super.addChild(child, anchor);
    }

    /**
     * Returns the index from super plus one per entry of allChildren; with three children and
     * super returning 2 the result is 5.
     */
    @Override
    public int addChild(BaseViewResolver child, ArrayList<BaseViewResolver> allChildren) {
        int index = super.addChild(child, allChildren);
        for (BaseViewResolver res : allChildren) {
            index++;
        }
        return index;
    }

    /**
     * Besides the super removal, detaches the child's layout node from this node when it is still
     * attached; indexOf returning -1 means it was not, so nothing is removed.
     */
    @Override
    public void removeChild(BaseViewResolver childResolver) {
        super.removeChild(childResolver);
        int index = node.indexOf(childResolver.node);
        if (index != -1) {
            node.removeChildAt(index);
        }
    }

    /**
     * With exactly one tab item the bar is forced to a height of 32, both in the cached style and
     * in the parsed view params; zero, two or more items leave the height alone.
     */
    @Override
    protected void interceptData() {
        if (boundDataMap != null) {
            JSONArray items = getTabItems();
            if (items != null && items.size() == 1) {
                cachedStyle.put("height", 32);
                if (viewParams != null) {
                    viewParams.height = ResUtil.parseSize(LayoutManager.appContext, "32");
                }
            }
        }
    }

    @Override
    protected TabbarViewParams generateViewParams() {
        return new TabbarViewParams();
    }

    @Override
    public View onCreateView() {
        // The offset is static and shared by all pages, so a new tab bar starts every page at
        // zero.
        FragmentPagerFragmentListView.scrollOffset = 0;//重置scrollOffset

        final TabsLayout tabsLayout = new TabsLayout(context, (TabbarViewParams) viewParams);

        viewPager = new ViewPager(context);
        // A fixed id lets the fragment manager attach pager fragments to this view.
        viewPager.setId(R.id.layout_manager_viewpager_id);
        // The pager is the container passed to each page's onCreateView, which reads this tag to
        // find its host resolver.
        viewPager.setTag(TabbarResolver.this);

        // Resolves the page at the pager's current index, or null when the index is out of range.
        final CurrentFragment currentFragment = new CurrentFragmentFinder(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Forces the newly selected page's view to lay out again; nothing happens when that
            // page has no fragment or view yet.
            @Override
            public void onPageSelected(final int position) {
                if (currentFragment.currentFragment() == null || currentFragment.currentFragment().getView() == null) {
                    return;
                }
                currentFragment.currentFragment().getView().requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The context must be a FragmentActivity, or this cast fails.
        adapter = new TabFragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager());

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Visible height is the display height minus the status bar; layoutExtra compares it with
        // a later value.
        currentScreenHeight = wm.getDefaultDisplay().getHeight() - ResUtil.getStatusBarHeight((Activity) context);

        // The grandparent resolver's view must be a ScrollableLayout; the pager is added into it
        // beside the tab bar.
        ScrollableLayout scrollableLayout = (ScrollableLayout) getParent().getParent().getView();
        scrollableLayout.setDraggableView(tabsLayout);
        scrollableLayout.addView(viewPager);

        // The scroll layout asks the current page whether it can still scroll; with no current
        // page it reports false, so the layout handles the gesture.
        scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                {
                    FragmentPagerFragmentListView fragment = currentFragment.currentFragment();
                    if (fragment != null) {
                        return fragment.canScrollVertically(direction);
                    }
                }

                return false;
            }
        });
        // Remaining fling velocity is handed to the current page when the outer layout stops
        // scrolling.
        scrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int vY, long duration) {
                FragmentPagerFragmentListView fragment = currentFragment.currentFragment();
                if (fragment != null) {
                    fragment.onFlingOver(vY, duration);
                }
            }
        });
        scrollableLayout.addOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                // Below maxY the bar stays put; past it the bar is moved down by the overshoot,
                // e.g. y 500 and maxY 400 give 100, which keeps it pinned.
                float top = y < maxY ? 0 : (y - maxY);

                // With a single tab there is no bar to pin, so only the event and page relayout
                // run.
                if(items.size() > 1){
                    tabsLayout.setTranslationY(top);
                    tabsLayout.onScroll(y, maxY);
                }

                // Sends an "onScroll" event with the current and maximum scroll positions.
                handleEvent(TabbarResolver.this, SCROLL_EVENT, y, maxY);
                // The current fragment is null-checked here, like in the other listeners.
                FragmentPagerFragmentListView fragment = currentFragment.currentFragment();
                if (fragment != null) {
                    fragment.relayout(y);
                }
            }
        });
        return tabsLayout;
    }

    /**
     * Rebuilds the pager only when the number of tabs differs from what the adapter already holds;
     * an equal count returns at once.
     */
    @Override
    protected void applyAttrForView(HashMap attrMap) {
        super.applyAttrForView(attrMap);
        ArrayList<TabFragmentPagerAdapter.Item> items = items();

        if (adapter.getCount() == items.size()) {
            return;
        }

        this.items = items;

        int targetIndex = viewPager.getCurrentItem();

        //匹配tab
        if (init == false) {
            // Looks for the tab named by the "tab" option; without a match the pager's current
            // index is kept and init stays false.
            for (int i = 0; i < this.items.size(); i++) {
                if (this.items.get(i).name != null && this.items.get(i).name.equals(getOption("tab"))) {
                    init = true;
                    targetIndex = i;
                    break;
                }
            }
        }

        // Passes the items and the index to show to the adapter.
        adapter.setItems(this.items, targetIndex);

        // The adapter is set on the pager only once, on the first call.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(adapter);
        }

        // Scroll range starts as the parent's laid-out height, e.g. 1000.
        int maxY = (int) ((ViewGroupResolver) getParent()).node.getLayoutHeight();

        //看是否是多个tab
        if (this.items.size() > 1) {
            // With several tabs the bar's own height is taken off, so a 40-high bar gives 960.
            maxY -= node.getLayoutHeight();
        }
        // When the page config enables animation in a BaseActivity, the action bar height is also
        // taken off, and the status bar height too unless the layout is immersive.
        if(context instanceof  BaseActivity && Util.toBoolean(getParent().getViewModel().getValue("config.animation"), false)) {
            maxY -= ((BaseActivity) context).getSupportActionBar().getHeight();
            if (!Util.isImmersive()) {
                maxY -= ResUtil.getStatusBarHeight(context);
            }
        }
        ((ScrollableLayout) getParent().getParent().getView()).setMaxScrollY(maxY);

        TabsLayout tabsLayout = (TabsLayout) view;
        // The tabs view gets the pager, the tab to show, the scroll range and its own height.
        tabsLayout.setViewPager(viewPager, targetIndex, maxY, viewParams.height, attrMap);

        // The event is only sent when targetIndex has an entry, so an empty item list sends none.
        if (targetIndex < this.items.size()) {
            this.handleEvent(this, INIT_TAB_EVENT, this.items.get(targetIndex).name);
        }
    }

    /**
     * Returns the bound "tab-items" value only when it is a JSON array; any other type or a
     * missing key gives null.
     */
    private JSONArray getTabItems() {
        Object itemsObj = boundDataMap.get("tab-items");
        JSONArray items = null;
        if (itemsObj != null && itemsObj instanceof JSONArray) {
            items = (JSONArray) itemsObj;
            return items;
        } else {
            return null;
        }
    }

    /**
     * Builds one adapter item per tab entry from its title, name and url; no bound data or no
     * array gives an empty list.
     */
    private ArrayList<TabFragmentPagerAdapter.Item> items() {
        ArrayList<TabFragmentPagerAdapter.Item> ret = new ArrayList<>();

        if (boundDataMap == null) {
            return ret;
        }

        JSONArray items = getTabItems();

        if (items == null) {
            return ret;
        }

        for (int i = 0; i < items.size(); i++) {
            String title = items.getJSONObject(i).getString("title");
            String name = items.getJSONObject(i).getString("name");
            String url = items.getJSONObject(i).getString("url");
            // A known name without "pageId=" in its url gets one appended, e.g. name "home" with
            // url "a?x=1" becomes "a?x=1&pageId=5101".
            if (!url.contains("pageId=") && pageIdMap.containsKey(name)) {
                url += "&pageId=" + pageIdMap.get(name);
            }
            ret.add(new TabFragmentPagerAdapter.Item(title, name, url));
        }

        return ret;
    }

    /**
     * Runs after layout; when the visible height differs from the recorded one, every page's
     * container is resized.
     */
    @Override
    protected void layoutExtra() {
        super.layoutExtra();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = wm.getDefaultDisplay().getHeight() - ResUtil.getStatusBarHeight((Activity) context);
        // A recorded height of zero means onCreateView has not run, so no resize is done.
        if (currentScreenHeight != 0 && currentScreenHeight != screenHeight) {
            //当前可视化区域变化
            currentScreenHeight = screenHeight;

            for (int i = 0; i < adapter.getCount(); i++) {
                FragmentPagerFragmentListView fragment = (FragmentPagerFragmentListView) adapter.getItem(i);
                if (fragment != null && fragment.getContext() != null) {
                    fragment.updateInitHeight();
                    if (fragment.containerDelegate != null) {
                        // New height is the page's recomputed base height plus the shared scroll
                        // offset.
                        fragment.containerDelegate.setHeight(fragment.initHeight + FragmentPagerFragmentListView.scrollOffset);
                        fragment.containerDelegate.applyLayout();
                    }
                }
            }
        }
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }


    private interface CurrentFragment {
        @Nullable
        FragmentPagerFragmentListView currentFragment();
    };

    /**
     * Finds the current page through the pager's adapter rather than a stored reference, so it
     * follows page changes.
     */
    private static class CurrentFragmentFinder implements CurrentFragment {
        private final ViewPager viewPager;

        CurrentFragmentFinder(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Nullable
        @Override
        public FragmentPagerFragmentListView currentFragment() {
            int index = viewPager.getCurrentItem();
            TabFragmentPagerAdapter pagerAdapter = (TabFragmentPagerAdapter)viewPager.getAdapter();
            // The pager must already have an adapter; an index outside the adapter's count gives
            // null.
            if (index < 0 || index >= pagerAdapter.getCount()) {
                return null;
            }
            Fragment fragment = pagerAdapter.getItem(index);
            if (fragment == null) {
                return null;
            }
            return (FragmentPagerFragmentListView) fragment;
        }
    }

    /**
     * One tab page that loads its content through a container delegate built from its url and
     * shows the resulting root view in a white FrameLayout.
     */
    public static class FragmentPagerFragmentListView extends Fragment implements BaseContainerDelegate.UpdateCallback, CanScrollVerticallyDelegate, OnFlingOverListener {
        private View rootView;
        /**
         * Created lazily by onVisible; null until the page first becomes visible.
         */
        private BaseContainerDelegate containerDelegate;
        /**
         * Set when a layout completes before this fragment has a view; onCreateView then attaches
         * the root view.
         */
        private boolean hasPendingLayout = false;
        /**
         * Set when config arrives before the host is known; onCreateView then applies it.
         */
        private boolean hasPendingConfig = false;
        /**
         * Height available below the tab bar; zero means not yet computed.
         */
        private int initHeight;
        /**
         * Static, so every page and every tab bar share the last scroll position.
         */
        private static int scrollOffset = 0;

        private BaseViewResolver host;

        public BaseViewResolver getHostResolver() {
            return host;
        }

        public FragmentPagerFragmentListView() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Without a container there is no host to read, so no view is made.
            if (container == null) {
                return null;
            }
            host = (BaseViewResolver) container.getTag();

            FrameLayout frameLayout= new FrameLayout(this.getContext());
            frameLayout.setBackgroundColor(Color.WHITE);
            // The first tab starts loading as soon as its view is created.
            if(getArguments().getBoolean("firstTab",false)){
                onVisible();
            }
            if (hasPendingConfig) {
                hasPendingConfig = false;
                updateConfig();
            }
            // Replays a layout that completed while this fragment had no view.
            if (hasPendingLayout) {
                hasPendingLayout = false;
                if (this.initHeight == 0) {//设置一个默认值
                    updateInitHeight();
                }
                if (containerDelegate.getRootViewResolver() != null) {
                    containerDelegate.getRootViewResolver().setEmptyView(ResUtil.getEmptyView(getContext()));//设置空数据提示框
                    EventHandlerManager.getHandlers(containerDelegate.getRootViewResolver()).add(((TabbarResolver) host).tabEventHandler);
                }

                frameLayout.addView(rootView);
		}
            return frameLayout;
        }

        /**
         * Prefers the list or recycler view found inside the page's content, then falls back to
         * the root view itself; with neither it reports false.
         */
        @Override
        public boolean canScrollVertically(int direction) {
            if (containerDelegate != null && containerDelegate.getRootViewResolver() != null) {
                BaseViewResolver listViewResolver = (BaseViewResolver) containerDelegate.getRootViewResolver().findViewResolverByType(ListViewResolver.class);
                if (listViewResolver == null) {
                    listViewResolver = (BaseViewResolver) containerDelegate.getRootViewResolver().findViewResolverByType(RecycleViewResolver.class);
                }
                if (listViewResolver != null) {
                    return listViewResolver.getView().canScrollVertically(direction);
                }
            }
            return (rootView != null && rootView.canScrollVertically(direction)) ? true : false;//尝试移动root view
        }

        /**
         * A ListView gets both distance and duration, while a RecyclerView only takes the
         * distance; other root views ignore the fling.
         */
        @Override
        public void onFlingOver(int vY, long duration) {
            if (rootView != null) {
                if (rootView instanceof ListView) {
                    ((ListView) rootView).smoothScrollBy(vY, (int) duration);
                }else if (rootView instanceof RecyclerView) {
                    ((RecyclerView) rootView).smoothScrollBy(0, vY);
                }
            }
        }

        @Override
        public void onDataUpdated(JSONObject data) {

        }

        /**
         * Called by the delegate once its content is laid out; without a fragment view yet, the
         * root view is stored and attached later by onCreateView.
         */
        @Override
        public void onLayoutCompleted(View rootView) {
            if (getView() != null) {
                if (this.initHeight == 0) {//设置一个默认值
                    updateInitHeight();
                }
                if (containerDelegate.getRootViewResolver() != null) {
                    containerDelegate.getRootViewResolver().setEmptyView(ResUtil.getEmptyView(getContext()));//设置空数据提示框
                    EventHandlerManager.getHandlers(containerDelegate.getRootViewResolver()).add(((TabbarResolver) host).tabEventHandler);
                }
            }

            this.rootView = rootView;
            if (this.rootView != null) {
                // Previous content is cleared so only the latest root view is shown.
                if (getView() != null) {
                    ((FrameLayout) getView()).removeAllViews();
                    if (this.rootView instanceof TBErrorView) {
                        ((FrameLayout) getView()).addView(this.rootView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.initHeight));
                    } else {
                        ((FrameLayout) getView()).addView(this.rootView);
                    }
                } else {
                    hasPendingLayout = true;
                }
            }
        }

        /**
         * Before onCreateView has set the host there is nothing to read options from, so the
         * update is deferred.
         */
        @Override
        public void onConfigUpdated(boolean animated) {
            if (host == null) {
                hasPendingConfig = true;
            } else {
                updateConfig();
            }
        }

        /**
         * Sets the container height, then passes tracking options to the delegate: a
         * ContainerDelegate gets page name, tab name, spm and, inside a ContainerActivity, the
         * node id, while a JSContainerDelegate merges the host options.
         */
        private void updateConfig() {
            updateInitHeight();
            containerDelegate.setHeight(initHeight + scrollOffset);
            if (containerDelegate instanceof ContainerDelegate) {
                JSONObject originConfig = host.getOptions();
                JSONObject properties = new JSONObject();
                    if (originConfig != null) {
                        properties.put("pageName", originConfig.get("pageName"));
                        properties.put("tabName", getArguments().getString("name"));
                        properties.put("spm", originConfig.getString("spm"));
                        if (host.getContext() instanceof ContainerActivity) {
                            properties.put("nodeId", ((ContainerDelegate)(((ContainerActivity)(host.getContext())).getContainerDelegate())).getNodeId());
                        }
                    }
                ((ContainerDelegate) containerDelegate).setContainerParams(properties);
            } else {
                ((JSContainerDelegate) containerDelegate).mergeConfig(host.getOptions());
            }

        }

        /**
         * Reapplies the shared offset, so a tab becoming visible matches the scroll reached on
         * another tab.
         */
        public void relayout() {
            if(containerDelegate!=null) {
                relayout(scrollOffset);
            }
        }

        /**
         * Grows the container by the scroll position, e.g. base height 1520 and y 300 give 1820,
         * and records y for every other page.
         */
        public void relayout(int y) {
            if (containerDelegate != null) {
                containerDelegate.setHeight(initHeight + y);
                FragmentPagerFragmentListView.scrollOffset = y;
                containerDelegate.applyLayout();
            }
        }

        /**
         * Splits a query into name/value pairs, dropping pageId, env and any pair without '=';
         * "a=1&pageId=2&b" gives {a=1}, and "a=b=c" keeps only a=b.
         */
        private HashMap parseQueryParams(String param) {
            HashMap<String, String> queryParams = new HashMap<>();
            String[] params = param.split("&");

            for (String pair : params) {
                String[] p = pair.split("=");
                if (!p[0].equals("pageId") && !p[0].equals("env")) {
                    if (p.length > 1) {
                        queryParams.put(p[0], p[1]);
                    }
                }
            }

            return queryParams;

        }

        /**
         * The first call builds the delegate from the tab url and the activity's intent query;
         * later calls only relayout.
         */
        public void onVisible() {
            if(containerDelegate == null) {
                Uri uri = Uri.parse(getArguments().getString("url"));
                Uri routerUrl = ((Activity) getContext()).getIntent().getData();
                String query = routerUrl.getQuery() != null ? routerUrl.getQuery() : "";
                // A router path whose last segment starts with "aggregate" gets a
                // JSContainerDelegate, any other a ContainerDelegate.
                if (routerUrl.getLastPathSegment().startsWith("aggregate")) {
                    containerDelegate = new JSContainerDelegate(this.getContext(), uri, parseQueryParams(query), FragmentPagerFragmentListView.this);
                } else {
                    ContainerDelegate containerDelegate = new ContainerDelegate(this.getContext(), uri, parseQueryParams(query), FragmentPagerFragmentListView.this);
                    this.containerDelegate = containerDelegate;
                }
            } else {
                relayout();
            }
        }

        /**
         * Base height is the visible height minus the tab bar's top and height, e.g. 1860 minus
         * 300 minus 40 gives 1520.
         */
        public void updateInitHeight() {
            WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            int screenHeight = wm.getDefaultDisplay().getHeight() - ResUtil.getStatusBarHeight((Activity)getContext());
            // Outside a ContainerActivity, or with animation on, the action bar is not subtracted.
            if(!(getContext() instanceof ContainerActivity) || ((ContainerActivity)getContext()).animation()) {
                initHeight = screenHeight - (int)host.node.getLayoutY() - (int)host.node.getLayoutHeight();
            }
            else {//去除actionbar 和当前view的height
                initHeight = screenHeight - (int)host.node.getLayoutY() - (int)host.node.getLayoutHeight() - ((AppCompatActivity)getContext()).getSupportActionBar().getHeight();
            }
            // Immersive layouts also lose the navigation bar height.
            if(Util.isImmersive()) {
                //导航栏高度
                initHeight-=ResUtil.getNavigationBarHeight(getContext());
            }
        }
    }

}
