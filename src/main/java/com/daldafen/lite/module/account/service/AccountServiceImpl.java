/*
 * Implements the account service, with most calls delegating to the static Login API and to
 * LoginBroadcastHelper. On first use, listener registration lazily registers one shared
 * LoginStatusBroadcastReceiver for login broadcasts and then adds listeners to it.
 * requetLogin(boolean) adds a 100 ms throttle and resets the login flag before each accepted
 * request.
 */
package com.daldafen.lite.module.account.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import com.daldafen.lite.module.account.api.IAccountService;
import com.daldafen.lite.module.account.api.listener.LoginStatusChangeListener;
import com.daldafen.lite.module.account.appinfo.AppContext;
import com.daldafen.lite.module.account.business.sdk.status.LoginStatusBroadcastReceiver;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginStatus;

public class AccountServiceImpl implements IAccountService {

    /**
     * Set on the first registerLoginStatusListener call and never cleared, so the broadcast
     * registration happens once per instance, using the first caller's context.
     */
    private LoginStatusBroadcastReceiver loginStatusReceiver;

    private long  lastLoginRequestTime;

    @Override
    public void registerLoginStatusListener(Context context, LoginStatusChangeListener listener) {
        if (null == loginStatusReceiver) {
            loginStatusReceiver = LoginStatusBroadcastReceiver.getInstance();
            LoginBroadcastHelper.registerLoginReceiver(context, loginStatusReceiver);
        }

        // This runs on every call, so a listener registered twice is passed to addListener twice.
        loginStatusReceiver.addListener(listener);
    }

    @Override
    public void unRegisterLoginStatusListener(Context context, LoginStatusChangeListener listener) {
        // Before any listener has been registered this is a no-op; the receiver itself stays
        // registered after its last listener is removed.
        if (null != loginStatusReceiver) {
            loginStatusReceiver.removeListener(listener);
        }
    }

    @Override
    public void registerLoginReceiver(BroadcastReceiver broadcastReceiver) {
        // Uses the application context, not a caller's context, so the registration is not tied to
        // an activity.
        LoginBroadcastHelper.registerLoginReceiver(AppContext.getApplication(), broadcastReceiver);
    }

    @Override
    public void unregisterLoginReceiver(BroadcastReceiver broadcastReceiver) {
        LoginBroadcastHelper.unregisterLoginReceiver(AppContext.getApplication(), broadcastReceiver);
    }

    @Override
    public void registerLoginReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        LoginBroadcastHelper.registerLoginReceiver(AppContext.getApplication(), broadcastReceiver, intentFilter);
    }

    @Override
    public String getUserId() {
        return Login.getUserId();
    }

    @Override
    public boolean checkLoginSessionValid() {
        return Login.checkSessionValid();
    }

    @Override
    public String getEcode() {
        return Login.getEcode();
    }

    @Override
    public String getNick() {
        return Login.getNick();
    }

    @Override
    public String getHeadPicLink() {
        return Login.getHeadPicLink();
    }

    @Override
    public String getSid() {
        return Login.getSid();
    }

    @Override
    public void requetLogin(boolean showToast) {
        // lastLoginRequestTime starts at 0, so the first call always passes, and later calls
        // within 100 ms of the last accepted one are dropped. For example, calls at t=1000 and
        // t=1050 ms start one login, and a call at t=1101 starts another.
        if(System.currentTimeMillis() - lastLoginRequestTime > 100) {
            lastLoginRequestTime = System.currentTimeMillis();
            // The flag is reset only for accepted requests, never for dropped ones.
            LoginStatus.resetLoginFlag();
            Login.login(showToast);
        }
    }

    @Override
    public void requetLogout(Context context) {
        Login.logout(context);
    }

    @Override
    public void requetLogin(boolean industryOnly, Bundle bundle) {
        // Unlike requetLogin(boolean), this overload has no throttle and does not reset the login
        // flag.
        Login.login(industryOnly, bundle);
    }

    @Override
    public boolean isLoginInited() {
        // Reads the shared receiver singleton rather than the field above, so it works even if no
        // listener was registered through this instance.
        return LoginStatusBroadcastReceiver.getInstance().getEnabled();
    }

    @Override
    public long getForeAccountUserId() {
        return 0;
    }

    @Override
    public long getUserIdByLongNick(String longNick) {
        return 0;
    }
}
