/*
 * Wraps a caller's IWxCallback so that an HTTP response is checked for token expiry and, at most
 * once, the token is refreshed and the request repeated. Subclasses build and send the request in
 * execute and pass this object as the request's callback. onSuccess inspects the JSON reply, and
 * an expiry code leads to retry, which fetches a fresh token through WxNetAccountService, waits on
 * a lock shared by every callback of the same token type, then reruns execute and stores its bytes
 * in mData. Through run, an instance can be handed to a thread or executor.
 */
package com.alibaba.mobileim.account.token;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.WXGetWebTokenLock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.account.WxNetAccountService;
import com.taobao.message.datasdk.ext.wx.net.http.HttpTokenManager;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;
import com.alibaba.mobileim.common.WxConstant;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

/**
 * 获取token的类，由account以及相应的type生成，目前支持webToken和signToken两种。
 * 目前发送网络请求使用post和get两种方式。
 * 
 * 
 */
public abstract class HttpWebTokenCallback implements IWxCallback,Runnable {
	private static final String TAG = "HttpWebTokenCallback";
	private static final int TokenExpireError = 410;
	/**
	 * Result of the repeated request made by retry; subclasses return it from execute in place of
	 * the bytes from their first attempt.
	 */
	protected byte[] mData;

	protected String mAccount;
	private IWxCallback mCallback;
	private WxConstant.WXAppTokenType mTokenType;
	/**
	 * Set after the first retry, so a second expiry is reported as error code 1 instead of
	 * looping.
	 */
	private boolean isRetry;
	private WXGetWebTokenLock mLock;
	

	protected HttpWebTokenCallback(String account, WxConstant.WXAppTokenType type, IWxCallback callback) {
		mAccount = account;
		mCallback = callback;
		mTokenType = type;
		// The lock is looked up per token type, so webToken and signToken refreshes are
		// coordinated separately.
		mLock = WXGetWebTokenLock.getWXGetWebTokenLock(type);
	}

	@Override
	public void onSuccess(Object... result) {
		if (mCallback == null)
			return;
		// Replies that are not exactly one value are dropped without notifying the caller.
		if (result == null || result.length != 1)
			return;
		String data = (String) result[0];
		if (TextUtils.isEmpty(data)) {
			onError(0, "response is null");
			return;
		}
		try {
			JSONObject jsonobj = JSON.parseObject(data);
			// Example: a body with code 410 retries, code 500 with msg busy gives onError(500,
			// "busy"), and code 0 passes the raw string to the caller; data is preferred over msg
			// as the error text.
			if (jsonobj.containsKey("code")) {
			    int code = jsonobj.getIntValue("code");
				if (code != 200 && code != 0) {
					if (TokenExpireError == code) {
						retry();
						return;
					}
					String info = "";
					if (jsonobj.containsKey("data"))
						info = jsonobj.getString("data");
					else if (jsonobj.containsKey("msg"))
						info = jsonobj.getString("msg");
					onError(code, info);
				} else
					mCallback.onSuccess(data);
			} else if (jsonobj.containsKey("retCode")) {
			    int code = jsonobj.getIntValue("retCode");
				if (code != 0 && code != 200) {
					if (1 == code) {
						retry();
						return;
					}
					String info = "";
					if (jsonobj.containsKey("data"))
						info = jsonobj.getString("data");
					else if (jsonobj.containsKey("msg"))
						info = jsonobj.getString("msg");
					onError(code, info);
				} else
					mCallback.onSuccess(data);
			} else {
				mCallback.onSuccess(data);
			}
		} catch (JSONException e) {
			WxLog.w(TAG, "onSuccess", e);
			onError(0, "response is not valid json");
		}
	}

	@Override
	public void onError(int errCode, String info) {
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

	protected void retry() {
		if (isRetry) {
			onError(1, "ReqGetToken retry: is error ");
		} else {
			try {
				String keyAndToken[] = HttpTokenManager.getInstance().getSignKeyAndToken(mAccount);
				// A token request is sent only when doWait returns true or the cached sign key is
				// the placeholder dumyKey; otherwise execute reruns with whatever token is cached.
				if (mLock.doWait() || (keyAndToken != null && keyAndToken[0].equals("dumyKey"))) {
					WxLog.d(TAG, "ReqGetToken retry:" + getURL());
					WxNetAccountService.getInstance().getToken(mAccount, mTokenType.getValue(), null,
							new WXGetWebTokenCallback());
					// The inner callback calls doNotifyAll on both success and error, which
					// releases this wait.
					mLock.waitForNotify();
				}
			} catch (InterruptedException e) {
				WxLog.e(TAG, e.getMessage(), e);
			}
			// Set even after an interruption, so the repeated execute still happens only once.
			isRetry = true;
			mData = execute();
		}
	}

	/**
	 * Inside this class the name refers to this inner class, not to the top-level class of the
	 * same name in the package; it uses the outer instance's mAccount and mLock.
	 */
	private class WXGetWebTokenCallback implements IWxCallback {

		@Override
		public void onSuccess(Object... result) {
			if (result != null && result.length == 1) {
				ImRspGetToken token = (ImRspGetToken) result[0];
				if (token != null) {
					WxLog.v(TAG, "ReqGetToken retcode:" + token.getRetcode() + " token:" + token.getToken() + " type:"
							+ token.getType());
				}
				if (token != null) {
					String tokenStr = token.getToken();
					if (!TextUtils.isEmpty(tokenStr)) {
						try {
							JSONObject json = JSON.parseObject(tokenStr);
							// A web-token reply and a sign-key reply are told apart by their keys;
							// the sign form is stored only when an account is known.
							if (json.containsKey("wx_web_token")) {
								String key = json.getString("wx_web_token");
								int expire = json.getIntValue("expire");
								HttpTokenManager.getInstance().setWxWebToken(mAccount, key, expire);
							} else if (json.containsKey("uniqkey") && json.containsKey("token") && mAccount != null) {
								String uniqkey = json.getString("uniqkey");
								String wxToken = json.getString("token");
								int expire = json.getIntValue("expire");
								HttpTokenManager.getInstance().setSignKeyAndToken(mAccount, uniqkey, wxToken, expire);
							}
						} catch (JSONException e) {
							WxLog.e(TAG, e.getMessage(), e);
						}
					}
				}
			}
			// Notification happens even when the reply is empty or unparsable, so callers waiting
			// in retry are released.
			try {
				mLock.doNotifyAll();
			} catch (InterruptedException e) {
				WxLog.e(TAG, e.getMessage(), e);
			}
		}

		@Override
		public void onError(int status, String response) {
			WxLog.d(TAG, "ReqGetToken onError:" + status + " " + response);
			try {
				mLock.doNotifyAll();
			} catch (InterruptedException e) {
				WxLog.e(TAG, e.getMessage(), e);
			}
		}

		@Override
		public void onProgress(int progress) {

		}

	}

	protected abstract byte[] execute();

	protected abstract String getURL();

	@Override
	public void run() {
		// The returned bytes are discarded here; results reach the caller only through the wrapped
		// callback.
		execute();		
	}
}
