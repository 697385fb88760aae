/*
 * Sends an HTTP GET that carries the account's web token as the wx_web_token parameter, and routes
 * the response through the token check and retry logic of HttpWebTokenCallback. The constructor
 * seeds the caller's params map with the cached token or a placeholder, and execute overwrites
 * that value from the cache right before each attempt.
 */
package com.alibaba.mobileim.account.token;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.net.http.HttpRequestGet;
import com.taobao.message.datasdk.ext.wx.net.http.HttpTokenManager;
import com.alibaba.mobileim.common.WxConstant;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;

import java.util.Map;

/**
 * 
 * HttpWebTokenCallback的子类. 获取web token. 用于GET方式的http请求
 */
public class HttpGetWebTokenCallback extends HttpWebTokenCallback {

	private String mUrl;
	private Map<String, String> mParams;

	public HttpGetWebTokenCallback(String account, String url, Map<String, String> params, IWxCallback callback) {
		super(account, WxConstant.WXAppTokenType.webToken, callback);
		mUrl = url;
		mParams = params;
		if (null != mAccount) {
			String webToken = HttpTokenManager.getInstance().getWxWebToken(mAccount);

			//如果缓存的有webToken,直接使用这个webToken
			if (TextUtils.isEmpty(webToken)) {
				//没有可用的token,发送一个假的token,以此要求重新获取token
				mParams.put("wx_web_token", "wrongWebToken");
			} else {
				mParams.put("wx_web_token", webToken);
			}
		}
	}

	@Override
	public byte[] execute() {
		// execute之前调用是因为，execute会阻塞等待结果，并可以设置mData，
		// 这个数据不能被覆盖，所以获取token放在前面
		if (null != mAccount) {
			String webToken = HttpTokenManager.getInstance().getWxWebToken(mAccount);
			mParams.put("wx_web_token", webToken);
		}
		byte[] data = new HttpRequestGet(mUrl, mParams, this).execute();
		// If a retry ran during the request, mData holds the result of the repeated attempt and is
		// returned instead.
		if (null != mData)
			return mData;
		return data;
	}

	@Override
	protected String getURL() {
		return mUrl;
	}

}
