/*
 * Sends a signed HTTP POST for an account, using the signToken type so that a refresh on retry
 * fetches a sign key and token rather than a web token.
 */
package com.alibaba.mobileim.account.token;

import com.alibaba.mobileim.channel.http.HttpRequestPost;
import com.alibaba.mobileim.common.WxConstant;
import com.alibaba.mobileim.common.utils.WXUtil;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;

import java.util.Map;

/**
 * 
 * HttpWebTokenCallback的子类. 获取signed token. 用于带签名的POST请求
 */
public class HttpPostSignWebTokenCallback extends HttpWebTokenCallback {

	private Map<String, String> mParams;
	private String mUrl;

	public HttpPostSignWebTokenCallback(String account, String url, Map<String, String> params, IWxCallback callback) {
		super(account, WxConstant.WXAppTokenType.signToken, callback);
		mParams = params;
		mUrl = url;
	}

	@Override
	protected byte[] execute() {
		// execute之前调用是因为，execute会阻塞等待结果，并可以设置mData，
		// 这个数据不能被覆盖，所以获取token放在前面
		if (null != mAccount)
			mParams = WXUtil.getSignedHttpParam(mAccount, mParams);
		byte[] data = new HttpRequestPost(mParams, null, this, mUrl).execute();
		if (null != mData)
			return mData;
		return data;
	}

	@Override
	protected String getURL() {
		return mUrl;
	}

}
