/*
 * Implements the app-context interface as a stateless adapter. Each method forwards straight to
 * either the ConfigManager singleton or the static accessors of BaseAppContext, and the class
 * holds no state of its own. The one writer, updateEnvironment, sets the value on the same
 * ConfigManager singleton that getEnvironment reads.
 */
package com.daldafen.lite.core.base.service;

import android.app.Application;

import com.daldafen.lite.core.base.business.config.BaseAppContext;
import com.daldafen.lite.core.base.business.config.ConfigManager;
import com.daldafen.lite.core.base.library.IAppContextInfoService;

public class AppContextInfoServiceImpl implements IAppContextInfoService {

	@Override
	public String getAppkey() {
		return ConfigManager.getInstance().getAppKey();
	}

	@Override
	public String getAppGroup() {
		return ConfigManager.getInstance().getAppType();
	}

	@Override
	public int getEnvironment() {
		return ConfigManager.getInstance().getEnvironment();
	}

	@Override
	public Application getApplication() {
		return BaseAppContext.getApplication();
	}

	@Override
	public int getVersionCode() {
		return BaseAppContext.getVersionCode();
	}

	@Override
	public String getVersionName() {
		return BaseAppContext.getVersionName();
	}

	/**
	 * Reads the TTID from ConfigManager, while getAppMtlArtifactId below reads a TTID from
	 * BaseAppContext, so the two can come from different sources.
	 */
	@Override
	public String getTTID() {
		return ConfigManager.getInstance().getAppTtid();
	}

	@Override
	public String getNewLauncApp() {
		return BaseAppContext.getMiniAppRoot();

	}

	@Override
	public String getOldLauncApp() {
		return BaseAppContext.getBundleId();
	}

	@Override
	public String getAppBuildIdentity() {
		return BaseAppContext.getAppName();
	}

	@Override
	public boolean isMainProcess() {
		return BaseAppContext.isMainProcess();
	}

	/**
	 * Returns BaseAppContext's app key, not the ConfigManager key that getAppkey returns.
	 */
	@Override
	public String getAlipaySsoDesKey() {
		return BaseAppContext.getAppKey();
	}

	@Override
	public String getProcessName() {
		return BaseAppContext.getProcessName();
	}

	@Override
	public boolean isDebug() {
		return BaseAppContext.isDebug();
	}

	@Override
	public String getAppPackageName() {
		return ConfigManager.getInstance().getPackageName2();
	}

	@Override
	public void updateEnvironment(int env) {
		ConfigManager.getInstance().setEnvironment(env);
	}

	@Override
	public String getAppMtlArtifactId() {
		return BaseAppContext.getTtid();
	}

	@Override
	public String getAppUserAgent() {
		return BaseAppContext.getChannel();
	}

	/**
	 * Returns null for every caller, so callers must handle a missing channel id.
	 */
	@Override public String getChannelId() {
		return null;
	}
}
