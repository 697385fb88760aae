/*
 * Base class for requests sent over the socket channel. A subclass implements internalRequest to
 * build its parameter string and pass it to requestImpl, and getCmdId to give the command number.
 * requestImpl hands the request to CloudTcpSocketChannel.request with this object as the callback.
 * The replies then come back through onSuccess, onError and onProgress, which pass them on to the
 * caller's callback when one was given.
 */
package com.alibaba.mobileim.channel.tcp;

import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.Base64Util;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

/**
 * 该类为漫游消息请求的基类
 * 
 */
public abstract class BaseCloudRequest implements IWxCallback {
	/**
	 * Static, so every constructor call overwrites it for all instances; log lines carry the
	 * simple name of the most recently constructed subclass.
	 */
	protected static String TAG = "BaseCloudRequest";
	protected String account;
	protected IWxCallback mCallback;
    protected int mAppId;

	public BaseCloudRequest(String account,IWxCallback callback) {
		this.account = account;
		this.mCallback = callback;
		// Read once at construction and kept for the life of the request.
		mAppId = SysUtil.getAppId();
		TAG = getClass().getSimpleName();
	}
	/**
	 * 发起请求
	 */
	public void request() {
		internalRequest();
	}

	/**
	 * 发起请求
	 */
	protected abstract void internalRequest();
	
	/**
	 * Uses getCmdId twice, once for the log and once for the send, so a subclass should return a
	 * stable value.
	 */
	protected void requestImpl(String param){
		WxLog.d(TAG, "param:"+param +" cmd:"+getCmdId());
		CloudTcpSocketChannel.request(account, this, getCmdId(),param);
		
	}

	@Override
	public void onSuccess(Object... result) {
		if (mCallback != null) {
			mCallback.onSuccess(result);
		}
	}

	@Override
	public void onError(int errCode, String info) {
		WxLog.e(TAG, "onError: "+errCode + " info:"+info);
		if (mCallback != null) {
			mCallback.onError(errCode, info);
		}
	}

	@Override
	public void onProgress(int progress) {
		if (mCallback != null) {
			mCallback.onProgress(progress);
		}
	}
	
	/**
	 * 返回请求对应的命令号，在requestImpl中使用
	 */
	protected abstract int getCmdId();
    
    protected String getActor(){
    	// Maps the account with hupanIdToTbId, then passes the result to
    	// Base64Util.fetchEcodeLongUserId.
    	return Base64Util.fetchEcodeLongUserId(AccountUtils.hupanIdToTbId(account));
    }
}
