/*
 * Opens a system screen where the user can manage this app's notifications, and tracks whether the
 * installed version code changed since it was last stored. startNotifyPermission tries candidate
 * intents in a fixed order. A ColorOS notification screen comes first, only when the ROM version
 * string contains "3.0". Then come the Meizu app-security screen, this app's details page and the
 * general app list. startNotifyPermissionActivity starts a candidate only if intentValid finds an
 * activity for it, and the || chain stops at the first start that succeeds. Every intent carries
 * FLAG_ACTIVITY_NEW_TASK, and failures are logged instead of thrown.
 */
package com.taobao.message.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.accs.utl.ALog;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;

import java.lang.reflect.Method;
import java.util.List;

public class NotificationPermissionUtil {

    private static final String TAG = "NotificationPermissionUtil";
    /**
     * Shared-preference key holding the last version code seen by appVersionChanged.
     */
    private static final String SP_APPVERSIONCODE = "appVersionCode";

    public NotificationPermissionUtil() {
    }

    public static void startNotifyPermission(Context activity) {
        try {

            // && binds tighter than ||, so the ColorOS intent is tried only on ColorOS 3.0 while
            // the other three are tried on any device. A null context makes the Meizu builder
            // throw, and the catch below logs it.
            if(isOppoColos30() && NotificationPermissionUtil.startNotifyPermissionActivity(activity, NotificationPermissionUtil.getOppoNotifyDetalIntent(activity)) ||
                    NotificationPermissionUtil.startNotifyPermissionActivity(activity, NotificationPermissionUtil.getMeizuAppSecIntent(activity)) ||
                    NotificationPermissionUtil.startNotifyPermissionActivity(activity, NotificationPermissionUtil.getAndroidAppDetailSettingIntent(activity)) ||
                    NotificationPermissionUtil.startNotifyPermissionActivity(activity, NotificationPermissionUtil.getAndroidAppSettingsIntent())) {
                return;
            }
        } catch (Throwable e) {
            LocalLog.e("NotificationPermissionUtil", "startNotifyPermission", e);
        }

    }

    /**
     * A null context yields a null intent, which intentValid rejects, so the chain moves on to the
     * next candidate.
     */
    private static Intent getOppoNotifyDetalIntent(Context context) {
        if (context == null) {
            return null;
        } else {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.coloros.notificationmanager", "com.coloros.notificationmanager.AppDetailPreferenceActivity");
            intent.setComponent(comp);
            intent.putExtra("pkg_name", context.getPackageName());
            intent.putExtra("app_name", "手机淘宝");
            intent.putExtra("class_name", NotificationPermissionUtil.class.getName());
            intent.putExtra("visa", "YOUR_VISA_KEY");
            // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an
            // Activity, and every builder here sets it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
    }

    /**
     * Targets a different notification-center component with the same package, app name and class
     * extras, but without the "visa" extra.
     */
    private static Intent getOppoNotifyDetailIntentColorOS2(Context context) {
        if (context == null) {
            return null;
        } else {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.oppo.notification.center", "com.oppo.notification.center.AppDetailActivity");
            intent.setComponent(cmp);
            intent.putExtra("pkg_name", context.getPackageName());
            intent.putExtra("app_name", "手机淘宝");
            intent.putExtra("class_name", NotificationPermissionUtil.class.getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
    }

    /**
     * The action resolves only on devices that ship an activity for it; elsewhere intentValid
     * returns false and the next candidate is used.
     */
    private static Intent getMeizuAppSecIntent(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("visa", "YOUR_VISA_KEY");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The "package:" data URI points the settings screen at this app's own detail page.
     */
    public static Intent getAndroidAppDetailSettingIntent(Context mContext) {
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.parse("package:" + mContext.getPackageName()));
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return localIntent;
    }

    /**
     * Last fallback: the list of all applications, not this app's page, so the user must find the
     * app there.
     */
    public static Intent getAndroidAppSettingsIntent() {
        Intent intent = new Intent("android.settings.APPLICATION_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * True only when at least one activity matches under MATCH_DEFAULT_ONLY; a null argument or a
     * failed query gives false.
     */
    public static boolean intentValid(Context context, Intent intent) {
        if (context != null && intent != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                boolean valid = activities.size() > 0;
                return valid;
            } catch (Throwable e) {
                LocalLog.e("NotificationPermissionUtil", e, new Object[]{"intentValid"});
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * True only if startActivity returned without throwing; an intent that does not resolve is
     * never started.
     */
    public static boolean startNotifyPermissionActivity(Context context, Intent intent) {
        boolean successful = false;
        if (!intentValid(context, intent)) {
            LocalLog.i("NotificationPermissionUtil", "startNotifyPermissionActivity intentValid");
            return successful;
        } else {
            try {
                context.startActivity(intent);
                successful = true;
                LocalLog.i("NotificationPermissionUtil", "startNotifyPermissionActivity intent" + intent.toString());
            } catch (Throwable e) {
                LocalLog.e("NotificationPermissionUtil", e, new Object[]{"startNotifyPermissionActivity"});
            }

            return successful;
        }
    }

    /**
     * Compares the stored code, -1 when none is stored, with the installed versionCode and saves
     * the new one on mismatch. Example: stored -1 and installed 100 return true and store 100, so
     * the next call returns false. Any failure returns false.
     */
    public static boolean appVersionChanged(Context context) {
        boolean isVersionChanged = false;

        try {
                int storedVersion = SharedPreferencesUtil.getIntSharedPreference(SP_APPVERSIONCODE, -1);

                PackageInfo packageInfo;
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (storedVersion != packageInfo.versionCode) {
                    saveAppVersionCode(context);
                    isVersionChanged = true;

            }
        } catch (Throwable e) {
            LocalLog.e("NotificationPermissionUtil", "appVersionChanged", e);
        }
        return isVersionChanged;
    }

    /**
     * Reads the version code from PackageInfo again instead of taking it from the caller.
     */
    private static void saveAppVersionCode(Context context) {
        try {
                PackageInfo packageInfo;
                int versionCode;
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
                SharedPreferencesUtil.addIntSharedPreference(SP_APPVERSIONCODE, versionCode);
                LocalLog.i("NotificationPermissionUtil", "saveAppVersionCode:" + versionCode);

        } catch (Throwable e) {
            LocalLog.e("NotificationPermissionUtil", "saveAppVersionCode", e);
        }

    }

    /**
     * Reads the ROM property "ro.build.version.opporom" by calling the hidden SystemProperties.get
     * through reflection. Returns null when the property is empty or the call fails.
     */
    private static String getOppoColosVersion() {
        Class<?>[] paramsTypeProject = new Class[]{String.class};
        String colosVersion = null;
        Object[] parameterProject = new Object[]{"ro.build.version.opporom"};

        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getDeclaredMethod("get", paramsTypeProject);
            String version = (String)method.invoke(cls, parameterProject);
            ALog.d("NotificationPermissionUtil", "get colosVersion version is:" + version);
            if (!TextUtils.isEmpty(version)) {
                return version;
            }
        } catch (Exception e) {
            ALog.e("NotificationPermissionUtil", " getEmuiVersion wrong", e, new Object[0]);
        }

        return colosVersion;
    }

    private static boolean isOppoColos30() {
        String colosVersion = getOppoColosVersion();
        if (TextUtils.isEmpty(colosVersion)) {
            return false;
        } else {
            // Any version string containing "3.0", for example "V3.0.0", counts as a match.
            return colosVersion.contains("3.0") ? true : false;
        }
    }
}
