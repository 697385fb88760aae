/*
 * Supplies app identity values: the appkey from SDKConfig, the display label of the application
 * behind the context from Globals.a(), and the ttid and version strings from TaoPackageInfo.a()
 * and b().
 */
package com.ali.adapt.impl.content;

import android.content.Context;
import android.taobao.common.SDKConfig;

import com.ali.adapt.api.content.AliAppInfo;
import com.taobao.tao.Globals;
import com.taobao.tao.TaoPackageInfo;

public class AliAppInfoImpl implements AliAppInfo {

	@Override
	public String appkey() {
		return SDKConfig.getInstance().getGlobalAppkey();
	}

	/**
	 * Resolves the application's label through the package manager and returns it as a String.
	 */
	private static String appLabel(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	@Override
	public String name() {
		return appLabel(Globals.a());
	}

	@Override
	public String ttid() {
		return TaoPackageInfo.a();
	}

	@Override
	public String version() {
		return TaoPackageInfo.b();
	}

}
