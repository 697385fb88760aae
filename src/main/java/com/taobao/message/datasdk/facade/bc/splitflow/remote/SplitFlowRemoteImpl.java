/*
 * Resolves a fromId/toId pair to a nick string through an HTTP GET to a remote service. Each
 * public entry builds a base URL with charset and URL-encoded fromId and toId, then appends extra
 * parameters through appendParams. It logs the URL in debug builds and issues an asynchronous
 * request through HttpChannel, wrapped in a callback. The V2 path uses BizUrl.splitFlowUrlV2 and
 * SplitFlowNewCallback to return the raw response. The long-user-id path delegates to the private
 * implementation with a fixed URL and SplitFlowCallback, without nick shortening.
 */
package com.taobao.message.datasdk.facade.bc.splitflow.remote;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.net.HttpChannel;
import com.taobao.message.datasdk.ext.wx.utils.BizUrl;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.kit.util.MessageLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 *特殊客户分流实现
 * 
 *
 */
public class SplitFlowRemoteImpl {

    private static final String TAG = "SplitFlowRemoteImpl";

    public SplitFlowRemoteImpl() {

    }

    /**
     * 拼接url参数
     */
    private static String appendParams(String urlString, Map<String, String> params) {
        // A '?' is added only when the URL is non-empty, params is non-null and no '?' is present.
        // Then each pair is added as &key=value, with the value UTF-8 encoded and the key left as
        // is. For example, "a?x=1" with {k:"v w"} gives "a?x=1&k=v+w".
        StringBuilder stringBuilder = new StringBuilder(urlString);
        if (stringBuilder.length() > 0 && params != null) {
            if (stringBuilder.toString().indexOf("?") == -1)
                stringBuilder.append("?");
        }

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Pairs whose value is null or empty are left out entirely.
                if (TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                try {
                    stringBuilder.append("&");
                    stringBuilder.append(entry.getKey());
                    stringBuilder.append("=");
                    stringBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return stringBuilder.toString();
    }


    /**
     * 异步接口，查询子帐号的真实snick,需判空
     */
    private void asyncRedirectChildAccountImpl(String fromUserId, String toUserId, Map<String, String> params,
                                               boolean resultNeedShort, IWxCallback callback) {
        // Returns without calling anything when fromUserId is empty or callback is null. A null
        // toUserId makes URLEncoder.encode throw, and the catch below reports that as error 0.
        if (TextUtils.isEmpty(fromUserId) || TextUtils.isEmpty(fromUserId) || callback == null) {
            return;
        }

        // resultNeedShort decides whether SplitFlowCallback shortens the parsed nick before the
        // caller sees it.
        IWxCallback splitCallback = new SplitFlowCallback(callback, resultNeedShort);
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("https://split.example/getRealCid.aw?").append("charset=utf-8&fromId=")
                                                               .append(URLEncoder.encode(fromUserId, "UTF-8"))
                                                               .append("&toId=").append(URLEncoder.encode(toUserId, "UTF-8"));
            if (params != null) {
                // The base URL already contains '?', so appendParams only adds &key=value pairs
                // after toId.
                sb = new StringBuilder(appendParams(sb.toString(), params));
            }
            if (SysUtil.isDebug()) {
                WxLog.d(TAG, "asyncRedirectChildAccount url=" + sb.toString());
            }
            // The response reaches the wrapper rather than the caller's callback, so nick parsing
            // and error mapping happen in SplitFlowCallback.
            HttpChannel.getInstance().asyncGetRequest(sb.toString(), null, splitCallback);
        } catch (Exception e) {
            // Any exception while building or sending the URL is reported as error code 0 with
            // empty info.
            callback.onError(0, "");
        }
    }
    
    /**
     * 异步接口，查询子帐号的真实longnick,需判空
     */
    public void asyncNewRedirectChildAccount(String fromUserId, String toUserId, Map<String, String> params,
                                               IWxCallback callback) {
        if (TextUtils.isEmpty(fromUserId) || TextUtils.isEmpty(fromUserId) || callback == null) {
            return;
        }

        // SplitFlowNewCallback hands the raw response string back unparsed, unlike the short/long
        // nick parsing of SplitFlowCallback.
        IWxCallback splitCallback = new SplitFlowNewCallback(callback);
        StringBuilder sb = new StringBuilder();
        try {
            // "charset=" is appended directly after BizUrl.splitFlowUrlV2, so that URL must
            // already end in '?' or '&' to form a valid query.
            sb.append(BizUrl.splitFlowUrlV2).append("charset=utf-8&fromId=")
                                                               .append(URLEncoder.encode(fromUserId, "UTF-8"))
                                                               .append("&toId=").append(URLEncoder.encode(toUserId, "UTF-8"));
            if (params != null) {
                sb = new StringBuilder(appendParams(sb.toString(), params));
            }
            if (SysUtil.isDebug()) {
            	MessageLog.e(TAG, "asyncRedirectChildAccountNew url=" + sb.toString());
            }
            HttpChannel.getInstance().asyncGetRequest(sb.toString(), null, splitCallback);
        } catch (Exception e) {
			// Unlike the private path, this catch reports the exception message and logs the full
			// stack trace.
			callback.onError(0, e.getMessage());
			MessageLog.e(TAG, "asyncNewRedirectChildAccount error:"+Log.getStackTraceString(e));
        }
    }
    /**
     * 异步转发puid接口，返回longnick,需判空
     */
    public void asyncRedirectChildAccountForLongUserId(String fromUserId, String toUserId, Map<String, String> params,
                                                IWxCallback callback) {
        // Always passes false for resultNeedShort, so the caller receives the trimmed nick without
        // shortening.
        asyncRedirectChildAccountImpl(fromUserId, toUserId, params, false, callback);
    }
}
