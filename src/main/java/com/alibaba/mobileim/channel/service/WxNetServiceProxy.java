/*
 * Sends packed requests through InetIO on the shared thread pool, so asyncCall returns before the
 * request goes out. A null payload fails at once on the calling thread with error code 0. For a
 * fixed set of command ids, the callback is wrapped in WxNetCallbackWrapper so their replies also
 * reach InetPush.
 */
package com.alibaba.mobileim.channel.service;

import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;

/**
 * 转发socket请求类，在线程池中发起请求，并做了一些统一回调处理
 */
public class WxNetServiceProxy {

	private static final String TAG = "WXServiceProxy";

	private WxNetServiceProxy() {}

	private static class WxNetServiceProxyHolder {
		static WxNetServiceProxy instance = new WxNetServiceProxy();
	}

	public static WxNetServiceProxy getInstance() {
		return WxNetServiceProxyHolder.instance;
	}

	//在线程池中异步发起请求
	public void asyncCall(final String userId, final int cmdid, final byte[] reqParam, final int timeout, final int appId, final int bizType, final IChannelCallback callback) {
		if(reqParam == null) {
			WxLog.w(TAG, "reqParam is null, cmdid:" + cmdid);
			if(callback != null) {
				try {
					// Any exception from the callback is logged, so it does not reach the caller
					// of asyncCall.
					callback.responseFail(cmdid, 0, reqParam);
				} catch (Exception e) {
					WxLog.e(TAG, "asyncCall", e);
				}
			}
			return;
		}

		ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
			@Override
			public void execute() {
			try {
				// The wrapper is chosen on the pool thread. If InetIO throws, the error is only
				// logged and the callback is not told.
				InetIO.getInstance().asyncCall(userId, cmdid, reqParam, timeout, appId, bizType, getCallbackWrapper(userId, cmdid, bizType, callback));
			} catch (Exception e) {
				WxLog.e(TAG, "asyncCall", e);
			}
			}
		});
	}

	//以下命令的回调需要经过统一处理
	private IChannelCallback getCallbackWrapper(String userId, int cmdid, int bizType, IChannelCallback callback) {
		// Only these five command ids are wrapped. Every other id gets the caller's callback
		// unchanged.
		switch (cmdid) {
		case 16777245:
		case 16777745:
		case 67108865:
		case 16777332:
		case 16777345:
			return new WxNetCallbackWrapper(callback, bizType, userId);
		default:
			return callback;
		}
	}
}
