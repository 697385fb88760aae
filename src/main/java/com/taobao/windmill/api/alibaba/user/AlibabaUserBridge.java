/*
 * Connects JavaScript user calls to the Login library: log in, log out, read the user's info, and
 * check whether a user is logged in. A login request creates a LoginReceiver bound to the caller's
 * JSInvokeContext and registers it for login broadcasts, then starts the login flow. When a
 * broadcast arrives, the receiver unregisters itself and answers the JavaScript caller. Logout,
 * user info and the login check call Login directly and return their answer at once.
 */
package com.taobao.windmill.api.alibaba.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.api.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.windmill.api.basic.user.AbstractUserBridge;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.HashMap;
import java.util.Map;

public class AlibabaUserBridge extends AbstractUserBridge {

  /**
   * Carries the callback of one doLogin call; the first success, cancel, failure or logout
   * broadcast it handles unregisters it and answers that callback.
   */
  private static class LoginReceiver extends BroadcastReceiver {

    private JSInvokeContext mLoginCallback;

    LoginReceiver(JSInvokeContext context) {
      mLoginCallback = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent == null) {
        return;
      }
      String action = intent.getAction();
      if (action == null) {
        return;
      }
      // Enum.valueOf throws IllegalArgumentException for any action string that is not the exact
      // name of a LoginAction constant.
      LoginAction mAction = LoginAction.valueOf(action);
      switch (mAction) {
        case NOTIFY_LOGIN_SUCCESS:
          // The receiver unregisters before it answers, so a later login broadcast cannot reach
          // this callback a second time.
          LoginBroadcastHelper.unregisterLoginReceiver(context, this);
          Map<String, Object> result = new HashMap<>();
          result.put("status", "success");
          Map userInfo = new HashMap();
          String nick = Login.getNick();
          String userId = Login.getUserId();
          userInfo.put("nick", nick);
          userInfo.put("userId", userId);
          // The answer has the shape {status: "success", info: {nick, userId}}, with values read
          // from Login after the login succeeds.
          result.put("info", userInfo);
          if (mLoginCallback != null) {
            mLoginCallback.success(result);
          }
          break;
        case NOTIFY_LOGIN_CANCEL:
        // Cancel and failure give the same answer, {status: "failed"}, so the JavaScript side
        // cannot tell them apart.
        case NOTIFY_LOGIN_FAILED:
          LoginBroadcastHelper.unregisterLoginReceiver(mLoginCallback.getContext(), this);
          result = new HashMap<>();
          result.put("status", "failed");
          if (mLoginCallback != null) {
            mLoginCallback.failed(result);
          }
          break;
        case NOTIFY_LOGOUT:
          LoginBroadcastHelper.unregisterLoginReceiver(mLoginCallback.getContext(), this);
          result = new HashMap<>();
          result.put("status", "success");
          if (mLoginCallback != null) {
            mLoginCallback.success(result);
          }
          break;
      }
    }
  }


  @Override
  protected void doLogin(@Nullable Map<String, Object> param,
      JSInvokeContext context) {
    LoginReceiver receiver = new LoginReceiver(context);
    // The receiver is registered before Login.login starts, so it is already listening when the
    // login flow begins.
    LoginBroadcastHelper.registerLoginReceiver(context.getContext(), receiver);
    Login.login(true);
  }

  @Override
  protected void doLogout(@Nullable Map<String, Object> map,
      JSInvokeContext context) {
    // Logout answers at once with an empty map; it does not wait for a logout broadcast.
    Login.logout(false);
    Map result = new HashMap();
    context.success(result);
  }

  @Override
  protected JSONObject getUserInfo(@Nullable Map<String, Object> map) {
    JSONObject obj = new JSONObject();
    obj.put("nick", Login.getNick());
    obj.put("userId", Login.getUserId());
    return obj;
  }

  @Override
  protected boolean isLogin(@Nullable Map<String, Object> map) {
    // The user counts as logged in whenever a session id exists, whether or not a nick or user id
    // is set.
    return Login.getSid() != null;
  }
}
