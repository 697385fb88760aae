/*
 * Fetches emoticon package data from a web gateway by sending form-encoded parameters in a POST,
 * with the account's sign key and token carried as request headers. The two static loaders build
 * the parameter map and a fresh instance, then call postHttpsJdyRequest, which picks the host from
 * the environment type and reads the stored tokens. When a token is missing, retry fetches one
 * through CascProtocolService under the shared signToken lock, and the request is then run once
 * more. Every outcome, including failures, comes back as a string: the raw response body, or an
 * error text.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource;

import android.os.SystemClock;
import android.text.TextUtils;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.chat.component.expression.oldwangxin.custom.IExpressionPkgCustomizer;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ExpressionPkgManager;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.net.http.HttpTokenManager;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.alibaba.mobileim.common.WxConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;
import com.taobao.message.kit.util.Env;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class JdyManager {

  /**
   * Host prefixes chosen by Env.getType() in postHttpsJdyRequest: 0 selects the online domain, 1
   * selects pre and 2 selects test; the method name is appended directly after the trailing slash.
   */
  public static final String ONLINE_DOMAIN = "https://qngateway.taobao.com/gw/wwjs/";
  public static final String PRE_DOMAIN = "http://yungw.prepub.taobao.com/gw/wwjs/";
  public static final String TEST_DOMAIN = "http://yungw.daily.taobao.net/gw/wwjs/";
  public static final String GET_EMOTICON = "multi.resource.emoticon.query";

  private static final String GET = "GET";
  private static final String POST = "POST";

  public static final String CONTENT_TYPE = "Content-Type";
  private static final String type = "application/x-www-form-urlencoded";

  private static final String ACCEPT_CHARSET = "Accept-Charset";

  private static final String paramStart = "?";
  private static final String paramAnd = "&";

  private static final String NICK = "nick";
  private static final String TOKEN = "token";
  private static final String UNIQUEKEY = "uniqueKey";
  private static final String CLIENT_SYSNAME = "clientSysName";
  private static final String CLIENT_SYSVERSION = "clientSysVersion";
  private static final String CLIENT_VERSION = "clientVersion";
  private static final String DEVICEUUID = "deviceUUID";
  private static final String TIMESTAMP = "timestamp";

  /**
   * Values sent as sdkClientName; getClientName falls back to SHOU_TAO when no customizer is
   * registered.
   */
  public static final class CLIENT_NAME {
    public static final String QIAN_NIU = "DaldaFen";
    public static final String SU_MAI_TONG = "SuMaiTong";
    public static final String GUO_JI_ZHAN = "GuoJiZhan";
    public static final String TIAN_MAO = "TianMao";
    public static final String ZHONG_WEN_ZHAN = "ZhongWenZhan";
    public static final String FEI_ZHU = "FeiZhu";
    public static final String CUN_TAO = "CunTao";
    public static final String WANG_WANG = "WangWang";
    public static final String SHOU_TAO = "ShouTao";
  }

  public static final String PARAM_PLATFORM = "platform";
  public static final String PARAM_SCENE = "scene";
  public static final String PARAM_VISIBLE = "visible";
  public static final String PARAM_START_GMT_CREATE = "start_gmt_create";
  public static final String PARAM_SORT_INDEX = "sort_index";
  public static final String PARAM_EMOTICON_SETTING = "emoticon_setting";
  public static final String PARAM_EMOTICON_PACKAGE_ID = "id";
  public static final String PARAM_CLIENT_NAME = "sdkClientName";

  /**
   * Delegates to the platform default verifier, and is installed only on connections whose URI
   * starts with the online domain.
   */
  private static HostnameVerifier hostnameVerifier = new HostnameVerifier() {

    @Override
    public boolean verify(String hostname, SSLSession session) {
      return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
  };

  /**
   * Allows one token refresh per instance; the static loaders create a new instance on each call,
   * so each load gets its own single retry.
   */
  private boolean isRetry;
  /**
   * Holds the latest result or error text, which is what postHttpsJdyRequest returns.
   */
  private String responseInfo;
  private String TAG = "JdyProtocalLayerManager";
  /**
   * Taken from a static per-token-type map, so every JdyManager shares one lock for signToken
   * refreshes.
   */
  private WXGetWebTokenLock mLock;


  private Account mAccount;

  public JdyManager(Account account) {
    this.mAccount = account;
    mLock = WXGetWebTokenLock.getWXGetWebTokenLock(WxConstant.WXAppTokenType.signToken);
  }

  private static String getClientName() {
    IExpressionPkgCustomizer customizer = ExpressionPkgManager.getInstance().getExpressionPkgCustomizer();
    return customizer != null ? customizer.getExpressionClientName() : CLIENT_NAME.SHOU_TAO;
  }

  /**
   * Requests one package's details (scene "detail", keyed by id) and logs the raw result before
   * returning it.
   */
  public static String loadExpressionPackageDetail(Account account, String expressionPkgId) {
    JdyManager jdy = new JdyManager(account);
    Map<String, String> maps = new HashMap<>();
    maps.put(PARAM_SCENE, "detail");
    maps.put(PARAM_PLATFORM, "Android");
    maps.put(PARAM_EMOTICON_PACKAGE_ID, expressionPkgId);
    maps.put(PARAM_CLIENT_NAME, getClientName());

    String result = jdy.postHttpsJdyRequest(GET_EMOTICON, maps);

    WxLog.d("jdy", result);
    return result;
  }

  /**
   * Requests the package list (scene "config") created after the given time; a null or empty
   * timestamp is sent as "0".
   */
  public static String loadExpressionPackages(Account account, String lastUpdateTimestamp) {
    JdyManager jdy = new JdyManager(account);
    Map<String, String> maps = new HashMap<>();
    maps.put(PARAM_SCENE, "config");
    maps.put(PARAM_PLATFORM, "Android");
    maps.put(PARAM_START_GMT_CREATE, TextUtils.isEmpty(lastUpdateTimestamp) ? "0" : lastUpdateTimestamp);
    maps.put(PARAM_CLIENT_NAME, getClientName());

    String result = jdy.postHttpsJdyRequest(GET_EMOTICON, maps);
    WxLog.d("jdy", result);
    return result;
  }

  /**
   * Sends params as the POST body to the gateway path and returns the body text, an error string
   * prefixed ">> ", or the retry-failure text.
   */
  public String postHttpsJdyRequest(String pathParams, Map<String, String> params) {
    String uri = null;
    if(Env.getType() == 1) {
      uri = PRE_DOMAIN + pathParams;
    } else if(Env.getType() == 0) {
      uri = ONLINE_DOMAIN + pathParams;
    } else if(Env.getType() == 2){
      uri = TEST_DOMAIN + pathParams;
    }

    String uniqueKey = null;
    String token = null;
    // A two-element array holds [uniqueKey, token]; null or any other length leaves both null and
    // sends the call down the retry path.
    String[] tokens = HttpTokenManager.getInstance().getSignKeyAndToken(mAccount.getLid());
    if(tokens != null && tokens.length == 2){
      uniqueKey = tokens[0];
      token = tokens[1];
    }

    // The first miss refreshes the token and recurses, and the recursive call then reads the new
    // token; a second miss gets false from retry, because isRetry is set, and ends with the fixed
    // error text.
    if(TextUtils.isEmpty(uniqueKey) || TextUtils.isEmpty(token)) {
      if (retry(uri)){
        return postHttpsJdyRequest(pathParams, params);
      }else{
        responseInfo = "have retried , still error";
        return responseInfo;
      }
    }


    HttpURLConnection conn = null;
    OutputStream os = null;
    InputStream is = null;
    ByteArrayOutputStream baos = null;
    try {
      URL url = new URL(uri);
      long beginTime = System.currentTimeMillis();

      conn = (HttpURLConnection)url.openConnection();
      if (uri.startsWith(ONLINE_DOMAIN) && conn instanceof HttpsURLConnection) {
        ((HttpsURLConnection)conn).setHostnameVerifier(hostnameVerifier);
      }
      if (conn instanceof HttpsURLConnection) {
        HttpsURLConnection  conn1 = (HttpsURLConnection)conn;
        SSLContext sslcontext = SSLContext.getInstance("SSL");
        // null trust managers fall back to the platform's default certificate checks
        sslcontext.init(null, null, new SecureRandom());
        SSLSocketFactory ssf = sslcontext.getSocketFactory();
        conn1.setSSLSocketFactory(ssf);
      }
      // Connecting and reading are each limited to 30 seconds; a timeout is reported through the
      // SocketTimeoutException branch.
      conn.setConnectTimeout(30000);
      conn.setReadTimeout(30000);
      conn.setDoOutput(true);
      conn.setDoInput(true);
      conn.setUseCaches(false);
      conn.setRequestMethod(POST);
      conn.setRequestProperty(ACCEPT_CHARSET, "utf-8");
      conn.setRequestProperty(CONTENT_TYPE, type);

      // The account id is URL-encoded because it is sent as a header value.
      conn.setRequestProperty(NICK, URLEncoder.encode(mAccount.getLid(), "UTF-8"));
      conn.setRequestProperty(TOKEN, token);
      conn.setRequestProperty(UNIQUEKEY, uniqueKey);
      conn.setRequestProperty(CLIENT_SYSNAME, "Android");
      conn.setRequestProperty(CLIENT_SYSVERSION, android.os.Build.VERSION.RELEASE);
      conn.setRequestProperty(TIMESTAMP, String.valueOf(SystemClock.currentThreadTimeMillis()));
      conn.connect();
      long connectTime = System.currentTimeMillis();
      WxLog.d(TAG, "connecting spent time:" + (connectTime - beginTime));
      os = conn.getOutputStream();
      int count = 0;
      // Builds key=value pairs joined by "&", encoding only the values; for example,
      // {scene=detail, id=7} becomes "scene=detail&id=7" or "id=7&scene=detail", since HashMap
      // order is not insertion order. An empty or null map writes no body.
      if (params != null && params.size() > 0) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
          if (count != 0) {
            stringBuilder.append(paramAnd);
          }
          stringBuilder.append(entry.getKey());
          stringBuilder.append("=");
          stringBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
          count++;
        }
        os.write(stringBuilder.toString().getBytes());
        os.flush();
      }
      long sendTime = System.currentTimeMillis();
      // getResponseCode completes the exchange, so the send-time log measures writing the body,
      // not waiting for the reply.
      int code = conn.getResponseCode();
      WxLog.d(TAG, "send content spent time:" + (sendTime - connectTime));
      // For 200, 206 or 302 the body is returned as is; for any other code it is wrapped as ">>
      // code:N, info:body".
      if(code == 200 || code == 206 || code == 302) {
        is = conn.getInputStream();
        baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        int length = 0;
        while ((length = is.read(buffer)) != -1) {
          baos.write(buffer, 0, length);
        }
        responseInfo = new String(baos.toByteArray());
      } else {
        is = conn.getInputStream();
        baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        int length = 0;
        while ((length = is.read(buffer)) != -1) {
          baos.write(buffer, 0, length);
        }
        responseInfo = ">> code:" + code + ", info:" + new String(baos.toByteArray());
      }
    } catch (SocketTimeoutException e) {
      responseInfo = ">> SocketTimeoutException:" + e.toString();
    } catch (Exception e) {
      responseInfo = ">> Exception:" + e.toString();
    } finally {
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException e) {
      }

      try {
        if (os != null) {
          os.close();
        }
      } catch (IOException e) {
      }

      if (conn != null) {
        conn.disconnect();
      }
    }
    return responseInfo;
  }

  /**
   * Returns false once this instance has already retried. Otherwise it refreshes the token, or
   * waits for another caller's refresh, and returns true so the caller reads the token store
   * again.
   */
  protected boolean retry(String url){
    if (isRetry){
      return false;
    }
    try {
      // True means this caller won the lock and must fetch; false means another refresh was
      // running and has already been waited on, so no fetch is made here.
      if (mLock.doWait()){
        WxLog.d(TAG, "ReqGetToken retry:"+url);
        final WXGetWebTokenCallback callback = new WXGetWebTokenCallback();
        GlobalContainer.getInstance().get(CascProtocolService.class).getToken(mAccount.getLid(), WxConstant.WXAppTokenType.signToken.getValue(), null, new RequestCallbackWrapper<String>() {
          @Override
          public void onError(int code, String info) {
            callback.onError(code, info);
          }

          @Override
          public void onSuccess(String response) {
            callback.onSuccess(response);
          }
        });
        // Blocks for up to 10 seconds until the callback signals, whether the fetch succeeded or
        // failed.
        mLock.waitForNotify();
      }
    } catch (InterruptedException e) {
      WxLog.e(TAG, e.getMessage(), e);
    }
    // Set even after an error or an interruption, so the next call to this method returns false.
    isRetry = true;
    return true;
  }

  /**
   * Stores a fetched token, or logs an error, and in both cases wakes the threads waiting on the
   * shared lock.
   */
  private class WXGetWebTokenCallback implements IWxCallback{

    @Override
    public void onError(int code, String info) {
      WxLog.d(TAG, "ReqGetToken onError:" + code + " " + info);
      try {
        mLock.doNotifyAll();
      } catch (InterruptedException e) {
        WxLog.e(TAG, e.getMessage(), e);
      }
    }

    @Override
    public void onProgress(int process) {

    }

    @Override
    public void onSuccess(Object... result) {
      // The wrapper passes the single response string, which is parsed and saved before waiters
      // are released, so they find the new token.
      String response = (String)result[0];
      HttpTokenManager.getInstance().parseAndSaveSignToken(mAccount.getLid(), response);
      try {
        WxLog.e("hj","JdyManager WXGetWebTokenCallback doNotifyAll");
        mLock.doNotifyAll();
      } catch (InterruptedException e) {
        WxLog.e(TAG, e.getMessage(), e);
      }
    }
  }

  public static class DontSupportJdyExpressionAppIdException extends IllegalArgumentException {

    public DontSupportJdyExpressionAppIdException(String detailMessage) {
      super(detailMessage);
    }
  }
}
