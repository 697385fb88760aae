/*
 * Fetches expression-package data from a remote gateway by POSTing form-encoded parameters with
 * per-account signing headers. The two static loaders each build a parameter map with scene config
 * or detail, create a fresh instance, and hand it to postHttpsJdyRequest. That method picks a
 * domain from the environment type, reads the sign key and token cached for the account, and
 * returns either the response body or an error text. When no key or token is cached, retry asks
 * the account service for a new one and blocks on a shared lock until the callback stores it and
 * wakes the waiter; the request then runs once more.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.datasource;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.mobileim.account.WxNetAccountService;
import com.alibaba.mobileim.account.token.WXGetWebTokenLock;
import com.alibaba.mobileim.channel.http.HttpTokenManager;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspGetToken;
import com.alibaba.mobileim.common.WxConstant;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.expression.wangxin.Account;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class JdyManager {

    private static final String PARAM_AND = "&";
    private static final String PARAM_START = "?";

    private static final String ACCEPT_CHARSET = "Accept-Charset";
    private static final String UNIQUEKEY = "uniqueKey";
    private static final String TOKEN = "token";
    private static final String NICK = "nick";
    private static final String CLIENT_SYSNAME = "clientSysName";
    // 系统版本
    private static final String CLIENT_SYSVERSION = "clientSysVersion";

    private static final String DEVICEUUID = "deviceUUID";
    private static final String CLIENT_VERSION = "clientVersion";
    private static final String TIMESTAMP = "timestamp";

    private static final String GET = "GET";
    private static final String POST = "POST";

    public static final String GET_EMOTICON = "multi.resource.emoticon.query";

    /**
     * 接口请求域名
     **/
    public static final String PRE_DOMAIN = "http://pre.api.example/gw/wwjs/";
    public static final String TEST_DOMAIN = "http://test.api.example/gw/wwjs/";
    public static final String ONLINE_DOMAIN = "https://api.example/gw/wwjs/";

    public static final String PARAM_VISIBLE = "visible";
    /**
     * 查询类型 config(列表) detail(详情)
     **/
    public static final String PARAM_SCENE = "scene";
    /**
     * 表情平台
     **/
    public static final String PARAM_PLATFORM = "platform";
    /**
     * 用户查询开始创建时间 默认0
     **/
    public static final String PARAM_START_GMT_CREATE = "start_gmt_create";
    /**
     * 表情包id
     **/
    public static final String PARAM_EMOTICON_PACKAGE_ID = "id";
    public static final String PARAM_SORT_INDEX = "sort_index";
    public static final String PARAM_EMOTICON_SETTING = "emoticon_setting";
    public static final String PARAM_CLIENT_NAME = "sdkClientName";

    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE = "Content-Type";

    /**
     * Set after the first token refresh attempt, so one instance refreshes at most once. Each
     * static loader makes a new instance, so each load gets its own single retry.
     */
    private boolean isRetry;

    private String TAG = "JdyProtocalLayerManager";

    private Account mAccount;

    /**
     * Binds the account whose lid keys every token lookup, and obtains the sign-token lock shared
     * with the refresh callback so it is ready before any retry.
     */
    public JdyManager(Account account){
        mAccount = account;

        mLock = WXGetWebTokenLock.getWXGetWebTokenLock(WxConstant.WXAppTokenType.signToken);
    }

    /**
     * Returns the package list as a string that is either the raw body, an error text starting
     * with ">>", or the retry message, so callers must tell these apart.
     */
    public static String loadExpressionPackages(Account account, String createTime) {
        JdyManager jdyManager = new JdyManager(account);
        Map<String, String> params = new HashMap<String, String>();
        params.put(JdyManager.PARAM_SCENE, "config");
        params.put(JdyManager.PARAM_PLATFORM, "Android");
        // A null or empty createTime becomes "0", so the config query starts from the earliest
        // creation time.
        if (TextUtils.isEmpty(createTime)){
            createTime = "0";
        }
        params.put(JdyManager.PARAM_START_GMT_CREATE, createTime);
        params.put(JdyManager.PARAM_CLIENT_NAME, getClientName());
        String result = jdyManager.postHttpsJdyRequest(JdyManager.GET_EMOTICON, params);
        WxLog.d("jdy", result);
        return result;
    }

    /**
     * Same request with scene detail plus the package id. The id goes through URLEncoder when the
     * body is built, so a null id throws there and comes back as an ">> Exception:" text.
     */
    public static String loadExpressionPackageDetail(Account account, String packageId) {
        JdyManager jdyManager = new JdyManager(account);
        Map<String, String> params = new HashMap<String, String>();
        params.put(JdyManager.PARAM_SCENE, "detail");
        params.put(JdyManager.PARAM_PLATFORM, "Android");
        params.put(JdyManager.PARAM_EMOTICON_PACKAGE_ID, packageId);
        params.put(JdyManager.PARAM_CLIENT_NAME, getClientName());
        String result = jdyManager.postHttpsJdyRequest(JdyManager.GET_EMOTICON, params);
        WxLog.d("jdy", result);
        return result;
    }

    /**
     * Holds the last result of postHttpsJdyRequest; it is overwritten on each call and also
     * returned.
     */
    private String responseInfo;

    public String postHttpsJdyRequest(String api, Map<String, String> params) {
        InputStream is = null;
        OutputStream outputStream = null;
        HttpURLConnection httpUrlConn = null;
        String url = null;
        // Env type 1 maps to the pre domain, 0 to online and 2 to test. Any other value leaves url
        // null, and new URL(null) then throws inside the try, returning an Exception text.
        if (Env.getType() == 1){
            url = PRE_DOMAIN + api;
        } else if (Env.getType() == 0) {
            url = ONLINE_DOMAIN + api;
        } else if (Env.getType() == 2) {
            url = TEST_DOMAIN + api;
        }


        String secretKey = null;
        String token = null;
        String[] getToken = HttpTokenManager.getInstance().getSignKeyAndToken(mAccount.getLid());
        // Slot 0 is read as the sign key and slot 1 as the token. A null array or any other length
        // leaves both null, which sends control to the retry branch.
        if(getToken != null && getToken.length == 2) {
            secretKey = getToken[0];
            token = getToken[1];
        }
        if(!TextUtils.isEmpty(secretKey) && !TextUtils.isEmpty(token)) {
            try {
                URL postUrl = new URL(url);
                long start = System.currentTimeMillis();
                httpUrlConn = (HttpURLConnection) postUrl.openConnection();

                // Only the online domain uses https, so the hostname verifier is attached only to
                // those connections.
                if (url != null && url.startsWith(ONLINE_DOMAIN)) {
                    if (httpUrlConn instanceof HttpsURLConnection) {
                        ((HttpsURLConnection)httpUrlConn).setHostnameVerifier(hostnameVerifier);
                    }
                }

                // Allows 30 seconds each for connect and read; a timeout surfaces as the
                // SocketTimeoutException caught below.
                httpUrlConn.setConnectTimeout((30 * 1000));
                httpUrlConn.setReadTimeout((30 * 1000));
                httpUrlConn.setDoOutput(true);
                httpUrlConn.setDoInput(true);
                httpUrlConn.setUseCaches(false);
                httpUrlConn.setRequestMethod(POST);
                httpUrlConn.setRequestProperty(ACCEPT_CHARSET, "utf-8");
                httpUrlConn.setRequestProperty(CONTENT_TYPE, FORM_CONTENT_TYPE);
                // The lid is URL-encoded in UTF-8 for the nick header; the token and sign key are
                // sent unencoded.
                httpUrlConn.setRequestProperty(NICK, URLEncoder.encode(mAccount.getLid(), "UTF-8"));
                httpUrlConn.setRequestProperty(TOKEN, token);
                httpUrlConn.setRequestProperty(UNIQUEKEY, secretKey);
                httpUrlConn.setRequestProperty(CLIENT_SYSNAME, "Android");
                httpUrlConn.setRequestProperty(CLIENT_SYSVERSION, Build.VERSION.RELEASE);
                httpUrlConn.setRequestProperty(TIMESTAMP, String.valueOf(SystemClock.currentThreadTimeMillis()));
                httpUrlConn.connect();

                long connect = System.currentTimeMillis();
                WxLog.d(TAG, "connecting spent time:" + (connect - start));

                outputStream = httpUrlConn.getOutputStream();

                // Joins pairs as key=value with & between them, URL-encoding only the values. For
                // example scene=config and platform=Android give scene=config&platform=Android, in
                // whatever order the HashMap iterates. A null or empty map writes no body.
                if (params != null && params.size() > 0) {
                    StringBuilder kv = new StringBuilder();
                    Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                    int index = 0;
                    while (iterator.hasNext()){
                        Map.Entry<String, String> entry = iterator.next();
                        if (index != 0) {
                            kv.append(PARAM_AND);
                        }
                        kv.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        index++;
                    }
                    // After encoding, the text holds only ASCII characters, given ASCII keys, so
                    // the platform default charset yields the same bytes as UTF-8.
                    outputStream.write(kv.toString().getBytes());
                    outputStream.flush();
                }
                long content = System.currentTimeMillis();
                // The "send content" log measures connect to end of write. The wait for the status
                // line inside getResponseCode is not included.
                int resultCode = httpUrlConn.getResponseCode();
                WxLog.d(TAG, "send content spent time:" + (content - connect));
                // Codes 200, 206 and 302 count as success and their body is returned as is; any
                // other code is returned with a ">> code:" prefix.
                if( HttpURLConnection.HTTP_OK == resultCode
                        || HttpURLConnection.HTTP_PARTIAL == resultCode
                        || HttpURLConnection.HTTP_MOVED_TEMP == resultCode) {
                    is = httpUrlConn.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Reads in 512-byte chunks until read returns -1, then decodes with the
                    // platform default charset.
                    byte[] cache = new byte[512];
                    int read = 0;
                    while((read = is.read(cache)) != -1) {
                        bos.write(cache, 0, read);
                    }
                    responseInfo = new String(bos.toByteArray());
                } else {
                    is = httpUrlConn.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] cache = new byte[512];
                    int read = 0;
                    while((read = is.read(cache)) != -1) {
                        bos.write(cache, 0, read);
                    }
                    responseInfo = ">> code:" + resultCode + ", info:" + new String(bos.toByteArray());
                }
            } catch (SocketTimeoutException e) {
                responseInfo = ">> SocketTimeoutException:" + e.toString();
            } catch (Exception e) {
                responseInfo = ">> Exception:" + e.toString();
            } finally {
                // Streams are closed and the connection is dropped whatever the outcome. Close
                // errors are swallowed so they cannot replace the result.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {

                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {

                    }
                }

                if(httpUrlConn != null) {
                    httpUrlConn.disconnect();
                }
            }
            return responseInfo;
        } else {
            // On the first miss, retry refreshes the token and returns true, and the recursive
            // call rereads the cache. On a second miss isRetry is already set, so the retry
            // message is returned. Recursion therefore goes at most one level deep.
            if(retry(url)) {
                return postHttpsJdyRequest(api, params);
            } else {
                return responseInfo = "have retried , still error";
            }
        }
    }

    /**
     * Lock shared by token type: retry waits on it and WXGetWebTokenCallback releases it.
     */
    private WXGetWebTokenLock mLock;

    /**
     * Returns false if this instance already retried. Otherwise, when doWait returns true, it
     * requests a new sign token and blocks in waitForNotify until the callback calls doNotifyAll.
     * When doWait returns false, no request is made here. Either way the instance is marked
     * retried and true is returned, even if no token was obtained.
     */
    protected boolean retry(String url) {
        if(isRetry)
            return false;
        try {
            if(mLock.doWait()) {
                WxLog.d(TAG, "ReqGetToken retry:" + url);
                WxNetAccountService wxNetAccountService = WxNetAccountService.getInstance();
                wxNetAccountService.getToken(mAccount.getLid(), WxConstant.WXAppTokenType.signToken.getValue(),
                        null, new WXGetWebTokenCallback());
                mLock.waitForNotify();
            }
        } catch (InterruptedException e) {
            WxLog.e(TAG, e.getMessage(), e);
        }
        isRetry = true;
        return true;
    }

    /**
     * Runs when the token request ends. It caches any token it finds and must reach doNotifyAll on
     * every path, or the thread blocked in retry keeps waiting.
     */
    private class WXGetWebTokenCallback implements IWxCallback {
        @Override
        public void onSuccess(Object... result) {
            // Expects exactly one result: an ImRspGetToken whose token field holds a JSON object.
            if (result != null && result.length == 1){
                ImRspGetToken imRspGetToken = (ImRspGetToken)result[0];
                if (imRspGetToken != null) {
                    WxLog.v(TAG, "ReqGetToken retcode:"+imRspGetToken.getRetcode()+" type:"+imRspGetToken.getType());
                }
                if(imRspGetToken != null) {
                    String token = imRspGetToken.getToken();
                    if (!TextUtils.isEmpty(token)) {
                        try {
                            final JSONObject jsonObject = new JSONObject(token);
                            if (jsonObject != null){
                                // The JSON carries either wx_web_token, stored as the web token,
                                // or uniqkey plus token, stored as the sign key and token that
                                // postHttpsJdyRequest reads. A missing expire reads as 0 through
                                // optInt.
                                if (jsonObject.has("wx_web_token")){
                                    token = jsonObject.getString("wx_web_token");
                                    int expires = jsonObject.optInt("expire");
                                    HttpTokenManager.getInstance().setWxWebToken(mAccount.getLid(), token, expires);
                                } else if (jsonObject.has("uniqkey") && jsonObject.has("token") && mAccount != null) {
                                    String uniqKey = jsonObject.optString("uniqkey");
                                    token = jsonObject.optString("token");
                                    int expires = jsonObject.optInt("expire");
                                    HttpTokenManager.getInstance().setSignKeyAndToken(mAccount.getLid(), uniqKey, token, expires);
                                }
                            }
                        } catch (JSONException e) {
                            WxLog.e(TAG, e.getMessage(), e);
                        }
                    }
                }
            }
            // Kept outside the parsing blocks, so the waiter is released even when the result is
            // empty, of another size, or holds bad JSON.
            try {
                WxLog.e("hj", "JdyManager WXGetWebTokenCallback doNotifyAll");
                mLock.doNotifyAll();
            } catch (InterruptedException e) {
                WxLog.e(TAG, e.getMessage(), e);
            }
        }

        @Override
        public void onError(int i, String s) {
            // Caches nothing and only releases the waiter. The recursive request then sees
            // whatever the token manager already holds, which normally leads to the retry message.
            WxLog.d(TAG, "ReqGetToken onError:"+i+" "+s);
            try {
                mLock.doNotifyAll();
            } catch (InterruptedException e) {
                WxLog.e(TAG, e.getMessage(), e);
            }
        }

        @Override
        public void onProgress(int i) {

        }
    }

    /**
     * Defers to the platform default hostname verifier; it is set only on online-domain
     * connections.
     */
    private static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        }
    };

    /**
     * Returns the fixed client name sent as sdkClientName, the same text as CLIENT_NAME.SHOU_TAO.
     */
    private static String getClientName() {
        String appid = "ShouTao";
        if (appid == null) {
            throw new DontSupportJdyExpressionAppIdException("目前表情商城仅支持部分集团内应用，且不支持openim应用。如果是openim应用，暂时没有支持计划；如果是二方应用，请联系开发在JdyManager的sSupportClientS中添加支持。");
        }
        return appid;
    }

    /**
     * Unchecked, since it extends IllegalArgumentException. getClientName throws it when it has no
     * client name, and it escapes the static loaders because it is raised before
     * postHttpsJdyRequest is called.
     */
    public static class DontSupportJdyExpressionAppIdException extends IllegalArgumentException {
        public DontSupportJdyExpressionAppIdException(String s) {
            super(s);
        }
    }

    /**
     * Known client name strings; the value of SHOU_TAO is the only one getClientName returns.
     */
    public static final class CLIENT_NAME {
        public static final String SHOU_TAO = "ShouTao";
        public static final String QIAN_NIU = "DaldaFen";
        public static final String CUN_TAO = "CunTao";
        public static final String SU_MAI_TONG = "SuMaiTong";
        public static final String FEI_ZHU = "FeiZhu";
        public static final String GUO_JI_ZHAN = "GuoJiZhan";
        public static final String ZHONG_WEN_ZHAN = "ZhongWenZhan";
        public static final String TIAN_MAO = "TianMao";
        public static final String WANG_WANG = "WangWang";
    }
}
