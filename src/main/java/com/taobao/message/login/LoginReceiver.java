/*
 * Turns the login SDK's broadcasts into local actions, mainly logging out the "im_bc" login
 * service when the SDK reports a logout. registerLoginReceiver must be called with the Application
 * before any broadcast is delivered. In onReceive, login success is only logged, while logout
 * starts the service logout on the thread pool.
 */
package com.taobao.message.login;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.message.launcher.login.ILoginService;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;

public class LoginReceiver extends BroadcastReceiver {
    private static final String TAG = LoginReceiver.class.getSimpleName();

    /**
     * Each call creates and registers a new receiver, so calling it twice would handle every
     * broadcast twice.
     */
    public static void registerLoginReceiver(Application application) {
        LoginReceiver loginReceiver = new LoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(LoginAction.NOTIFY_LOGIN_SUCCESS.name());
        filter.addAction(LoginAction.NOTIFY_LOGOUT.name());
        filter.addAction("NOTIFY_SESSION_VALID");
        application.registerReceiver(loginReceiver, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (LoginAction.NOTIFY_LOGIN_SUCCESS.name().equals(intent.getAction())) {
            Log.e(TAG, "NOTIFY_LOGIN_SUCCESS");
        }else if(LoginAction.NOTIFY_LOGOUT.name().equals(intent.getAction())){
            Log.e(TAG, "NOTIFY_LOGOUT");
            // The logout runs through ThreadPoolManager's async runner, not inline in onReceive.
            ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                @Override
                public void execute() {
                    // The service is looked up by the Taobao identifier and the "im_bc" key; if
                    // none is registered the result is null and nothing is done.
                    ILoginService loginService = GlobalContainer.getInstance().get(ILoginService.class, TaoIdentifierProvider.getIdentifier(),"im_bc");
                    if(loginService != null){
                        loginService.logout(null);
                    }
                }
            });
        }
    }
}
