/*
 * A full-screen PopupWindow base whose subclass supplies the content container through
 * createContainer, which the constructor calls before sizing the window. Width comes from the
 * display metrics. Height also starts from the metrics but can be changed on certain device
 * brands: a reflected notch size is added, or the decor view height is used when a navigation-bar
 * setting is on. show() places the window at the top-left corner of the activity's window.
 */
package com.taobao.share.uikit.window;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.taobao.tao.log.TLog;

import java.lang.reflect.Method;

public abstract class PanelWindow extends PopupWindow {

    public Activity activity;

    public FrameLayout container;

    public abstract FrameLayout createContainer();

    public PanelWindow(Activity context) {
        // The activity must be assigned before createContainer runs, because subclasses build
        // their container from it.
        this.activity = context;

        // 创建view
        container = createContainer();
        if (container == null) {
            throw new RuntimeException("PanelWindow createContainer is null");
        }
        setContentView(container);

        // 高度
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // These metrics give the starting width and height; only the height may be replaced below.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // 华为/荣耀刘海屏在高度上加上刘海高度
        int height = metrics.heightPixels;
        if (Build.BRAND.equalsIgnoreCase("huawei") || Build.BRAND.equalsIgnoreCase("honor")) {
            try {
                if (Build.VERSION.SDK_INT >= 28) {
                    TLog.logd("huaweiSharePanel", "metrics.heightPixels:" + height);
                    int[] ret = new int[]{0, 0};
                    // The notch helper is looked up by name at runtime. If the class or method is
                    // absent, the exception is caught and the height keeps its metrics value.
                    Class HwNotchSizeUtil = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                    ret = (int[]) get.invoke(HwNotchSizeUtil);
                    // Index 1 of the returned array is added to the height, e.g. 2200 + 80 gives
                    // 2280.
                    int fix_height = height + ret[1];
                    height = fix_height;
                    TLog.logd("huaweiSharePanel", "fix_height:" + height);
                } else {
                    TLog.logd("huaweiSharePanel", "sdk < 28 so height:" + height);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if ("xiaomi".equalsIgnoreCase(Build.BRAND)) {
            try {
                // A non-zero value of this global setting swaps in the decor view's current
                // height. Both Exception and Error are swallowed, which keeps the metrics height.
                int ret = Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0);
                if (ret != 0) {
                    height = this.activity.getWindow().getDecorView().getHeight();
                }
            } catch (Exception | Error ignored) {

            }

        }
        setWidth(metrics.widthPixels);
        setHeight(height);
        setFocusable(true);
        // With clipping disabled, the window may extend past the screen bounds, which the enlarged
        // height can need.
        setClippingEnabled(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 显示window
     */
    public void show() {
        // With NO_GRAVITY and a 0,0 offset, the window sits at the top-left. The decor view is
        // used only as the anchor, so the activity's window must already be attached.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }


    /**
     * 隐藏window
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
