/*
 * Receives the reply to a token request, saves the token it carries in HttpTokenManager, and then
 * tells the wrapped callback that the request finished. The token string is JSON: a wx_web_token
 * entry is stored as the account's web token, while uniqkey plus token entries are stored as a
 * sign key and token pair, each with its expire value.
 */
package com.alibaba.mobileim.account.token;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.net.http.HttpTokenManager;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;

/**
 * 
 * 获取token的回调. 将返回的webToken或signKey与token保存到HttpTokenManager
 */
public class WXGetWebTokenCallback implements IWxCallback {

	private IWxCallback mCallback;
	private String mAccount;

	public WXGetWebTokenCallback(String account, IWxCallback callback) {
		mCallback = callback;
		mAccount = account;
	}

	@Override
	public void onSuccess(Object... result) {
		if (result != null && result.length == 1) {
			ImRspGetToken token = (ImRspGetToken) result[0];
			if (token != null) {
				String tokenStr = token.getToken();
				if (!TextUtils.isEmpty(tokenStr)) {
					try {
						JSONObject json = JSON.parseObject(tokenStr);
						if (json != null) {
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
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}
			}
		}
		if (mCallback != null) {
			// Called with no arguments, even when nothing was stored, for example after an empty
			// token string or a JSON parse failure, so the caller has to read the token back from
			// HttpTokenManager.
			mCallback.onSuccess();
		}
	}

	
	@Override
	public void onProgress(int progress) {
		
	}

	@Override
	public void onError(int status, String response) {
		// Errors are forwarded unchanged and nothing is written to the token cache.
		if (mCallback != null) {
			mCallback.onError(status, response);
		}

	}

}
