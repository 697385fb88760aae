/*
 * Screen helpers that detect a display notch, measure the left inset that a cutout or status bar
 * takes in landscape, flip the requested orientation, and read or set window brightness. Every
 * Context-taking method first resolves an Activity by unwrapping ContextWrapper layers. When no
 * Activity is found that way, it falls back to a reflective scan for the first unpaused activity
 * record. Reflective calls go through ReflectUtils, so a class or method that is missing on older
 * APIs yields null or a type default instead of an exception. Notch presence and status-bar height
 * are computed once and kept in static fields for the life of the process, so the first call's
 * context and window state decide every later answer.
 */
package com.uc.media.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

/**
 * 便于屏幕相关操作的工具类
 */
public final class DisplayUtils {

    /**
     * Tri-state cache for hasNotch: -1 means not yet computed, 1 means notch, 0 means none. It is
     * written once and never reset, and it is not synchronized, so concurrent first calls may each
     * run the probe.
     */
    private static int notchState = -1;

    /**
     * Returns whether the device has a notch, running the probe only on the first call. Below API
     * 27 the cached answer is always false. If the first call's context reaches no Activity, or
     * the decor view is not yet attached to a window (its root insets are then null), only the
     * brand checks can set true, and whatever they give is cached for good.
     */
    public static boolean hasNotch(Context context) {
        if (notchState == -1) {
            boolean ok = false;
            // The whole probe, brand fallbacks included, runs only from API 27; older releases
            // cache 0 without trying anything.
            if (Build.VERSION.SDK_INT >= 27) {
                // API 27 及以上
                try {
                    // 新增了一个 DisplayCutout 类来处理全面屏切割的兼容性操作，类路径为 android.view.DisplayCutout
                    Class<?> displayCutout =
                            ReflectUtils.loadClass("android.view.DisplayCutout");
                    // When this class resolves, the cutout of the current window decides. The
                    // brand checks below only run when no cutout is found.
                    if (displayCutout != null) {
                        Activity activity = getActivity(context);
                        if (activity != null) {
                            // A non-null cutout object from the decor view's root insets counts as
                            // a notch; any null along the way leaves ok false so the brand checks
                            // decide.
                            ok = getDisplayCutout(activity.getWindow().getDecorView()) != null;
                        }
                    }
                    if (!ok) {
                        // 用于判断手机是否具有凹凸屏
                        String brand = Build.BRAND;
                        // An empty or missing brand becomes null, so none of the vendor branches
                        // run and the result stays false.
                        if (brand != null && brand.length() > 0) {
                            brand = brand.toLowerCase(Locale.getDefault());
                        } else {
                            brand = null;
                        }
                        if (brand != null) {
                            // 判断是否是 OPPO 厂商的手机，如果是则调用 OPPO 特有的 hasSystemFeature() 方法
                            if (brand.contains("oppo")) {
                                // 判断手机是否有凹形屏幕
                                if (context != null) {
                                    // Vendor feature-flag query through the package manager; a
                                    // null context skips it and leaves false.
                                    ok = context.getPackageManager()
                                            .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                                }
                            } else if (brand.contains("vivo")) {
                                // 判断是否是 vivo 厂商的手机，如果是则调用 vivo 特有的 isFeatureSupport() 方法
                                final int NOTCH_IN_SCREEN_VOIO = 0x00000020;
                                // 判断手机是否具有凹形屏幕
                                ok = ReflectUtils.invokeStatic(boolean.class,
                                        "android.util.FtFeature",
                                        "isFeatureSupport",
                                        new Class[]{int.class}, new Object[]{NOTCH_IN_SCREEN_VOIO});
                            } else if (brand.contains("huawei")) {
                                // booleanValue() relies on callStaticMethod returning the boolean
                                // default FALSE, not null, when the class or method cannot be
                                // loaded or invoked. Anything else that throws lands in the empty
                                // catch below.
                                ok = ReflectUtils.callStaticMethod(boolean.class,
                                        "com.huawei.android.util.HwNotchSizeUtil",
                                        "hasNotchInScreen").booleanValue();
                            }
                        }
                    }
                } catch (Throwable t) {
                }
            }
            // An exception inside the probe falls through to here with ok as it stood, so whatever
            // was found before the throw is what gets cached.
            notchState = ok ? 1 : 0;
        }
        return notchState == 1;
    }

    /**
     * 判断当前是否为竖屏方向（旋转0度或180度）
     */
    public static boolean isRotationPortrait(Context context) {
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // Only the display's physical rotation is checked, not the activity's requested
        // orientation. On a device whose natural orientation is landscape, rotation 0 is
        // landscape, yet this still returns true.
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
    }

