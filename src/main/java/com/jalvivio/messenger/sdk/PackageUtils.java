/*
 * Reads an installed package's versionCode through PackageManager and returns -1 when the package
 * is not found, which callers treat as not installed.
 */
package com.jalvivio.messenger.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

final class PackageUtils {

	public static int getVersionCode(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException ignored) {
			return -1;
		}
	}

}
