/*
 * Boot bundle that ties push delivery to the account state. With flag 1, execute subscribes to
 * login changes, then initialises the ACCS channel and the Agoo agent with settings from
 * AppContext. When Agoo registration succeeds, or a later login succeeds, the user id is bound on
 * the ACCS channel and set as the Agoo alias. Logout removes that alias and unbinds the user.
 */
package com.daldafen.lite.module.push.push;

import android.app.Application;
import android.text.TextUtils;

import com.daldafen.lite.module.account.api.IAccountService;
import com.daldafen.lite.module.account.api.listener.LoginStatusChangeListener;
import com.daldafen.lite.module.core.boot.BaseBundle;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.daldafen.lite.module.push.push.agent.AgooAgent;
import com.daldafen.lite.module.push.push.appinfo.AppContext;
import com.daldafen.lite.module.push.push.channel.AccsChannel;
import com.daldafen.lite.module.push.push.listener.AgooPushCallback;
import com.daldafen.lite.module.push.push.listener.AgooPushListenerHub;
import com.daldafen.lite.module.push.push.util.LogHelper;
import com.taobao.agoo.IRegister;

public class BundlePush extends BaseBundle {

    /**
     * Set by the first registration success that finds a logged-in user, so repeated registration
     * callbacks bind only once; loginSuccess does not check it.
     */
    private static boolean sRegistered;

    private LoginStatusChangeListener loginStatusChangeListener = new LoginStatusChangeListener() {
        @Override
        public void loginSuccess() {
            LogHelper.logWarning("BundlePush", "loginSuccess");
            String userId = ServiceManager.getService(IAccountService.class).getUserId();
            initAgoo(userId, false);
        }

        @Override
        public void loginFail() {
        }

        @Override
        public void loginCancel() {
        }

        @Override
        public void logout() {
            LogHelper.logWarning("BundlePush", "loginSuccess");
            String userId = ServiceManager.getService(IAccountService.class).getUserId();
            // Alias removal uses whatever id the account service reports at the moment of logout.
            AgooAgent.getInstance().removeAlias(userId);
            AccsChannel.getInstance().unbindUser();
        }

        @Override
        public void loginInited() {

        }
    };

    @Override
    public void dependency(String processName) {
        // A process whose name contains "channel" needs only core_base; any other process,
        // including a null name, depends on the account service this bundle listens to.
        if (processName != null && processName.contains("channel")) {
            addDepends("core_base");
        } else {
            addDepends("service_account");
        }
    }

    /**
     * With isRegister true only the alias is set; both callers here pass false, so the ACCS bind
     * always runs too.
     */
    private void initAgoo(String userId, boolean isRegister) {
        if (!isRegister) {
            AccsChannel.getInstance().bindUser(userId);
        }
        AgooAgent.getInstance().setAlias(userId);
    }

    @Override
    public void execute(int flag) {
        LogHelper.logWarning("boot", "BundlePush execute()" + flag);
        try {
            // Only flag 1 does anything. Any throwable during setup is caught and logged, so it
            // never leaves execute.
            if (flag == 1) {
                final IAccountService iAccountService = ServiceManager.getService(IAccountService.class);
                iAccountService.registerLoginStatusListener(AppContext.getApplication(), loginStatusChangeListener);
                String appKey = AppContext.getAppKey();
                String ttid = AppContext.getTtid();
                int environment = AppContext.getEnvironment();
                // The ACCS channel is started before the Agoo agent, and both use the same
                // environment, app key and ttid.
                AccsChannel.getInstance().init(AppContext.getApplication(), environment, appKey, ttid);
                AgooAgent.getInstance().init(AppContext.getApplication(), environment, appKey, ttid, new IRegister() {
                    @Override
                    public void onSuccess(String s) {
                        LogHelper.logWarning("AgooAgent", "register successs");
                        String userId = iAccountService.getUserId();
                        // If no user is logged in yet, binding is left to loginSuccess.
                        if (!TextUtils.isEmpty(userId) && !sRegistered) {
                            sRegistered = true;
                            initAgoo(userId, false);
                        }
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        LogHelper.logWarning("AgooAgent", "register fail:" + s + " " + s1);
                    }
                });
            }
        } catch (Throwable e) {
            LogHelper.logError("Agoo", e.getMessage());
        }
    }

    @Override
    public String[] processList() {
        // Lists the two processes this bundle runs in, one of them the "channel" process checked
        // in dependency.
        return new String[]{"", "channel"};
    }

    @Override
    public void syncInit(Application application) {
        LogHelper.logWarning("boot", "BundlePush init()");
        AgooPushListenerHub.getInstance().addCallback(new AgooPushCallback());
    }

    @Override
    public String getName() {
        return "core_push";
    }
}
