/*
 * Hosts a layout-engine page inside an activity. onCreate initialises the engine, overlays a
 * centred spinner and chooses a delegate from the intent URI: JSContainerDelegate when the last
 * path segment starts with "aggregate", otherwise ContainerDelegate. The delegate calls back
 * through onConfigUpdated and onLayoutCompleted, which size the container, insert the rendered
 * root view after the first child of container_root and hide the spinner. Page tracking goes
 * through setupUserTrack, and requests that arrive before a root resolver exists are parked in
 * flags and replayed on the next layout. A global-layout listener resizes the container whenever
 * the usable screen height changes.
 */
package com.taobao.android.layoutmanager.activity;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.tao.BaseActivity;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ITracker;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.resolver.BaseViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.TBNavResolver;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;
import com.taobao.tao.flexbox.layoutmanager.video.VideoManager;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.BaseContainerDelegate;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.ContainerDelegate;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.JSContainerDelegate;
import com.taobao.windmill.api.basic.utils.loading.TBCircularProgress;

import java.util.HashMap;

public class ContainerActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener,
                                                            LayoutManager.GlobalEventHandler,
                                                            BaseContainerDelegate.UpdateCallback {
    private BaseContainerDelegate baseContainerDelegate;
    private String targetTab;
    /**
     * firstTimeAppear becomes true on the first setupUserTrack call, so later onResume calls
     * report the page again. pendingUserTrack and pendingConfigUpdate hold onwillappear work until
     * onLayoutCompleted has a root resolver to send it to.
     */
    private boolean firstTimeAppear = false, pendingUserTrack = false, pendingConfigUpdate = false;
    private TBCircularProgress progress;
    /**
     * Last height passed to setContainerHeight; onGlobalLayout compares against it to skip layouts
     * that did not change the height.
     */
    private int currentScreenHeight;

    public BaseContainerDelegate getContainerDelegate() {
        return baseContainerDelegate;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated and before initData builds the delegate.
        TNodeEngine.init(this);
        setContentView(R.layout.layoutmanager_container_activity);
        if (ResUtil.needsDecorViewSetup()) {
            ResUtil.setupDecorView(getWindow().getDecorView());
        }
        // The spinner is a 96 dp square, centred and lifted 50 dp by a negative top margin;
        // addContentView layers it over the inflated layout until onLayoutCompleted hides it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ResUtil.dpToPx(this, 96), ResUtil.dpToPx(this, 96));
        params.gravity = Gravity.CENTER;
        params.setMargins(0, ResUtil.dpToPx(this, -50), 0, 0);
        progress = new TBCircularProgress(this);
        addContentView(progress, params);
        // Removed both in onPause when the activity is finishing and again in onDestroy.
        LayoutManager.addGlobalEventHandler(this);
        initData();
        // Added after initData, so the delegate exists by the time onGlobalLayout runs.
        findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only after setupUserTrack has run once, so resuming reports the page again with the last
        // known tab.
        if (firstTimeAppear) {
            setupUserTrack(this.targetTab);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            LayoutManager.removeGlobalEventHandler(this);
        }
    }

    @Override
    protected void onDestroy() {
        LayoutManager.removeGlobalEventHandler(this);
        super.onDestroy();
    }

    private void initData() {
        Uri data = getIntent().getData();
        // A URI whose last segment is, for example, "aggregate_home" selects the JS delegate; null
        // data or any other segment falls through to ContainerDelegate, which may receive a null
        // URI.
        if(data != null && data.getLastPathSegment() != null && data.getLastPathSegment().startsWith("aggregate")){
            baseContainerDelegate = new JSContainerDelegate(this, data, null, ContainerActivity.this);
        }else {
            baseContainerDelegate = new ContainerDelegate(this, data, null, ContainerActivity.this);
        }
    }

    @Override
    public void onConfigUpdated(boolean isCache) {
        if (baseContainerDelegate instanceof ContainerDelegate) {
            if (!((ContainerDelegate) baseContainerDelegate).hasTabbarHost() && !isCache) {
                setupUserTrack(this.targetTab);
            }
        } else {
            if (!isCache) {
                pendingConfigUpdate = true;
            }
        }
        // The usable height is the display height minus ResUtil's offset, for example 1920 - 0 =
        // 1920; setContainerHeight then subtracts the bars.
        setContainerHeight(((WindowManager) getApplicationContext().getSystemService("window")).getDefaultDisplay().getHeight() - ResUtil.getScreenHeightOffset(this));
        if (!Util.isImmersiveDisabled()) {
            // Lets content draw under the status bar. setContainerHeight keeps the status bar
            // height in the container when animation is on and immersive mode is allowed.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void onLayoutCompleted(View rootView) {
        final BaseViewResolver rootViewResolver = baseContainerDelegate.getRootViewResolver();
        if (rootViewResolver != null) {
            String handleName = rootViewResolver.getEventHandler("onwillappear");
            if (handleName != null) {
                // A deferred setupUserTrack takes priority. Otherwise, after a fresh config update
                // on a page without a tab bar host, the onwillappear handler fires.
                if (this.pendingUserTrack) {
                    this.pendingUserTrack = false;
                    rootViewResolver.handleEvent(rootViewResolver, handleName);
                } else if (pendingConfigUpdate && getNavResolver() != null && !getNavResolver().hasTabbarHost()) {
                    rootViewResolver.handleEvent(rootViewResolver, handleName);
                }
            }
            rootViewResolver.setEmptyView(ResUtil.getEmptyView(this));
            // Rebuilds the options menu so onCreateOptionsMenu reads the nav items from the new
            // resolver tree.
            supportInvalidateOptionsMenu();
        }
        if (rootView != null) {
            final LinearLayout layout = (LinearLayout) findViewById(R.id.container_root);
            // Without animation, the first child is a spacer sized to the action bar plus, from
            // Lollipop on, the status bar. For example, 168 + 72 = 240 px, so content starts below
            // both bars.
            if (!animation()) {
                layout.getChildAt(0).setVisibility(View.VISIBLE);
                int actionBarHeight = getSupportActionBar().getHeight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    actionBarHeight += ResUtil.getStatusBarHeight(this);
                }
                ViewGroup.LayoutParams p = layout.getChildAt(0).getLayoutParams();
                p.height = actionBarHeight;
                layout.getChildAt(0).setLayoutParams(p);
            }
            // Drops any root view from an earlier layout pass, so index 1 always holds the current
            // one.
            if (layout.getChildCount() > 1) {
                layout.removeViews(1, layout.getChildCount() - 1);
            }
            layout.addView(rootView, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        this.progress.setVisibility(View.GONE);
    }

    @Override
    public void handleDataUpdated() {}

    @Override
    public void onDataUpdated(JSONObject data) {}

    @Override
    public void handleEvent(ViewResolver viewResolver, String handlerName, Object... parameters) {
        // initTab carries the tab name as its first parameter and re-reports tracking with it.
        // internal-tab-selected stops every video. Other handler names are ignored.
        switch (handlerName) {
            case "initTab":
                this.targetTab = (String) parameters[0];
                setupUserTrack(this.targetTab);
                break;
            case "internal-tab-selected":
                VideoManager.getInstance().stopAll();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each nav item of the TBNavResolver becomes a menu entry through addMenu. Without a
        // resolver or items, only the superclass menu remains.
        TBNavResolver navResolver = getNavResolver();
        if (navResolver != null) {
            JSONArray navItems = navResolver.getNavItems();
            if (navItems != null) {
                for (int i = 0; i < navItems.size(); i++) {
                    addMenu(menu, navItems.getJSONObject(i));
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    private TBNavResolver getNavResolver() {
        // Returns null until a delegate and its root resolver exist; otherwise it searches the
        // resolver tree for a TBNavResolver.
        if (baseContainerDelegate != null && baseContainerDelegate.getRootViewResolver() != null) {
            return (TBNavResolver) baseContainerDelegate.getRootViewResolver().findViewResolverByType(TBNavResolver.class);
        }
        return null;
    }

    private void addMenu(Menu menu, final JSONObject config) {
        if (menu == null) {
            return;
        }

        // An existing item whose title equals the config title is reused; otherwise a new item is
        // added. In both cases the click listener is bound afresh.
        int index = -1;

        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(config.getString("title"))) {
                index = i;
                break;
            }
        }

        final MenuItem item;
        if (index != -1) {
            item = menu.getItem(index);
        } else {
            String title = config.getString("title");
            // Titles containing 分享 are prefixed with the share icon string and a colon, as icon +
            // ":" + title, and kept in the overflow menu. If the icon resource is missing, the
            // bare title is used.
            if (title.contains("分享")) {
                StringBuilder titleBuilder = new StringBuilder();
                try {
                    titleBuilder.append(getString(R.string.uik_icon_share_light)).append(":").append(title);
                } catch (Resources.NotFoundException e) {
                    titleBuilder.append(title);
                }
                item = menu.add(titleBuilder.toString());
                MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_NEVER);

            } else {
                item = menu.add(config.getString("title"));
            }
        }

        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The action is read from the captured config at click time and sent to whichever
                // root resolver the delegate holds then.
                final String action = config.getString("action");
                baseContainerDelegate.getRootViewResolver().handleEvent(baseContainerDelegate.getRootViewResolver(), action);
                return true;
            }
        });
    }


    @Override
    public void onGlobalLayout() {
        int screenHeight = ((WindowManager) getApplicationContext().getSystemService("window")).getDefaultDisplay().getHeight() - ResUtil.getScreenHeightOffset(this);

        if (this.currentScreenHeight != screenHeight) { // onGlobalLayout() can fire many times; only react to height changes
            setContainerHeight(screenHeight);
            baseContainerDelegate.onContainerHeightChanged();
        }
    }

    private void setContainerHeight(int screenHeight) {
        // Stored first, so onGlobalLayout sees the same value on its next comparison.
        this.currentScreenHeight = screenHeight;

        int heightDiffFromScreen = this.currentScreenHeight;

        boolean animation = animation();

        // The status bar is subtracted when immersive mode is disabled or animation is off, and
        // the action bar when animation is off. For example, with animation off: 1920 - 72 - 168 =
        // 1680 px.
        if (Util.isImmersiveDisabled() || !animation) {
            heightDiffFromScreen = heightDiffFromScreen - ResUtil.getStatusBarHeight(this);
        }

        if (!animation) {
            heightDiffFromScreen -= getSupportActionBar().getHeight();
        }

        baseContainerDelegate.setContainerHeight(heightDiffFromScreen);
    }

    private void setupUserTrack(String targetTab) {
        // Set on both branches, including the deferred one, so onResume retries tracking from then
        // on.
        this.firstTimeAppear = true;
        if (this.baseContainerDelegate instanceof ContainerDelegate) {
            ITracker tracker = AdapterFactory.getInstance().getTracker();
            ContainerDelegate containerDelegate = (ContainerDelegate) baseContainerDelegate;
            tracker.updatePageName(this, containerDelegate.pageName);
            // Properties are layered in order: URI query parameters, spm-cnt (spm plus ".0.0"),
            // node_id, account_id, the UT properties, then tab_name. A later entry overwrites an
            // earlier one with the same key.
            HashMap<String, Object> properties = new HashMap<>();
            Uri uri = getIntent().getData();
            if (uri != null) {
                for (String key : uri.getQueryParameterNames()) {
                    properties.put(key, uri.getQueryParameter(key));
                }
            }
            if (containerDelegate.getSpm() != null) {
                properties.put("spm-cnt", containerDelegate.getSpm() + ".0.0");
            }
            if (containerDelegate.getNodeId() != null) {
                properties.put("node_id", containerDelegate.getNodeId());
            }
            if (containerDelegate.getAccountId() != null) {
                properties.put("account_id", containerDelegate.getAccountId());
            }
            JSONObject utProperties = containerDelegate.getUtProperties();
            if (utProperties != null) {
                properties.putAll(utProperties);
            }
            if (targetTab != null) {
                properties.put("tab_name", targetTab);
            }
            tracker.updatePageProperties(this, properties);
            // Page name and properties are updated before pageAppear is sent.
            tracker.pageAppear(this, null);
        } else {
            final BaseViewResolver containerViewResolver = this.baseContainerDelegate.getRootViewResolver();
            // Before the first layout there is no root resolver, so the request waits in
            // pendingUserTrack and onLayoutCompleted replays it.
            if (containerViewResolver == null) {
                this.pendingUserTrack = true;
                return;
            }
            String handlerName = containerViewResolver.getEventHandler("onwillappear");
            if (handlerName != null) {
                containerViewResolver.handleEvent(containerViewResolver, handlerName);
            }
        }
    }

    /**
     * Decides whether the action and status bars are subtracted from the container height and
     * whether the spacer child is shown.
     */
    public boolean animation() {
        return this.baseContainerDelegate.isAnimationEnabled();
    }
}
