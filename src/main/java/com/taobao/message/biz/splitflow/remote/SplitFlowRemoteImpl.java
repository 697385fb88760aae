/*
 * Builds the split-flow lookup GET URLs and sends them through HttpChannel; the callback wrapper
 * handed over decides how the reply is decoded. The first path parses a quoted account out of the
 * response via SplitFlowCallback, while the newer path passes the raw body through
 * SplitFlowNewCallback. Both encode fromId and toId in UTF-8, then let appendParams add
 * caller-supplied parameters. Both report any exception raised while building or sending as
 * onError(0, "") on the caller's callback.
 */
package com.taobao.message.biz.splitflow.remote;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.service.HttpChannel;
import com.alibaba.mobileim.common.BizUrl;
import com.alibaba.mobileim.wxlib.callback.IWxCallback;
import com.alibaba.mobileim.wxlib.log.WxLog;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.kit.util.MessageLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class SplitFlowRemoteImpl {
    private static final String TAG = "SplitFlowRemoteImpl";

    /**
     * 查询LongUserId的方法
     *
     * @param toid
     * @param customParams
     * @param callback
     */
    public void asyncRedirectChildAccountForLongUserId(String toid, String userId, Map<String, String> customParams, IWxCallback callback) {
        // Passes resultIsShort=false, so the wrapper hands back the full parsed account rather
        // than its short form.
        asyncRedirectChildAccountImpl(toid, userId, customParams, false, callback);
    }


    private void asyncRedirectChildAccountImpl(String toid, String userId, Map<String, String> customParams, boolean resultIsShort,
                                               IWxCallback callback) {
        // Returns without calling back, so an empty toid or a null callback leaves the caller with
        // no notification at all.
        if (TextUtils.isEmpty(toid) || TextUtils.isEmpty(toid) || callback == null) {
            return;
        }
        SplitFlowCallback callbackWrapper = new SplitFlowCallback(callback, resultIsShort);

        StringBuilder httpUrl;
        try {
            // toid goes into fromId and userId into toId; each is URL-encoded so that spaces or
            // separators in them cannot break the query.
            httpUrl = new StringBuilder("https://amos.alicdn.com/getRealCid.aw?")
                    .append("charset=utf-8&fromId=")
                    .append(URLEncoder.encode(toid, "UTF-8"))
                    .append("&toId=")
                    .append(URLEncoder.encode(userId, "UTF-8"));
            if (customParams != null) {
                // appendParams returns a new string, so the builder is rebuilt from it rather than
                // appended to.
                httpUrl = new StringBuilder(appendParams(httpUrl.toString(), customParams));
            }
            if (SysUtil.isDebug()) {
                WxLog.d(TAG, "asyncRedirectChildAccount url=" + httpUrl.toString());
            }
            HttpChannel.getInstance().asyncGetRequest(httpUrl.toString(), null, callbackWrapper);
        } catch (Exception e) {
            callback.onError(0, "");
        }

    }

    /**
     * Appends each map entry whose value is non-empty as &key=value, encoding only the value;
     * entries whose value is null or empty are skipped. A ? is added first only when the URL is
     * non-empty and has none yet. Example: base a?x=1 with {k: "v w"} gives a?x=1&k=v+w.
     */
    private static String appendParams(String url, Map<String, String> authParams) {
        StringBuilder httpUrl = new StringBuilder(url);
        if (httpUrl.length() > 0 && authParams != null && httpUrl.toString().indexOf("?") == -1) {
            httpUrl.append("?");
        }
        if (authParams != null) {
            for (Map.Entry<String, String> param : authParams.entrySet()) {
                if (!TextUtils.isEmpty(param.getValue())) {
                    try {
                        httpUrl.append("&");
                        httpUrl.append(param.getKey());
                        httpUrl.append("=");
                        httpUrl.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return httpUrl.toString();
    }

    /**
     * 查询分流子账号
     * @param loginId  当前用户的nick
     * @param userId  会话对方的nick
     * @param paramsMap  请求相关参数
     * @param callback  回调函数
     */
    public void asyncNewRedirectChildAccount(String loginId, String userId, Map<String, String> paramsMap, IWxCallback callback) {
        if (TextUtils.isEmpty(loginId) || TextUtils.isEmpty(loginId) || callback == null) {
            return;
        }
        SplitFlowNewCallback newSplitFlowCallback = new SplitFlowNewCallback(callback);

        StringBuilder httpUrl;
        try {
            //新分流接入地址
            String splitNewFlowUrl = BizUrl.splitFlowUrlV2;
            // The V2 base is used directly as the query prefix, with charset following it
            // immediately, so it must already end where a parameter can start.
            httpUrl = new StringBuilder(splitNewFlowUrl).append("charset=utf-8&fromId=")
                    .append(URLEncoder.encode(loginId, "UTF-8"))
                    .append("&toId=")
                    .append(URLEncoder.encode(userId, "UTF-8"));
            if (paramsMap != null) {
                httpUrl = new StringBuilder(appendParams(httpUrl.toString(), paramsMap));
            }
            if (SysUtil.isDebug()) {
                MessageLog.e(TAG, "asyncRedirectChildAccountNew url=" + httpUrl.toString());
            }
            HttpChannel.getInstance().asyncGetRequest(httpUrl.toString(), null, newSplitFlowCallback);
        } catch (Exception e) {
            callback.onError(0, "");
        }


    }
}
