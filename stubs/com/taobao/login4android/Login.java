// Stand-in for the sign-in SDK and its server: login() opens the sign-in screen; any non-empty account signs in and gets a local session kept in preferences.
package com.taobao.login4android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;
import com.taobao.login4android.session.ISession;

import java.util.UUID;

public class Login {
    /** The sign-in screen of the login SDK. */
    public static final String LOGIN_ACTIVITY = "com.ali.user.mobile.login.ui.UserLoginActivity";

    /** Set up by init. */
    public static ISession session;

    private static Context context;
    private static LoginEnvType envType = LoginEnvType.ONLINE;

    public static void init(Context ctx, String ttid, String version, LoginEnvType env, DefaultTaobaoAppProvider provider) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        envType = env;
        session = new ISession() {
        };
        if (provider != null) {
            provider.setContext(context);
            DataProviderFactory.setDataProvider(provider);
        }
    }

    private static SharedPreferences session() {
        return context == null ? null : context.getSharedPreferences("login4android_session", Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        SharedPreferences sp = session();
        return sp == null ? null : sp.getString(key, null);
    }

    public static String getUserId() {
        return get("userId");
    }

    public static String getNick() {
        return get("nick");
    }

    public static String getDisplayNick() {
        return get("nick");
    }

    public static String getUserName() {
        return get("nick");
    }

    public static String getSid() {
        return get("sid");
    }

    public static String getEcode() {
        return get("ecode");
    }

    public static String getHeadPicLink() {
        return get("headPicLink");
    }

    public static String getLoginToken() {
        return get("loginToken");
    }

    public static boolean checkSessionValid() {
        return !TextUtils.isEmpty(getSid());
    }

    public static void login(boolean showLoginUI) {
        login(showLoginUI, null);
    }

    public static void login(boolean showLoginUI, Bundle bundle) {
        if (context == null) {
            return;
        }
        if (checkSessionValid()) {
            LoginBroadcastHelper.sendLoginBroadcast(context, LoginAction.NOTIFY_LOGIN_SUCCESS);
            return;
        }
        if (!showLoginUI) {
            LoginBroadcastHelper.sendLoginBroadcast(context, LoginAction.NOTIFY_LOGIN_FAILED);
            return;
        }
        LoginStatus.setLogining(true);
        Intent intent = new Intent();
        intent.setClassName(context, LOGIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * The sign-in server's answer for an account: a new session for it.
     */
    public static void loginWithAccount(String account) {
        if (context == null || TextUtils.isEmpty(account)) {
            return;
        }
        // Unlike the real SDK, which gets the session from its sign-in server, this code makes it
        // locally. The userId is the account's hash widened to long, made non-negative and raised
        // by 1000000, so the same account always gets the same id. The sid, ecode and loginToken
        // are new random hex strings on every call.
        String userId = String.valueOf(Math.abs((long) account.hashCode()) + 1000000L);
        session().edit()
                .putString("userId", userId)
                .putString("nick", account)
                .putString("sid", UUID.randomUUID().toString().replace("-", ""))
                .putString("ecode", UUID.randomUUID().toString().replace("-", ""))
                .putString("loginToken", UUID.randomUUID().toString().replace("-", ""))
                .commit();
        LoginStatus.resetLoginFlag();
        LoginBroadcastHelper.sendLoginBroadcast(context, LoginAction.NOTIFY_LOGIN_SUCCESS);
    }

    /**
     * The user left the sign-in screen without signing in.
     */
    public static void cancelLogin() {
        LoginStatus.resetLoginFlag();
        if (context != null) {
            LoginBroadcastHelper.sendLoginBroadcast(context, LoginAction.NOTIFY_LOGIN_CANCEL);
        }
    }

    public static void logout(Context ctx) {
        SharedPreferences sp = session();
        if (sp == null) {
            return;
        }
        sp.edit().clear().commit();
        LoginBroadcastHelper.sendLoginBroadcast(context, LoginAction.NOTIFY_LOGOUT);
    }
}
