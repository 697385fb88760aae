package com.jalvivio.messenger.sdk;

import android.app.Activity;

public final class BulletApiFactory {

	private BulletApiFactory() {
	}

	/**
	 * @param activity
	 *            {@link IBulletApi#sendReq(BaseReq)} will be invoked by {@link Activity#startActivityForResult(Intent,
	 *            int)}
	 */
	public static IBulletApi createBulletApi(Activity activity) {
		// Each call returns a new instance holding only a weak reference to the activity.
		return new BulletApiImpl(activity);
	}

}
