/*
 * Gives JS read and write access to WebView cookies for the page URL that called the bridge
 * (context.getRefer()), through CookieManager. getAllObjects and read parse the cookie string the
 * same way: escape quotes, split on ";", then split each piece at its first "=". getAllObjects
 * returns a list of name/value objects, read returns a map under "data", and write stores the raw
 * "newCookie" string.
 */
package com.taobao.windmill.api.basic.cookie;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.Map;

/**
 * Cookie bridge.
 */
public class CookieBridge extends JSBridge {

  private static final  String DATA = "data";
  private static final String NEW_COOKIE = "newCookie";

  /**
   * Returns null for an empty URL; otherwise returns whatever CookieManager holds for it.
   */
  private static String getCookie(String url) {
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    return CookieManager.getInstance().getCookie(url);
  }

  private static void setCookie(String url, String value) {
    if (TextUtils.isEmpty(url) || value == null) {
      return;
    }

    // Turns cookie acceptance on before writing, so the set below is not refused.
    if (!CookieManager.getInstance().acceptCookie()) {
      CookieManager.getInstance().setAcceptCookie(true);
    }

    CookieManager.getInstance().setCookie(url, value);
  }

  @JSBridgeMethod
  public void getAllObjects(Map<String, Object> params, JSInvokeContext context) {
    String cookie = getCookie(context.getRefer());

    if (cookie != null) {
      // Each double quote becomes two backslashes plus a quote; a"b turns into a\\"b.
      cookie = cookie.replace("\"", "\\\\\"");
      String[] splits = cookie.split(";");
      JSONArray cookiesList = new JSONArray();
      for (String value : splits) {
        // The limit of 2 keeps "=" inside values: "k=a=b" gives name "k" and value "a=b". Pieces
        // without "=" are skipped.
        String[] split = value.split("=", 2);
        if (split.length > 1) {
          JSONObject cookieObj = new JSONObject();
          cookieObj.put("name", split[0].trim());
          cookieObj.put("value", split[1].trim());
          cookiesList.add(cookieObj);
        }
      }
      context.success(cookiesList);
    } else {
      // Only a null cookie fails. An empty string splits to [""], which is skipped, so JS gets
      // success with an empty list.
      context.failed(Status.FAILED);
    }
  }

  @JSBridgeMethod
  public void read(Map<String, Object> params, JSInvokeContext context) {
    String cookie = getCookie(context.getRefer());
    // The same empty map is sent on failure.
    Map<String, Object> successRet = new ArrayMap<>();

    // Unlike getAllObjects, an empty cookie string fails here as well.
    if (!TextUtils.isEmpty(cookie)) {
      Map<String, Object> cookies = new ArrayMap<>();
      cookie = cookie.replace("\"", "\\\\\"");
      String[] splits = cookie.split(";");
      for (String value : splits) {
        String[] split = value.split("=", 2);
        if (split.length > 1) {
          // When a name repeats, the later piece overwrites the earlier one.
          cookies.put(split[0].trim(), split[1].trim());
        }
      }
      successRet.put(DATA, cookies);
      context.success(successRet);
    } else {
      context.failed(successRet);
    }
  }

  @JSBridgeMethod
  public void write(Map<String, Object> params, JSInvokeContext context) {
    Object newCookie = params.get(NEW_COOKIE);
    if (newCookie == null || TextUtils.isEmpty(newCookie.toString())) {
      context.failed(Status.PARAM_ERR);
      return;
    }

    Map<String, Object> successRet = new ArrayMap<>();
    // If the refer URL is empty, setCookie returns without writing and success is still reported.
    setCookie(context.getRefer(), newCookie.toString());

    context.success(successRet);
  }
}
