/*
 * Implements the share API against the app with package com.jalvivio.messenger. It reports whether
 * that app is installed and whether its versionCode reaches 118, and it sends a validated request
 * as an explicit Intent started for result. The application context and its PackageManager serve
 * the lookups, while the activity is held only weakly; once that activity is collected, sendReq
 * returns false.
 */
package com.jalvivio.messenger.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class BulletApiImpl implements IBulletApi {
	private Context context;
	private PackageManager packageManager;
	private WeakReference<Activity> activityRef;

	public BulletApiImpl(Activity activity) {
		context = activity.getApplicationContext();
		packageManager = context.getPackageManager();
		activityRef = new WeakReference<>(activity);
	}

	// 返回bullet 的versionCode，未安装时为 -1
	private int getBulletVersionCode() {
		return PackageUtils.getVersionCode(context, "com.jalvivio.messenger");
	}

	@Override
	public boolean isBulletAppInstalled() {
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo("com.jalvivio.messenger", 0);
			return packageInfo != null;
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		return false;
	}

	@Override
	public boolean isBulletAppSupport() {
		int versionCode = getBulletVersionCode();
		// A missing app gives -1, so it is never supported; versions 118 and above pass.
		return versionCode >= 118;
	}

	@Override
	@SuppressLint("WrongConstant")
	public boolean sendReq(BaseReq req) {
		if (activityRef == null) {
			throw new RuntimeException("you need call register(Activity) first");
		}

		if (!req.isValid()) {
			// An invalid request shows a short failure toast and sends nothing.
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			return false;
		}

		try {
			Activity activity = activityRef.get();
			if (activity != null) {
				Intent intent = new Intent("com.jalvivio.messenger.action.SHARE_LINK");
				intent.setPackage("com.jalvivio.messenger");
				intent.putExtras(req.toBundle());
				// The result comes back to this activity's onActivityResult with request code
				// 1901.
				activity.startActivityForResult(intent, 1901);
				return true;
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public int getSdkVersion() {
		return 1;
	}

}
