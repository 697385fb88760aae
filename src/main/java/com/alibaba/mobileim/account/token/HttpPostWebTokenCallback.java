/*
 * Sends an HTTP POST, optionally with file parameters, carrying the account's web token, and
 * treats HTTP status 400 or 410 as an expired token. Unlike the GET variants, the constructor
 * keeps any wx_web_token already in the caller's params and inserts a placeholder only when that
 * entry is missing or empty; execute then overwrites it from the cache when an account is set.
 */
package com.alibaba.mobileim.account.token;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.http.HttpRequestPost;
import com.taobao.message.datasdk.ext.wx.net.http.HttpTokenManager;
import com.alibaba.mobileim.common.WxConstant;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.util.Map;

/**
 * 
 * HttpWebTokenCallback的子类. 获取web token. 用于POST方式的http请求
 */
public final class HttpPostWebTokenCallback extends HttpWebTokenCallback {
	private static final String TAG = "HttpPostWebTokenCallback";

	private Map<String, String> mParams;
	private Map<String, String> mFileParams;
	private String mUrl;

	public HttpPostWebTokenCallback(String account, String url, Map<String, String> params, IWxCallback callback) {
		// Form without file parameters; null is passed through to HttpRequestPost.
		this(account, url, params, null, callback);
	}

	public HttpPostWebTokenCallback(String account, String url, Map<String, String> params,
			Map<String, String> fileParams, IWxCallback callback) {
		super(account, WxConstant.WXAppTokenType.webToken, callback);
		mParams = params;
		mFileParams = fileParams;
		mUrl = url;
		//如果mParams没有wx_web_token字段，即说明缓存中没有webToken.
		//直接发送一个假的webToken，以此要求重新获取webToken
		if (TextUtils.isEmpty(mParams.get("wx_web_token"))) {
			mParams.put("wx_web_token", "wrongWebToken");
		}

	}

	@Override
	protected byte[] execute() {
		// execute之前调用是因为，execute会阻塞等待结果，并可以设置mData，
		// 这个数据不能被覆盖，所以获取token放在前面
		if (null != mAccount) {
			String webToken = HttpTokenManager.getInstance().getWxWebToken(mAccount);
			mParams.put("wx_web_token", webToken);
		}
		byte[] data = new HttpRequestPost(mParams, mFileParams, this, mUrl).execute();
		if (null != mData)
			return mData;
		return data;
	}

	@Override
	protected String getURL() {
		return mUrl;
	}

	/**
	 * 状态码410或400时视为token过期，重新获取token后重试
	 * 
	 */
	@Override
	public void onError(int status, String response) {
		// Example: status 500 goes to the caller, while 400 triggers one token refresh and a
		// repeated execute; a second expiry arrives as error code 1 from the base retry and is
		// forwarded.
		if (status != 410 && status != 400) {
			super.onError(status, response);
		} else {
			super.retry();
			WxLog.d(TAG, "token expiress, start retry.");
		}

	}

}
