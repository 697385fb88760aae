/*
 * Sends GET and POST requests after adding the app version, app key, encoded user id and app id to
 * the parameters and signing them for the given account through WXUtil. The signed map is then
 * handed to the inherited HttpChannel async methods. Both paths wrap the caller's callback in an
 * HttpPostSignWebTokenCallback that also gets the account, url and signed parameters. getInstance
 * returns one lazily created instance.
 */
package com.alibaba.mobileim.account;

import com.alibaba.mobileim.account.token.HttpPostSignWebTokenCallback;
import com.alibaba.mobileim.channel.service.HttpChannel;
import com.alibaba.mobileim.common.utils.WXUtil;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.Base64Util;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

import java.util.Map;

public class SignedHttpChannel extends HttpChannel {

    private static final String TAG = "SignedHttpChannel";

    private SignedHttpChannel() {
    }

    public static SignedHttpChannel getInstance() {
        return SignedHttpChannelHolder.instance;
    }

    /**
     * The holder class delays creation until getInstance is first called, and JVM class
     * initialization runs that creation once.
     */
    private static class SignedHttpChannelHolder {
        static SignedHttpChannel instance = new SignedHttpChannel();
    }

    /**
     * 带签名的get请求
     *
     * @param account 用户账号
     * @param url     目标url
     * @param params  请求参数
     * @param cb      异步回调
     */
    public void asyncGetSignedRequest(String account, String url, Map<String, String> params, IWxCallback cb) {
        // Changes the caller's map: it must be modifiable, and these four keys overwrite any
        // values the caller already put under them.
        params.put("ver", WxNetLoginUtil.getImVersion());
        params.put("appKey", SysUtil.getAppKey());
        params.put("user_id", Base64Util.fetchEcodeLongUserId(account));
        params.put("appId", String.valueOf(SysUtil.getAppId()));
        // From here on, the signed map rather than params is what gets logged and sent.
        Map<String, String> signedParam = WXUtil.getSignedHttpParam(account, params);
        if (SysUtil.isDebug()) {
            // Signed parameters are logged only when SysUtil reports debug mode.
            WxLog.d(TAG, signedParam.toString());
        }
        asyncGetRequest(url, signedParam, new HttpPostSignWebTokenCallback(account, url, signedParam, cb));
    }

    /**
     * 带签名的post请求
     *
     * @param account 用户账号
     * @param url     目标url
     * @param params  请求参数
     * @param cb      异步回调
     */
    public void asyncPostSignedRequest(String account, String url, Map<String, String> params, IWxCallback cb) {
        params.put("ver", WxNetLoginUtil.getImVersion());
        params.put("appKey", SysUtil.getAppKey());
        params.put("user_id", Base64Util.fetchEcodeLongUserId(account));
        params.put("appId", String.valueOf(SysUtil.getAppId()));
        Map<String, String> signedParam = WXUtil.getSignedHttpParam(account, params);
        if (SysUtil.isDebug()) {
            WxLog.d(TAG, signedParam.toString());
        }
        // Same steps as the GET path, but passes null as the extra argument of asyncPostRequest.
        asyncPostRequest(url, signedParam, null, new HttpPostSignWebTokenCallback(account, url, signedParam, cb));
    }
}
