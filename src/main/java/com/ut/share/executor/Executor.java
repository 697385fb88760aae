/*
 * An abstract base for platform sharers: a subclass supplies doShare with or without a handler,
 * and the share methods run it, turn any thrown exception into a logged false result, and drop the
 * held context once a share ends. Data reaches a share only through setData before share is
 * called.
 */
package com.ut.share.executor;

import android.content.Context;
import android.util.Log;

import com.ut.share.SharePlatform;
import com.ut.share.component.IShareHandler;
import com.ut.share.data.ShareData;

public abstract class Executor {

	protected SharePlatform mSpt;
	protected Context mContext;
	protected ShareData mShareData;

	public Executor(Context context, SharePlatform spt) {
		mContext = context;
		mSpt = spt;
	}

	public SharePlatform getSharePlatform() {
		return mSpt;
	}

	public void setData(ShareData data) {
		mShareData = data;
	}

	public boolean share() {
		beforeShare();
		try {
			if (doShare()) {
				mContext = null;
				return true;
			}
		} catch (Exception e) {
			Log.e("Executor", "doShare fail", e);
		}
		mContext = null;
		return false;
	}

	public boolean share(IShareHandler handler) {
		beforeShare();
		try {
			if (handler != null) {
				if (doShare(handler)) {
					mContext = null;
					return true;
				}
			} else {
				// A null handler falls back to the handler-less share, which also clears the
				// context.
				return share();
			}
		} catch (Exception e) {
			Log.e("Executor", "doShare fail", e);
		}
		mContext = null;
		return false;
	}

	private void beforeShare() {

	}

	protected abstract boolean doShare(IShareHandler handler);

	protected abstract boolean doShare();

	public abstract boolean isDirectly();
}
