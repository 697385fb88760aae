/*
 * Host application contract that supplies app identity, device details and a sync data directory.
 * Per biz code it gives the user id, trace id and channels, and it also exposes shared log, stat,
 * config and sync hooks.
 */
package com.taobao.messagesdkwrapper.syncsdk.host;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.syncsdk.model.UserID;

@Keep
public interface IHostApplication {

	/**
	 * The two values getDeviceType can return.
	 */
	int DEVICE_TYPE_H5 = 1;
	int DEVICE_TYPE_APP = 2;

	String getAppKey();

	String getAppName();

	String getAppVersion();

	String getDeviceId();

	int getDeviceType();

	String getSyncDataDir();

	String getFullLinkTraceID(String bizCode);

	String getCustomizedMtopSyncAPI();

	UserID getUserID(String bizCode);

	ISyncFullLink getSyncFullLink(String bizCode);

	IAccsChannel getAccsChannel(String bizCode);

	IMtopChannel getMtopChannel(String bizCode);

	IUTProxy getUTProxy();

	ILogProxy getLogProxy();

	ICommonConfig getCommonConfig();

	ISyncOpenPoint getSyncOpenPoint();

}
