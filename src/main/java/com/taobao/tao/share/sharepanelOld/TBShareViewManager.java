/*
 * Decides how a share is presented for a list of channels and routes the user's choice. With one
 * channel and needPreLoad equal to 1 it runs that channel at once. Otherwise it creates a
 * TBShareView and, unless the closeAsynRequest config turns it off, first fetches per-business
 * settings over mtop before showing the panel. Every panel action passes through viewListener to
 * viewManagerListener, which ends the session through TBShareListener or hands the action to
 * ShareActionHandler. shareView holds the current panel, and replacing or clearing it makes
 * pending request callbacks drop their result.
 */
package com.taobao.tao.share.sharepanelOld;

import android.os.Handler;
import android.text.TextUtils;

import com.taobao.share.config.ShareConfig;
import com.taobao.share.content.ShareContentManager;
import com.taobao.statistic.TBS;
import com.taobao.tao.handler.ShareActionHandler;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tao.share.sharepanel.model.ShareChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ReflectUtil;

public class TBShareViewManager {
	private TBShareView shareView;

	public void setListener(TBShareListener listener) {
		this.shareListener = listener;
	}

	private TBShareListener shareListener;

	/**
	 * Dismisses and forgets the current panel; clearing the field also invalidates any request
	 * still in flight for it.
	 */
	public void dismissShareView() {
		if (shareView != null) {
			shareView.dismiss();
			shareView = null;
		}

	}

	/**
	 * Any earlier panel is closed first, so only one is held at a time.
	 */
	public void show(final ArrayList<ShareChannelInfo> datas, int needPreLoad) {
		dismissShareView();
		// 只有一个渠道时直接分享，不展示面板
		if (datas.size() == 1 && needPreLoad == 1) {
			// The channel value goes through the same routing as a panel tap, so it reaches
			// ShareActionHandler unless it is empty or "close".
			viewListener.doAction(datas.get(0).getTargetValue(), null);
			int type = datas.get(0).getType();
			//延时处理
			if (type == 2) {
				// new Handler() binds to the calling thread's looper, so that thread must have
				// one. For type 2 the showing flag stays set for 2000 ms; other types clear it at
				// once.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ShareContentManager.getInstance().setShowing(false);
					}
				}, 2000);
			} else {
				ShareContentManager.getInstance().setShowing(false);
			}
		} else {
			String bizID = ShareContentManager.getInstance().getContent().businessId;
			shareView = new TBShareView(ShareContentManager.getInstance().getActivityReference());
			// The config defaults to "false", so the remote request runs unless turned off; any
			// other value shows the panel at once with its default parameters.
			if ("false".equals(ShareConfig.getConfig("closeAsynRequest", "false"))) {
				requestBizIdConfig(datas, bizID);
			} else {
				showLocalShareView(datas, bizID);
			}

		}

	}



	private void requestBizIdConfig(final ArrayList<ShareChannelInfo> datas, final String bizID) {

		MtopRequest mtopRequest = new MtopRequest(); //创建mtopRequest对象
		mtopRequest.setApiName("mtop.taobao.sharepassword.getBizIdConfig");//接口名
		mtopRequest.setVersion("1.0");      //接口版本号
		mtopRequest.setNeedEcode(false);  //是否需要鉴权
		mtopRequest.setNeedSession(false);//是否需要sessionId
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("bizId", bizID);
		mtopRequest.setData(ReflectUtil.converMapToDataStr(dataMap));
		// Captured so the callbacks can tell whether the panel they were made for is still the
		// current one.
		final TBShareView requestView = shareView;
		IRemoteBaseListener mtopListener = new IRemoteBaseListener() {
			@Override
			public void onSuccess(int id, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
				// A late response that arrives after dismissShareView or a newer show() is
				// discarded, because shareView no longer matches.
				if (requestView != shareView) {
					return;
				}
				if (mtopResponse != null) {
					if (mtopResponse.getDataJsonObject() != null) {
						String needContacts = mtopResponse.getDataJsonObject().optString("needContacts");
						String taoLongPicCode = mtopResponse.getDataJsonObject().optString("taoLongPicCode");
						String isSuperUser = mtopResponse.getDataJsonObject().optString("isSuperUser", "0");
						// Matched case-insensitively: only "gen3Code" is kept, and any other or
						// missing value becomes "qrcode"; isSuperUser defaults to "0".
						if ("gen3Code".toLowerCase().equals(taoLongPicCode.toLowerCase())) {
							shareView.setParams(needContacts, "gen3Code", isSuperUser);
						} else {
							shareView.setParams(needContacts, "qrcode", isSuperUser);
						}
					}
				}
				// The panel is shown whatever the response held, and the error callbacks below
				// show it too with default parameters, so a failed request still opens the panel.
				showLocalShareView(datas, bizID);

			}

			@Override
			public void onError(int id, MtopResponse mtopResponse, Object o) {
				if (requestView != shareView) {
					return;
				}
				showLocalShareView(datas, bizID);

			}

			@Override
			public void onSystemError(int id, MtopResponse mtopResponse, Object o) {
				if (requestView != shareView) {
					return;
				}
				showLocalShareView(datas, bizID);

			}
		};
		// The config value is in seconds and is converted to milliseconds; for example "2.5" gives
		// 2500. An unparsable value leaves 1000 ms.
		String temp = ShareConfig.getConfig("share_bizid_timeout_seconds", "1000");
		int timeout = 1000;
		try {
			Float timeoutSeconds = Float.valueOf(temp);
			timeout = (int) (timeoutSeconds * 1000);
		} catch (Exception ex) {

		}
		RemoteBusiness mtopBuilder = RemoteBusiness.build(mtopRequest);
		mtopBuilder.setConnectionTimeoutMilliSecond(timeout);
		mtopBuilder.addListener(mtopListener);

		mtopBuilder.startRequest();
	}

	// show中会用到的方法
	private void showLocalShareView(final ArrayList<ShareChannelInfo> datas, String bizID) {
		if (shareView != null) {

			shareView.show(viewListener, datas);
			Properties p = new Properties();
			if (!TextUtils.isEmpty(bizID)) {
				p.put("bizID", bizID);
			}
			TBS.Ext.commitEvent("ShowShareView", p);
			TBS.Ext.commitEventEnd("ShareLoadTime", null);
		}
	}

	/**
	 * An empty action or "close" ends the session through onShowFinish; any other value is treated
	 * as a channel to share to.
	 */
	private TBShareViewManagerListener viewManagerListener = new TBShareViewManagerListener() {
		@Override
		public void didViewClick(String bizId, Map<String, String> params) {
			if (TextUtils.isEmpty(bizId)) {
				if (shareListener != null) {
					shareListener.onShowFinish();
				}
				return;
			}
			if ("close".equals(bizId)) {
				if (shareListener != null) {
					shareListener.onShowFinish();
				}

			} else {
				new ShareActionHandler().handleAction(bizId, params, null);
			}

		}
	};


	// 转发给 viewManagerListener
	private TBShareViewListener viewListener = new TBShareViewListener() {

		@Override
		public void doAction(String bizId, Map<String, String> params) {
			viewManagerListener.didViewClick(bizId, params);
		}
	};

	/**
	 * Notified when the share panel session ends.
	 */
	public interface TBShareListener {
		void onShowFinish();
	}

}