    /**
     * 切换设备横竖屏方向
     *
     * @param context 当前window对应的Context，找不到Activity时返回-1，否则返回其切换前的方向
     * @return 切换前设备方向
     */
    public static int switchOrientation(Context context) {
        final Activity activity = getActivity(context);
        if (activity == null) {
            return -1;
        }
        int orientation = activity.getRequestedOrientation();
        // UNSPECIFIED means the activity has not fixed an orientation, so the current rotation is
        // mapped to a concrete one. For example, ROTATION_90 becomes LANDSCAPE, and that value
        // both drives the flip and is what gets returned.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            WindowManager windowManager =
                    (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            switch (windowManager.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                // Any rotation value outside the four constants is treated like ROTATION_270.
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
            }
        }
        int newOrientation;
        // Each fixed orientation maps to its counterpart of the same kind: plain, sensor or
        // reverse. Anything else, such as SENSOR or USER, falls to LANDSCAPE. Example:
        // ROTATION_180 gives REVERSE_PORTRAIT, which is then switched to REVERSE_LANDSCAPE.
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                newOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                newOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            default:
                newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
        }
        // 设置新的Activity方向
        activity.setRequestedOrientation(newOrientation);
        // Returns the pre-switch orientation with UNSPECIFIED already replaced by the
        // rotation-derived value. A caller that passes it back to setRequestedOrientation
        // therefore pins that orientation instead of returning to unspecified.
        return orientation;
    }

    /**
     * 返回当前屏幕的亮度，取值区间为0.0f（暗） ~ 1.0f（亮）
     *
     * @param context 当前window对应的Context
     * @return 当前屏幕的亮度值，找不到Activity时返回-1.0f
     */
    public static float getBrightness(Context context) {
        Activity activity = getActivity(context);
        if (activity == null) {
            return -1.0f;
        }
        // A negative screenBrightness (the platform's override-none value) means the window
        // follows the system setting.
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        if (brightness < 0.0f) {
            // 窗口未设置亮度时，返回系统当前亮度值，读取失败则返回窗口的亮度值
            try {
                int systemBrightness =
                        Settings.System.getInt(activity.getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS);
                // The integer setting is divided by 255 into the 0..1 range of screenBrightness,
                // e.g. 128 / 255 ≈ 0.502.
                brightness = systemBrightness / 255.0f;
            } catch (Throwable ignored) {
            }
        }
        return brightness;
    }

    /**
     * 从Context Wrapper中获取Activity
     *
     * @param context 可能是Activity
     * @return 找到的Activity，找不到时返回当前展示的Activity
     */
    private static Activity getActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity appears. A context that is neither,
        // including null, switches to the reflective current-activity scan, so the result can be
        // an Activity unrelated to the given context, or null.
        while (!(context instanceof Activity)) {
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return getCurrentActivity();
            }
        }
        return (Activity) context;
    }

    /**
     * The view's window cutout, or null. callMethod returns null for a null receiver or a missing
     * method, so on old APIs both lookups can give null without throwing.
     */
    private static Object getDisplayCutout(View view) {
        Object insets = ReflectUtils.callMethod(Object.class, view, "getRootWindowInsets");
        return ReflectUtils.callMethod(Object.class, insets, "getDisplayCutout");
    }

    /**
     * 刘海屏设置横屏后,刘海在左边的宽度
     *
     * @return 刘海在左边的宽度，无法获取时返回0
     */
    public static int getNotchInsetLeft(View view) {
        // Returns the cutout's left safe inset when the platform reports a cutout. Otherwise it
        // returns the status-bar height when the display is at ROTATION_90, and 0 in every other
        // case; any exception also gives 0.
        try {
            Object displayCutout = getDisplayCutout(view);
            if (displayCutout != null) {
                // intValue() cannot hit null here because callMethod yields the int default 0 when
                // the call fails.
                return ReflectUtils.callMethod(int.class,
                        displayCutout, "getSafeInsetLeft").intValue();
            }

            // 刘海属性为内容部分根据刘海在屏幕中位置来切换绘制
            Activity activity = getActivity(view.getContext());
            // Null means the view's context chain held no Activity and the reflective scan found
            // none either.
            if (activity == null) {
                return 0;
            }
            // 获取方向旋转
            int rotation =
                    activity.getWindowManager().getDefaultDisplay().getRotation();
            // 横屏才需要此项处理
            if (rotation == Surface.ROTATION_90) {
                // Without cutout data, the cached status-bar height is used as the left inset.
                // Only ROTATION_90 is treated as putting that edge on the left; ROTATION_270 and
                // portrait return 0.
                return StatusBarHeight.getStatusBarHeight(view.getContext());
            }
        } catch (Throwable ignored) {
        }
        return 0;
    }

    /**
     * 返回当前展示的 Activity
     *
     * @return 当前展示的 Activity
     */
    public static Activity getCurrentActivity() {
        // Reads ActivityThread's private mActivities map by reflection and returns the activity of
        // the first record whose paused flag is false. When several are unpaused, the map's
        // iteration order decides which one wins. Any reflective failure, such as a field being
        // absent or inaccessible, ends in null.
        try {
            // 获取 ActivityThread 的字节码
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            // 获取 ActivityThread#currentActivityThread 方法对象
            Method currentActivityThread =
                    activityThreadClass.getMethod("currentActivityThread");
            // 通过反射获取 ActivityThread 的实例对象
            Object activityThread = currentActivityThread.invoke(null);
            // 获取 ActivityThread#mActivities 字段
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            // setAccessible is required because mActivities is a private framework field; the same
            // applies to the record fields below.
            activitiesField.setAccessible(true);
            // 通过反射获取 activityThread 实例对象的 mActivities 字段的值
            Map activityRecords = (Map) activitiesField.get(activityThread);
            if (activityRecords == null) {
                return null;
            }
            // 获取activityRecords中的每一个 activityRecord 元素
            for (Object activityRecord : activityRecords.values()) {
                // Each record's class is inspected separately, so a record type lacking paused or
                // activity throws and aborts the whole scan into null.
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField =
                        activityRecordClass.getDeclaredField("paused"); // 查找 paused 字段
                pausedField.setAccessible(true);
                // 获取当前的 Activity
                if (!pausedField.getBoolean(activityRecord)) { // 取第一个未暂停的 Activity
                    Field activityField =
                            activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    // Returns on the first unpaused record without looking at the remaining ones.
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * 设置当前屏幕的亮度，取值区间为0.05f ~ 1.0f，超出区间的值取边界值
     *
     * @param context    当前window对应的Context
     * @param brightness 要设置的亮度
     */
    public static void setBrightness(Context context, float brightness) {
        final Activity activity = getActivity(context);
        if (activity == null) {
            return;
        }
        final Window window = activity.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        // Clamped to 0.05..1.0, e.g. 0 becomes 0.05 and 1.3 becomes 1.0. This never writes a
        // negative value, so it cannot hand control back to the system setting.
        if (brightness < 0.05f) {
            brightness = 0.05f;
        } else if (brightness > 1.0f) {
            brightness = 1.0f;
        }
        lp.screenBrightness = brightness;
        // The params must be set back for the change to apply. Only this window's brightness
        // changes; the system setting is left as it was.
        window.setAttributes(lp);
    }

    /**
     * Computes the status-bar height once and caches it in statusBarHeightCache. Later calls
     * return the cached value whatever context they pass.
     */
    final static class StatusBarHeight {

        /**
         * -1 until first computed. 0 is a valid cached result, e.g. on releases below O_MR1, and
         * is never recomputed.
         */
        private static int statusBarHeightCache = -1;

        static int getStatusBarHeight(Context context) {
            if (statusBarHeightCache < 0) {
                int height = 0;
                // Below O_MR1 the height stays 0 and that 0 is cached.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    String brand = Build.BRAND;
                    if (brand != null && brand.length() > 0) {
                        brand = brand.toLowerCase(Locale.getDefault());
                    } else {
                        brand = null;
                    }
                    boolean brandOK = false;
                    // The vendor notch-size query runs only for one brand, and only on O_MR1 up to
                    // releases before Q.
                    if (brand != null && brand.contains("huawei")) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            brandOK = true;
                        }
                    }
                    if (brandOK) {
                        // 华为刘海屏
                        int[] huawei = ReflectUtils.callStaticMethod(int[].class,
                                "com.huawei.android.util.HwNotchSizeUtil",
                                "getNotchSize");
                        // The query result is used only if it is a two-element array, and its
                        // second element is taken as the height; otherwise height stays 0 and the
                        // resource fallback runs.
                        if (huawei != null && huawei.length == 2) {
                            height = huawei[1];
                        }
                    }
                    // Falls back to the framework's status_bar_height dimension when the vendor
                    // path gave nothing positive; a null context caches 0.
                    if (height <= 0) {
                        if (context != null) {
                            try {
                                Resources resources = context.getResources();
                                int id = com.uc.core.rename.org.chromium.build.BuildHooksAndroid.getIdentifier(
                                        resources,
                                        "status_bar_height",
                                        "dimen",
                                        "android");
                                // A positive id means the framework dimension was found, and its
                                // pixel size is used directly.
                                if (id > 0) {
                                    height = resources.getDimensionPixelSize(id);
                                } else {
                                    final int DEFAULT_API_24 = 24;
                                    final int DEFAULT_API_25 = 25;
                                    // Without that resource, a default of 24 from M on (else 25)
                                    // is multiplied by density and rounded up, e.g. 24 × 2.75 = 66
                                    // px and 24 × 2.625 = 63 px.
                                    int defaultH = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                                            DEFAULT_API_24 : DEFAULT_API_25;
                                    float density = resources.getDisplayMetrics().density;
                                    height = (int) Math.ceil(defaultH * density);
                                }
                            } catch (Throwable ignored) {
                                // Any failure while reading resources caches 0.
                                height = 0;
                            }
                        } else {
                            height = 0;
                        }
                    }
                }
                statusBarHeightCache = height;
            }

            return statusBarHeightCache;
        }
    }
}
