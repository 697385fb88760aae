/*
 * Lets a page query or install an emoticon pack by cid through the message box service and reports
 * the status as a page event. execute validates the JSON params and calls queryExpression. That
 * method fires one status event right away and, when a download finishes, another one later from
 * the listener.
 */
package com.taobao.tao.msgcenter.JSApi;

import android.os.IBinder;
import android.os.RemoteException;
import android.taobao.util.TaoLog;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.taobao.android.service.Services;
import com.taobao.tao.msgcenter.aidl.DownloadPackageListener;
import com.taobao.tao.msgcenter.aidl.IMessageBoxService;

import java.util.HashMap;

public class AMPEmoticonManageJsBridge extends WVApiPlugin {

	/**
	 * Overwritten on every execute call; the download listener reads it when it fires, so it
	 * reports to the most recently stored context.
	 */
	private WVCallBackContext wvCallBackContext;
	static String TAG = "AMPEmoticonManageJsBridge";

	@SuppressWarnings("unchecked")
	@Override
	public boolean execute(String action, String params,
			WVCallBackContext wvCallBackContext) {
		this.wvCallBackContext = wvCallBackContext;
		if ("queryPackStatus".equals(action) || "installPack".equals(action)) {
			HashMap<String, String> m = JSON
					.parseObject(params, HashMap.class);
			String cid = m.get("cid");
			String url = m.get("url");
			// A missing cid returns false without firing any event.
			if (cid == null) {
				return false;
			}
			boolean install = "installPack".equals(action);
			// The url is forwarded only for installPack and only when present; queryPackStatus
			// always passes null.
			queryExpression(cid, url != null && install ? url : null);
			return true;
		}
		return false;
	}

	private void queryExpression(String cid, String url) {
		// Stays 1 when no service instance is returned or when the remote call throws.
		int status = 1;
		try {
			IMessageBoxService mService = Services.a(mContext,
					IMessageBoxService.class);
			if (mService != null) {
				// The reported status is the service's return value minus 100, so a return of 103
				// is reported as 3.
				status = mService.queryPackage(cid, url,
						new DownloadPackageListener() {
							@Override
							public IBinder asBinder() {
								return null;
							}

							@Override
							public void onRecive(String id, int rate)
									throws RemoteException {

							}

							@Override
							public void onFinished(String id)
									throws RemoteException {
								HashMap<String, String> m = new HashMap<String, String>();
								m.put("cid", id);
								// A finished download is always reported with status 4, under the
								// same event name as the initial reply.
								m.put("status", "4");
								wvCallBackContext.fireEvent(
										"AMPEmoticonManageJsBridge.installPack.status",
										JSON.toJSONString(m));
							}

						}) - 100;
			} else {
				TaoLog.Logd(TAG, "can not bind to IMessageBoxService");
			}
		} catch (RemoteException e) {
		}

		HashMap<String, String> m = new HashMap<String, String>();
		m.put("cid", cid);
		m.put("status", "" + status);
		wvCallBackContext.fireEvent(
				"AMPEmoticonManageJsBridge.installPack.status",
				JSON.toJSONString(m));

	}
}
