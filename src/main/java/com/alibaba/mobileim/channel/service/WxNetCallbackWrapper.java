/*
 * Wraps a channel callback so that each successful response is first passed to InetPush, together
 * with the user id, business type and receive time, and then forwarded to the wrapped callback.
 * Failures are forwarded unchanged, and a null wrapped callback is allowed.
 */
package com.alibaba.mobileim.channel.service;

/**
 * 该回调用于处理一些后台的服务回调，可以在此处做一些统一处理
 */
public class WxNetCallbackWrapper implements IChannelCallback{
	
	private IChannelCallback mCallback;
	private int mBizType;
	private String mUserId;
	
	public WxNetCallbackWrapper(IChannelCallback callback, int bizType, String userId) {
		mCallback = callback;
		mBizType = bizType;
		mUserId = userId;
	}
	
	@Override
	public void responseSuccess(int cmdid, byte[] rspData) {
		long time = System.currentTimeMillis(); 
		InetPush.getInstance().doAction(mUserId, mBizType, cmdid, rspData, time);
 		if (mCallback != null) {
			mCallback.responseSuccess(cmdid, rspData);
		}
	}

	@Override
	public void responseFail(int cmdid, int errorCode, byte[] resultCode) {
		if (mCallback != null) {
			mCallback.responseFail(cmdid, errorCode, resultCode);
		}
	}

}
