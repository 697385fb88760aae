/*
 * Exposes the user's login state to the JS side through three bridge methods. Each one answers
 * directly when the outcome is already known, and otherwise hands the call context to a subclass
 * hook. The subclass supplies the login check, the login and logout actions, and the user record
 * that is read by nick and userId. Every hook is called here with a null map.
 */
package com.taobao.windmill.api.basic.user;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractUserBridge extends JSBridge {

  /**
   * Keys read from the subclass's user record, and reused as the keys of the response.
   */
  protected static final String NICK_KEY = "nick";
  protected static final String USER_ID_KEY = "userId";

  /**
   * 获取用户信息；如果用户未登录，则isLogin为false
   *
   */
  @JSBridgeMethod
  public void info(JSONObject param, JSInvokeContext context) {
    // Login is judged from the record itself, not from isLogin: a missing or empty nick or userId
    // counts as logged out.
    JSONObject userInfo = getUserInfo(null);
    String nick = userInfo.getString(NICK_KEY);
    String userId = userInfo.getString(USER_ID_KEY);
    Map<String, Object> response = new HashMap<String, Object>();
    Map<String, String> result = new HashMap<String, String>();
    if (TextUtils.isEmpty(nick) || TextUtils.isEmpty(userId)) {
      // isLogin is sent as the string "false", not as a boolean, and the logged-out response
      // carries no other keys.
      response.put("isLogin", "false");
    } else {
      result.put(NICK_KEY, nick);
      result.put(USER_ID_KEY, userId);
      response.put("isLogin", "true");
      // The nick and userId go out both at the top level and nested under info, so callers may
      // read either one.
      response.put(NICK_KEY, nick);
      response.put(USER_ID_KEY, userId);
      response.put("info", result);
    }
    context.success(response);
  }

  /**
   * 如果用户未登录，则提升用户登录;返回用户信息
   *
   */
  @JSBridgeMethod
  public void login(JSONObject param, JSInvokeContext context) {
    // Only the logged-in case answers here, with the same shape that info builds but with status
    // in place of isLogin.
    if (isLogin(null)) {
      JSONObject userInfo = getUserInfo(null);
      String nick = userInfo.getString(NICK_KEY);
      String userId = userInfo.getString(USER_ID_KEY);
      Map<String, Object> response = new HashMap<String, Object>();
      Map<String, String> result = new HashMap<String, String>();
      result.put(NICK_KEY, nick);
      result.put(USER_ID_KEY, userId);
      response.put("status", "success");
      response.put("info", result);
      response.put(NICK_KEY, nick);
      response.put(USER_ID_KEY, userId);
      context.success(response);
    } else {
      // doLogin receives the context and must call success or failed itself, since this method
      // returns without answering.
      doLogin(null, context);
    }
  }

  /**
   * 如果用户未登录，则返回失败；如果用户已登录，则发起登出
   *
   */
  @JSBridgeMethod
  public void logout(JSONObject param, JSInvokeContext context) {
    if (isLogin(null)) {
      doLogout(null, context);
    } else {
      Map<String, String> response = new HashMap<String, String>();
      response.put("status", "failed");
      response.put("message", "alread logout");
      // Logging out when already logged out is reported as a failure, not ignored.
      context.failed(response);
    }
  }

  protected abstract boolean isLogin(@Nullable Map<String, Object> object);

  protected abstract void doLogin(@Nullable Map<String, Object> object, JSInvokeContext context);

  protected abstract void doLogout(@Nullable Map<String, Object> object, JSInvokeContext context);

  protected abstract JSONObject getUserInfo(@Nullable Map<String, Object> object);

}
