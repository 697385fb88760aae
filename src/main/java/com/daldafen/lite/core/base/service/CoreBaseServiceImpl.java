/*
 * Implements the core base service by delegating each call to a shared helper: UIPageRouter for
 * page navigation and intents, ActivityTaskMgr for the activity stack, ToastCompat for toasts,
 * MD5Util for hashing and the crash reporter singleton for the user nick. The class keeps no
 * fields, so every call reads or writes state held by those helpers.
 */
package com.daldafen.lite.core.base.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.daldafen.lite.core.base.business.router.UIPageRouter;
import com.daldafen.lite.core.base.business.task.ActivityTaskMgr;
import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.core.base.utils.MD5Util;
import com.daldafen.lite.core.base.utils.ToastCompat;
import com.taobao.application.common.ApmManager;
import com.taobao.application.common.IAppPreferences;

import java.util.List;

public class CoreBaseServiceImpl implements ICoreBaseService {
	@Override
	public Intent createIntent(Context context, String url, Bundle bundle) {
		return UIPageRouter.buildIntent(context, url, bundle);
	}

	@Override
	public void startActivity(Context context, String url, Bundle bundle) {
		UIPageRouter.startPage(context, url, bundle);
	}

	@Override
	public void startActivityForResult(Activity activity, String url, int requestCode, Bundle bundle) {
		UIPageRouter.startPageForResult(activity, url, requestCode, bundle);
	}

	@Override
	public void setCrashReportUserNick(String userNick) {
		MotuCrashReporter.getInstance().setUserNick(userNick);
	}

	/**
	 * A fresh ToastCompat per call means no toast object is reused between calls, and period is
	 * passed through as the toast duration.
	 */
	@Override
	public void showToast(Context context, CharSequence message, int period) {
		new ToastCompat().show(context, message, period);
	}

	@Override
	public Activity getTopActivity() {
		return ActivityTaskMgr.getInstance().getTopActivity();
	}

	@Override
	public List<Activity> getActivityList() {
		return ActivityTaskMgr.getInstance().getActivities();
	}

	@Override
	public String getMD5String(String s) {
		return MD5Util.md5Hex(s);
	}

	/**
	 * If no preferences object is returned, the app counts as in the background; if the key is
	 * absent, it counts as in the foreground.
	 */
	@Override
	public boolean isInBackground() {
		IAppPreferences appPreferences = ApmManager.a();
		return null == appPreferences || appPreferences.getBoolean("isInBackground", false);
	}

	@Override
	public void uttracker() {
	}
}
