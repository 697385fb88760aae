package com.jalvivio.messenger.sdk;

/**
 * Sends share requests to the messenger app.
 */
public interface IBulletApi {

	boolean isBulletAppInstalled();

	boolean isBulletAppSupport();

	boolean sendReq(BaseReq req);

	int getSdkVersion();
}
