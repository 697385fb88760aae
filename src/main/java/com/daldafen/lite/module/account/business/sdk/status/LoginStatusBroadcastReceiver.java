/*
 * Process-wide singleton that turns login SDK broadcasts into LoginStatusChangeListener calls.
 * Listeners are added and removed under a lock on the listener set, and onReceive maps each action
 * to one callback. On login success it also registers the new session with the network service and
 * sets the crash-report nick. In the main process only, it then asks the launch service to
 * forward, marking whether the same user logged in again. On logout it clears that forward cache
 * before listeners hear of it.
 */
package com.daldafen.lite.module.account.business.sdk.status;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.daldafen.lite.biz.msg.ILaunchService;
import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.core.net.library.INetService;
import com.daldafen.lite.module.account.api.listener.LoginStatusChangeListener;
import com.daldafen.lite.module.account.appinfo.AppContext;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;

import java.util.HashSet;
import java.util.Set;

/**
 * 对登录状态广播的封装
 */
public class LoginStatusBroadcastReceiver extends BroadcastReceiver {
    /**
     * Created eagerly when the class loads, so the user id snapshot below is taken at that moment.
     */
    private static LoginStatusBroadcastReceiver instance = new LoginStatusBroadcastReceiver();
    /**
     * Static and volatile, so one flag is shared across threads; it is written through setEnabled.
     */
    private static volatile boolean enabled = false;
    /**
     * Guarded by synchronizing on the set itself; a HashSet drops duplicate registrations.
     */
    private Set<LoginStatusChangeListener> listeners;
    /**
     * User id from the previous successful login, starting as Login.getUserId() at construction.
     * It is compared against the new id to decide whether to keep the current instance.
     */
    private volatile String loginUserId;

    private LoginStatusBroadcastReceiver() {
        listeners = new HashSet<>();
        loginUserId = Login.getUserId();
        String logMsg = "sLoginUserId: " + loginUserId;
    }

    public static LoginStatusBroadcastReceiver getInstance() {
        return instance;
    }

    public void addListener(LoginStatusChangeListener l) {
        synchronized (this.listeners) {
            this.listeners.add(l);
        }
    }

    public void removeListener(LoginStatusChangeListener l) {
        synchronized (this.listeners) {
            this.listeners.remove(l);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        LoginAction loginAction = LoginAction.valueOf(action);
        if (action == null) {
            return;
        }
        switch (loginAction) {
            case NOTIFY_LOGIN_SUCCESS:
                INetService mtopBusiness = ServiceManager.getService(INetService.class);
                if(mtopBusiness != null) {
                    mtopBusiness.setMtopEnv(AppContext.getEnvironment());
                    mtopBusiness.registerSessionInfo(Login.getSid(), Login.getUserId());
                }
                ServiceManager.getService(ICoreBaseService.class).setCrashReportUserNick(Login.getDisplayNick());
                // Callbacks run while holding the set lock. A listener that adds or removes itself
                // inside its callback would modify the set during this iteration.
                synchronized (this.listeners) {
                    for (LoginStatusChangeListener l : this.listeners) {
                        if (l != null) {
                            l.loginSuccess();
                        }
                    }
                }
                // Example: previous id "1001" and new id "1001" put __keep_instance__=true. A new
                // id "1002" leaves the bundle empty and stores "1002" for the next comparison.
                if (ServiceManager.getService(IAppContextInfoService.class).isMainProcess()) {
                    Bundle bundle = new Bundle();
                    String currentLoginUserId = Login.getUserId();
                    String logMsg = "sloginUserId: "+loginUserId+",loginUserId: "+currentLoginUserId;
                    // 同一用户重新登录时保留现有实例
                    if (TextUtils.equals(loginUserId,currentLoginUserId)) {
                        bundle.putBoolean("__keep_instance__",true);
                    }
                    // Updated only after the comparison and only in the main process, so other
                    // processes keep their construction-time id.
                    loginUserId = currentLoginUserId;
                    ServiceManager.getService(ILaunchService.class).requestForwarding(context,bundle);
                }
                break;
            case NOTIFY_LOGIN_CANCEL:
                synchronized (this.listeners) {
                    for (LoginStatusChangeListener l : this.listeners) {
                        if (l != null) {
                            l.loginCancel();
                        }
                    }
                }
                break;
            case NOTIFY_LOGIN_FAILED:
                synchronized (this.listeners) {
                    for (LoginStatusChangeListener listener : this.listeners) {
                        if (listener != null) {
                            listener.loginFail();
                        }
                    }
                }
                break;
            case NOTIFY_LOGOUT:
                ServiceManager.getService(ILaunchService.class).clearForwardCache();
                synchronized (this.listeners) {
                    for (LoginStatusChangeListener listener : this.listeners) {
                        if (listener != null) {
                            listener.logout();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the live set, not a copy; iterate it only while synchronized on it.
     */
    public Set<LoginStatusChangeListener> getListeners() {
        return listeners;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        LoginStatusBroadcastReceiver.enabled = enabled;
    }

}
