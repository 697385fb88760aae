/*
 * Adapts the raw socket reply to the caller's callback. It checks that exactly one ImRspCommoncmd
 * with a non-empty response string arrived and forwards only that string. Any other shape becomes
 * onError with code 0. The request parameters are kept only so they can be quoted in log and error
 * text.
 */
package com.alibaba.mobileim.channel.tcp;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.itf.mimsc.ImRspCommoncmd;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

public class CloudTcpChannelCallback implements IWxCallback {

	private static final String TAG = "CloudTcpChannelCallback";
	private IWxCallback mCallback;
	/**
	 * Used only in log messages and in the error text of the first failure branch.
	 */
	private String mReqParam;
	

	public CloudTcpChannelCallback(IWxCallback callback,String reqParam) {
		mCallback = callback;
		mReqParam = reqParam;
	}

	@Override
	public void onSuccess(Object... result) {
        // A null result or a length other than one is treated as a failure, not as an empty
        // success.
        if(result==null || result.length != 1){
            WxLog.e(TAG,"result is err:"+mReqParam);
            if(mCallback != null){
                mCallback.onError(0,"result error:"+mReqParam);
            }
            return;
        }
        if(result[0] instanceof ImRspCommoncmd){
            ImRspCommoncmd commoncmd = (ImRspCommoncmd)result[0];
            // An empty response body is reported as an error even when the reply object arrived
            // correctly.
            if(TextUtils.isEmpty(commoncmd.getRsp())){
                WxLog.e(TAG," onSuccess rsp getRsp is empty:"+mReqParam);
                if(mCallback != null){
                    mCallback.onError(0,"rsp getRsp is empty");
                }
                return;
            }
            // A non-zero return code is only logged; the response is still forwarded to onSuccess.
            if(commoncmd.getRetcode() != 0){
                WxLog.e(TAG,"onSuccess rsp retcode is "+commoncmd.getRetcode()+" "+ mReqParam);
            }
            if(mCallback != null){
                // The caller receives a single String argument, not the ImRspCommoncmd wrapper.
                mCallback.onSuccess(commoncmd.getRsp());
            }
        }else{
            WxLog.e(TAG,"onSuccess result type is err:"+mReqParam);
            if(mCallback != null){
                mCallback.onError(0,"result type is err");
            }
        }
	}

	@Override
	public void onError(int errCode, String info) {
		WxLog.e(TAG,"CloudTcpChannelCallback.onError"+"  is err: code is "+errCode+"info "+info);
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

}
