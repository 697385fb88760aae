/*
 * Reports screen and window geometry for the active page. Pixel ratio and raw screen size come
 * straight from the display metrics. The screen object, window width, title bar height and status
 * bar height are divided by density and rounded. Window height uses the laid-out render view
 * height of the active page when there is one, and is otherwise calculated by getHeight. Status
 * and title bar heights are cached in fields after their first non-zero result.
 */
package com.alibaba.ariver.commonability.device.jsapi.system.field.group;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.ViewUtils;
import com.alibaba.ariver.commonability.core.util.NavigationBarCompat;
import com.alibaba.ariver.commonability.device.jsapi.system.field.base.DynamicFieldGroup;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewPropFieldGroup extends DynamicFieldGroup {
    private static final String TAG = "CommonAbility#ViewPropFieldGroup";

    private static final String PIXEL_RATIO = "pixelRatio";
    private static final String SCREEN = "screen";
    private static final String SCREEN_HEIGHT = "screenHeight";
    private static final String SCREEN_WIDTH = "screenWidth";
    private static final String TITLE_BAR_HEIGHT = "titleBarHeight";
    private static final String STATUS_BAR_HEIGHT = "statusBarHeight";
    private static final String TRANSPARENT_TITLE = "transparentTitle";
    private static final String WINDOW_HEIGHT = "windowHeight";
    private static final String WINDOW_WIDTH = "windowWidth";

    /**
     * Cached heights in density-divided units. 0 means not yet computed, so a zero result is
     * computed again on each call.
     */
    private int mStatusBarHeight = 0;
    private int mTitleBarHeight = 0;

    /**
     * Starts from device height in pixels divided by density. It subtracts the title and status
     * bars unless the page is fullscreen or has a transparent title. It subtracts the tab bar on
     * the first page when enableTabBar is YES. Example: 2340 px at density 3 is 780; minus 48
     * title and 24 status gives 708; minus a 150 px tab bar (50) gives 658.
     */
    private int getHeight(Context context, App app, Bundle startParams, boolean transparentTitle) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        boolean enableTabBar = TextUtils.equals(startParams.getString("enableTabBar"), "YES");
        int height = getHeightPixels(displayMetrics, context, startParams.getInt("nxNavigationBarStatus"));
        height = Math.round(height / displayMetrics.density);
        // A transparent title is handled like fullscreen, so no bar heights are subtracted.
        boolean fullScreen = startParams.getBoolean("fullscreen", false) || transparentTitle;
        if (!fullScreen) {
            height -= getTitleBarHeight(context, app) + getStatusBarHeight(context);
            RVLogger.d(TAG, "No fullScreen:" + height);
        }
        if (enableTabBar && app.isFirstPage()) {
            // The tab bar height comes as a MeasureSpec, so only its size part is taken before
            // dividing by density.
            int tabHeight = View.MeasureSpec.getSize(app.getAppContext().getViewSpecProvider().getTabBarHeightSpec());
            height -= Math.round(tabHeight / displayMetrics.density);
            RVLogger.d(TAG, "has tabBar:" + height);
        }
        return height;
    }

    /**
     * Returns the plain display height when there is no context, when there is a physical
     * navigation bar, or below API 17, where getRealMetrics is missing. Otherwise it returns the
     * real display height, minus the navigation bar height when a virtual bar is shown.
     */
    private int getHeightPixels(DisplayMetrics displayMetrics, Context context, int nxNavigationBarStatus) {
        int heightPixels = displayMetrics.heightPixels;

        if (context == null) {
            return heightPixels;
        }

        if (NavigationBarCompat.hasPhysicalNavigationBar(context)) {
            RVLogger.d(TAG, "has physical NavigationBar");
            return heightPixels;
        }

        if (Build.VERSION.SDK_INT < 17) {
            return heightPixels;
        }

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        int param = nxNavigationBarStatus;
        // The start parameter value 1 is set as the default shown state before the virtual bar
        // check runs.
        NavigationBarCompat.setDefaultNavigatorShown(param == 1);
        boolean shown = NavigationBarCompat.hasVirtualNavigationBar(context);
        ((WindowManager) (context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        if (!shown) {
            heightPixels = realDisplayMetrics.heightPixels;
            RVLogger.d(TAG, "navigationBar is hiding");
        } else {
            heightPixels = realDisplayMetrics.heightPixels - NavigationBarCompat.getHeight(context);
            RVLogger.d(TAG, "navigationBar is showing");
        }
        return heightPixels;
    }

    private int getStatusBarHeight(Context context) {
        if (mStatusBarHeight != 0) {
            return mStatusBarHeight;
        }
        if (context == null) {
            return 0;
        }
        // Looks up the platform status_bar_height dimension and divides the pixels by density: 72
        // px at density 3 gives 24.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            mStatusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            mStatusBarHeight = Math.round(mStatusBarHeight / displayMetrics.density);
        }
        return mStatusBarHeight;
    }

    private int getTitleBarHeight(Context context, App app) {
        if (mTitleBarHeight != 0) {
            return mTitleBarHeight;
        }
        // Returns 0 without caching when the context or view spec provider is missing, so a later
        // call can still fill the cache.
        if (context == null || app.getAppContext() == null || app.getAppContext().getViewSpecProvider() == null) {
            return 0;
        }
        int titleBarRawHeight = app.getAppContext().getViewSpecProvider().getTitleBarRawHeight();
        mTitleBarHeight = Math.round(titleBarRawHeight / context.getResources().getDisplayMetrics().density);
        return mTitleBarHeight;
    }

    @Override
    public List<String> getFieldNames() {
        List<String> list = new ArrayList<>(9);
        list.add(SCREEN);
        list.add(SCREEN_HEIGHT);
        list.add(SCREEN_WIDTH);
        list.add(PIXEL_RATIO);
        list.add(WINDOW_HEIGHT);
        list.add(WINDOW_WIDTH);
        list.add(TITLE_BAR_HEIGHT);
        list.add(STATUS_BAR_HEIGHT);
        list.add(TRANSPARENT_TITLE);
        return list;
    }

    @Override
    public void putFieldValues(Context context, App app, Map<String, Object> values) {
        // Without an app no field is added.
        if (app == null) {
            return;
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        values.put(PIXEL_RATIO, density);
        Page page = null;
        if (app.getActivePage() != null) {
            page = app.getActivePage();
        }
        // The active page's start parameters take precedence. The app's are used when there is no
        // page or the page has none.
        final Bundle startParams = page != null && page.getStartParams() != null ? page.getStartParams() : app.getStartParams();

        boolean transparentTitle = ViewUtils.isTransparentTitle(startParams, startParams.getString(TRANSPARENT_TITLE));
        values.put(TRANSPARENT_TITLE, transparentTitle);
        // titleBarHeight
        int titleBarHeight = getTitleBarHeight(context, app);
        int statusBarHeight = getStatusBarHeight(context);
        values.put(TITLE_BAR_HEIGHT, titleBarHeight);
        values.put(STATUS_BAR_HEIGHT, statusBarHeight);

        // Screen height and width are raw pixels, unlike the density-divided screen object and
        // window width. A display 1080 px wide at density 3 gives screenWidth 1080 but width 360.
        values.put(SCREEN_HEIGHT, displayMetrics.heightPixels);
        values.put(SCREEN_WIDTH, displayMetrics.widthPixels);

        JSONObject screenObject = new JSONObject();
        screenObject.put("width", Math.round(displayMetrics.widthPixels / density));
        screenObject.put("height", Math.round(displayMetrics.heightPixels / density));
        values.put(SCREEN, screenObject);
        values.put(WINDOW_WIDTH, Math.round(displayMetrics.widthPixels / density));
        int height;
        // A zero view height means the render view is not laid out yet, so the calculated height
        // is used instead.
        if (page != null && page.getRender() != null
                && page.getRender().getView() != null
                && page.getRender().getView().getHeight() != 0) {
            height = Math.round(page.getRender().getView().getHeight() / density);
            RVLogger.d(TAG, "use webView height");
        } else {
            RVLogger.d(TAG, "use calculate height");
            height = getHeight(context, app, startParams, transparentTitle);
        }
        values.put(WINDOW_HEIGHT, height);
    }

}
