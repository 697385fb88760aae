/*
 * Downloads a resource over HTTP GET with the account's web token added to the query parameters,
 * either into memory through execute or into a destination file through requestBigResource.
 * Construction puts the cached token, or a placeholder when none is cached, into the caller's
 * params map, and each request reads the cache again just before sending. The request object
 * reports back to this instance, so the retry path inherited from HttpWebTokenCallback can refresh
 * the token and store a replacement result in mData.
 */
package com.alibaba.mobileim.account.token;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.net.http.HttpRequestGet;
import com.taobao.message.datasdk.ext.wx.net.http.HttpTokenManager;
import com.alibaba.mobileim.common.WxConstant;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.util.Map;

/**
 * 
 * HttpWebTokenCallback的子类. 获取web token. 用于网络资源下载
 */
public class HttpDownloadWebTokenCallback extends HttpWebTokenCallback {
	private static final String TAG = "HttpDownloadWebTokenCallback";

	private String mUrl;
	private Map<String, String> mParams;
	/**
	 * Set only by the big-file constructor; it stays null for the small-file one.
	 */
	private String mDestFile;

	/**
	 * 构造一个小文件下载的http请求
	 * 
	 * @param account
	 * @param url
	 * @param params
	 * @param callback
	 */
	public HttpDownloadWebTokenCallback(String account, String url, Map<String, String> params, IWxCallback callback) {
		super(account, WxConstant.WXAppTokenType.webToken, callback);
		commonConstruct(url, params);
	}

	/**
	 * 构造一个大文件下载的http请求
	 * 
	 * @param account
	 * @param url
	 * @param destFile
	 * @param params
	 * @param callback
	 */
	public HttpDownloadWebTokenCallback(String account, String url, String destFile, Map<String, String> params,
			IWxCallback callback) {
		super(account, WxConstant.WXAppTokenType.webToken, callback);
		commonConstruct(url, params);
		mDestFile = destFile;
	}

	private void commonConstruct(String url, Map<String, String> params) {
		mUrl = url;
		// The caller's map is kept and written into, so it must be non-null and mutable when an
		// account is given.
		mParams = params;
		// With a null account no token is added and the params are sent as given.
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
		WxLog.i(TAG, "commonConstruct " + url);
	}

	@Override
	public byte[] execute() {
		WxLog.i(TAG, "execute " + mUrl);
		// execute之前调用是因为，execute会阻塞等待结果，并可以设置mData，
		// 这个数据不能被覆盖，所以获取token放在前面
		if (null != mAccount) {
			String webToken = HttpTokenManager.getInstance().getWxWebToken(mAccount);
			// Reading the cache again here picks up a token stored by an earlier refresh, since
			// the value put in at construction may be stale.
			mParams.put("wx_web_token", webToken);
		}
		byte[] data = new HttpRequestGet(mUrl, mParams, this).requestResource();
		// A retry during the request reruns execute and stores its bytes in mData, which then
		// replaces the bytes of the first attempt.
		if (null != mData)
			return mData;
		return data;
	}

	/**
	 * 用于处理大资源文件下载
	 * 
	 * @return
	 */
	public boolean requestBigResource() {
		if (null != mAccount) {
			String webToken = HttpTokenManager.getInstance().getWxWebToken(mAccount);
			// Same refresh as in execute, so a file download also sends the latest cached token.
			mParams.put("wx_web_token", webToken);
		}
		WxLog.i(TAG, "requestBigResource " + mUrl);
		return new HttpRequestGet(mUrl, mDestFile, mParams, this).requestBigResource();
	}

	@Override
	protected String getURL() {
		return mUrl;
	}

}
