/*
 * Wraps a caller's IWxCallback and forwards errors unchanged. On success it passes the first
 * result, cast to String, on without parsing it. A null or empty result becomes error code 1.
 */
package com.taobao.message.datasdk.facade.bc.splitflow.remote;

import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;

/**
 *  split flow new
 * 
 *
 */
public class SplitFlowNewCallback implements IWxCallback {
	
	private IWxCallback resultCallback;

	public SplitFlowNewCallback(IWxCallback callback) {
		this.resultCallback = callback;
	}
	
	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onError(int errCode, String info) {
		if (this.resultCallback != null) {
			this.resultCallback.onError(errCode, info);
		}
	}

	@Override
	public void onSuccess(Object... result) {
		if (this.resultCallback == null) {
			return;
		}
		if ((result == null) || (result.length == 0)) {
			onError(1, "");
			return;
		}
		
		// Only result[0] is delivered and later elements are dropped. A first element that is not
		// a String throws ClassCastException here.
		this.resultCallback.onSuccess((String)result[0]);
	}

}
