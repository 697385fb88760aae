/*
 * Contract the account module offers other modules, as a service type extending IService. It
 * reports the current session (user id, nick, sid, avatar link, session validity). It opens the
 * login screen or logs out. Callers can follow login changes either with raw BroadcastReceivers or
 * with LoginStatusChangeListener callbacks registered against a Context.
 */
package com.daldafen.lite.module.account.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import com.daldafen.lite.module.account.api.listener.LoginStatusChangeListener;
import com.daldafen.lite.module.core.boot.IService;

/**
 * 账号模块向外提供的api
 */
public interface IAccountService extends IService {

    long getForeAccountUserId();

    void unregisterLoginReceiver(BroadcastReceiver receiver);

    void registerLoginReceiver(BroadcastReceiver receiver, IntentFilter filter);

    void registerLoginReceiver(BroadcastReceiver receiver);

    /**
     * 注册对登录状态的监听
     */
    void registerLoginStatusListener(Context context, LoginStatusChangeListener listener);

    /**
     * 反注册登录状态监听
     */
    void unRegisterLoginStatusListener(Context context, LoginStatusChangeListener listener);

    /**
     * 唤起登录界面
     */
    void requetLogin(boolean inner);

    /**
     * Variant of requetLogin that also passes a Bundle along with the login request.
     */
    void requetLogin(boolean inner, Bundle bundle);

    void requetLogout(Context context);

    /**
     * 判断当前的session是否可用
     */
    boolean checkLoginSessionValid();

    String getHeadPicLink();

    /**
     * String-typed user id, separate from the long returned by getForeAccountUserId.
     */
    String getUserId();

    String getNick();

    String getEcode();

    String getSid();

    boolean isLoginInited();


    /**
     * 获取用户的id
     *
     * @param longNick 用户长昵称
     */
    long getUserIdByLongNick(String longNick);
}
