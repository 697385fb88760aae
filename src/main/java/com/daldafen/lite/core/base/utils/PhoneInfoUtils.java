/*
 * Answers device-vendor questions from the Build constants and, for two checks, from the package
 * of the default home-screen activity. getBrandName maps known brands to localized display names
 * from string resources. The is... checks compare manufacturer or brand ignoring case, and
 * matchesDevice compares brand and optionally model. Nothing is cached, so the launcher lookup
 * queries the package manager on each call that reaches it.
 */
package com.daldafen.lite.core.base.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.daldafen.lite.core.base.R;
import com.daldafen.lite.core.base.business.config.BaseAppContext;

public class PhoneInfoUtils {

	/** 当前的品牌名 */
	public static String getBrandName() {
		String brandName;
		// The uppercased brand picks the case; an unlisted brand such as "acme" is returned as
		// "ACME" rather than as a resource string.
		String brand = Build.BRAND.toUpperCase();
		switch (brand) {
			case "HUAWEI":
				brandName = BaseAppContext.getApplication().getString(R.string.phone_info_huawei);
				break;
			case "HONOR":
				brandName = BaseAppContext.getApplication().getString(R.string.phone_info_huawei_honor);
				break;
			case "XIAOMI":
				brandName = BaseAppContext.getApplication().getString(R.string.phone_info_xiaomi);
				break;
			case "SAMSUNG":
				brandName = BaseAppContext.getApplication().getString(R.string.phone_info_samsung);
				break;
			case "MEIZU":
				brandName = BaseAppContext.getApplication().getString(R.string.phone_info_meizu);
				break;
			case "LENOVO":
				brandName = BaseAppContext.getApplication().getString(R.string.phone_info_lenovo);
				break;
			case "GIONEE":
				brandName = BaseAppContext.getApplication().getString(R.string.phone_info_gionee);
				break;
			case "ONEPLUS":
				brandName = BaseAppContext.getApplication().getString(R.string.phone_info_oneplus);
				break;
			case "LETV":
				brandName = BaseAppContext.getApplication().getString(R.string.phone_info_letv);
				break;
			default:
				brandName = brand;
				break;
		}
		return brandName;
	}

	private static String getHomeLauncherPackage() {
		// 获取桌面的包名
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo res = null;
		try {
			// Any failure here, including a null application, is swallowed and treated like no
			// resolved activity, so callers get null.
			res = BaseAppContext.getApplication().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		} catch (Throwable t) {
			// Nothing
		}
		if (res == null || res.activityInfo == null) {
			return null;
		}
		return res.activityInfo.packageName;
	}

	/**
	 * 判断是否为华为设备
	 */
	public static boolean isHuaweiLauncher() {
		// The launcher lookup runs only when the manufacturer does not match; a null launcher
		// package makes startsWithIgnoreCase return false, so the result is then false.
		return Build.MANUFACTURER.equalsIgnoreCase("huawei")
				|| StringUtils.startsWithIgnoreCase(PhoneInfoUtils.getHomeLauncherPackage(), "com.huawei");
	}

	/**
	 * 判断是否为Xiaomi设备
	 */
	public static boolean isXiaomiLauncher() {
		return Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")
				|| StringUtils.startsWithIgnoreCase(PhoneInfoUtils.getHomeLauncherPackage(), "com.miui");
	}

	public static boolean isVivoLauncher() {

		return Build.MANUFACTURER.equalsIgnoreCase("vivo");
	}

	/**
	 * Unlike the manufacturer-based checks, this check and isMEIZU test Build.BRAND.
	 */
	public static boolean isOPPO() {

		return Build.BRAND.equalsIgnoreCase("oppo");
	}

	public static boolean isSamsungLauncher() {

		return Build.MANUFACTURER.equalsIgnoreCase("Samsung");
	}

	public static boolean isMEIZU() {
		return Build.BRAND.equalsIgnoreCase("MEIZU");
	}

	/**
	 * 判断当前设备是否属于品牌设备
	 */
	public static boolean matchesDevice(final String brandName, final String modelName) {
		// A blank model name such as " " accepts every model of the brand; a null brand name
		// matches only when Build.BRAND is also null.
		return StringUtils.equalsIgnoreCaseSafe(Build.BRAND, brandName)
				&& (StringUtils.isBlank(modelName) || StringUtils.equalsIgnoreCaseSafe(Build.MODEL, modelName));
	}
}
