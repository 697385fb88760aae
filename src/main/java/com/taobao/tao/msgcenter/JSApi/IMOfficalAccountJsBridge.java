/*
 * Lets a page change the subscription and push settings of an official account through the message
 * box service. execute stores the callback and passes params to updateOfficialAccount. That method
 * validates the params, makes the remote call and answers through a listener whose success or
 * error arrives asynchronously.
 */
package com.taobao.tao.msgcenter.JSApi;

import android.os.IBinder;
import android.os.RemoteException;
import android.taobao.util.TaoLog;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.service.Services;
import com.taobao.tao.msgcenter.aidl.IMessageBoxService;
import com.taobao.tao.msgcenter.aidl.MessageBoxCommomListener;

/**
 * 手淘公众号订阅等相关接口
 * 包含：
 * 1.设置公众号免打扰,是否订阅(取消订阅)
 */
public class IMOfficalAccountJsBridge extends WVApiPlugin {

	/**
	 * Replaced on every execute call; the listener reads this field at the moment it fires.
	 */
	private WVCallBackContext wvCallBackContext;
	static String TAG = "IMOfficalAccountJsBridge";

	@SuppressWarnings("unchecked")
	@Override
	public boolean execute(String action, String params,WVCallBackContext wvCallBackContext) {
		this.wvCallBackContext = wvCallBackContext;
		if ("updateOfficalAccount".equals(action)) {
			updateOfficialAccount(params);
			return true;
		} 
		return false;
	}

	/**
	 *设置公众号免打扰,是否订阅(取消订阅)
	 * @param params
	 */
	private void updateOfficialAccount(String params) {
		JSONObject m = null;
		try {
			m = JSON.parseObject(params);
			// messageTypeId is required, and at least one of isSubscribe and isPush must be
			// non-empty.
			if (TextUtils.isEmpty(m.getString("messageTypeId"))||(TextUtils.isEmpty(m.getString("isSubscribe"))&&TextUtils.isEmpty(m.getString("isPush")))) {
				wvCallBackContext.error("params empty error");
				return;
			}
		} catch (Exception e) {
			wvCallBackContext.error("params parse error");
			return;
		}

		try {
			IMessageBoxService mService = Services.a(mContext,IMessageBoxService.class);
			if (mService != null) {
				// A missing isSubscribe or isPush defaults to true, so sending only isPush as
				// false turns push off while keeping the account subscribed.
				mService.updateOfficialAccount(m.getString("messageTypeId"),m.getBoolean("isSubscribe")==null||m.getBoolean("isSubscribe").booleanValue(), m.getBoolean("isPush")!=null?m.getBoolean("isPush").booleanValue():true, new MessageBoxCommomListener(){  
	            	 
				    @Override  
		            public void onSuccess(String messageType, long msgRowId, String extra) throws RemoteException {  
				    	// The page gets its reply only here or in OnError, not when the remote
				    	// call returns.
				    	wvCallBackContext.success();
		            }  
		            @Override  
		            public void OnError(String messageType, String errorCode, String extra) throws RemoteException {  
		               //后台出错
		            	wvCallBackContext.error(errorCode);
		            }

					@Override
					public IBinder asBinder() {
						return null;
					}  
		        }); 
			} else {
				// With no service instance the page gets an error immediately and no listener is
				// registered.
				wvCallBackContext.error("updateOfficialAccount bind aidl service error");
				TaoLog.Logd(TAG, "can not bind to IMessageBoxService");
			}
		} catch (RemoteException e) {
			wvCallBackContext.error("updateOfficialAccount aidl call error");
		}
	}


}
