/*
 * Helpers for log text and for finding the child service class name in the app's manifest
 * metadata, chosen by the setting's type and granted mode.
 */
package com.uc.process;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Locale;

import org.chromium.base.utils.MiscUtil;

public final class ServiceUtils {
    /**
     * 格式化提示消息
     * @param format 提示消息格式
     * @param args 参数
     * @return 格式化提示消息
     */
    static String formatMessage(final String format, final Object... args) {
        if (args == null || args.length == 0) {
            // With no args the format is returned untouched, so a stray percent sign is not
            // parsed.
            return format;
        }

        return String.format(Locale.getDefault(), format, args);
    }

    /**
     * 抽取Throwable
     */
    static Throwable extractThrowable(final Object[] args) {
        if (args == null || args.length == 0) {
            return null;
        }

        // Only the last argument is considered; a Throwable anywhere else in args is not found.
        final Object throwable = args[args.length - 1];
        if (!(throwable instanceof Throwable)) {
            return null;
        }

        return (Throwable) throwable;
    }

    /**
     * 获取Service类名
     */
    public static String getServiceClassName(final ServiceSetting settings) {
        try {
            final Context context = MiscUtil.getContext();
            final String packageName = context.getPackageName();
            final ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                String className = null;

                // GPU is checked first, so a GPU setting never uses the sandboxed keys. Non-GPU
                // settings pick the isolated key for modes 2 or 12 and the privileged key
                // otherwise.
                if (settings.forGPU()) {
                    className = applicationInfo.metaData.getString("org.chromium.content.browser.GPU_SERVICES_NAME");
                } else if (settings.isIsolated()) {
                    className = applicationInfo.metaData.getString("org.chromium.content.browser.SANDBOXED_SERVICES_NAME");
                } else {
                    className = applicationInfo.metaData.getString("org.chromium.content.browser.SANDBOXED_PRIVILEGED_SERVICES_NAME");
                }

                if (!TextUtils.isEmpty(className)) {
                    // A metadata value of "Foo" becomes "Foo0"; a missing or empty value falls
                    // through to null.
                    return className + "0";
                }
            }
        } catch (Throwable t) {
            // Lookup or context errors are logged and turned into null, the same result as a
            // missing value.
            SandboxLog.logErrorWithThrowable("ServiceUtils", "getServiceClassName failure - " + settings, t);
        }

        return null;
    }
}
