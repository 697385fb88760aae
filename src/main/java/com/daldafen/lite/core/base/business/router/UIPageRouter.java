/*
 * Builds an implicit VIEW intent for a page ID on a fixed custom-scheme URI, limited to this app's
 * package, and starts it; both start methods go through buildIntent, so the URI shape, extras and
 * task flag are set in one place.
 */
package com.daldafen.lite.core.base.business.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

/**
 * 页面路由器：实现页面跳转
 *
 */
public class UIPageRouter {
	public static Intent buildIntent(Context context, String pageID, Bundle bundle) {
		// daldafen://lite.app.example/{pageID}
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("daldafen").authority("lite.app.example").appendPath(pageID);
		Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
		intent.setPackage(context.getPackageName());
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context without NEW_TASK makes Android
			// throw, so the flag is added there.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
		if (resolveInfo == null) {
			String message = "Activity不存在或未注册: " + pageID;
			Throwable throwable = new Throwable("please check manifest if activity path is set.");
		}

		return intent;
	}

	public static void startPage(Context context, String pageID, Bundle bundle) {
		context.startActivity(buildIntent(context, pageID, bundle));
	}

	public static void startPageForResult(Activity context, String pageID, int requestCode, Bundle bundle) {
		try {
			context.startActivityForResult(buildIntent(context, pageID, bundle), requestCode);
		} catch (Throwable t) {
		}
	}

}
