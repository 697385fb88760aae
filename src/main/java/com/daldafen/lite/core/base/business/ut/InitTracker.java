/*
 * Runnable that initialises the UT analytics SDK for the given application when run. It passes the
 * version name, the configured TTID as the channel and the app key as the request-signing public
 * key.
 */
package com.daldafen.lite.core.base.business.ut;

import android.app.Application;

import com.daldafen.lite.core.base.business.config.BaseAppContext;
import com.daldafen.lite.core.base.business.config.ConfigManager;
import com.daldafen.lite.core.base.business.ut.trace.QnTrackUtil;

/**
 * 初始UT SDK Page轨迹
 */
public class InitTracker implements Runnable {
	private Application application;

	public InitTracker(Application application) {
		this.application = application;
	}

	@Override
	public void run() {
		QnTrackUtil.initUTAnalytics(application, BaseAppContext.getVersionName(), ConfigManager.getInstance().getAppTtid(), ConfigManager.getInstance().getAppKey());
	}
}
