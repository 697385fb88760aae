/*
 * Boot bundle for the account service. It lists the bundles it depends on and starts the login SDK
 * during sync init, with an environment taken from AppContext. At step 1, and only in the main
 * process, it installs the login caller and a custom login appearance. It then enables the login
 * status receiver and tells each listener already registered with it that login is ready. Last, it
 * registers that receiver for login broadcasts.
 */
package com.daldafen.lite.module.account;

import android.app.Application;
import android.content.Context;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.account.api.IAccountService;
import com.daldafen.lite.module.account.api.listener.LoginStatusChangeListener;
import com.daldafen.lite.module.account.appinfo.AppContext;
import com.daldafen.lite.module.account.business.sdk.LiteAppProvider;
import com.daldafen.lite.module.account.business.sdk.LoginCaller;
import com.daldafen.lite.module.account.business.sdk.status.LoginStatusBroadcastReceiver;
import com.daldafen.lite.module.account.business.sdk.view.DaldafenAliUserMobileLoginFragment;
import com.daldafen.lite.module.account.business.sdk.view.DaldafenLiteLoginFragment;
import com.daldafen.lite.module.core.boot.BaseBundle;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;

import java.util.Set;

public class BundleAccount extends BaseBundle {
    @Override
    public String getName() {
        return "service_account";
    }

    @Override
    public String[] processList() {
        return null;
    }

    @Override
    public void dependency(String processName) {
        addDepends("core_base");
        addDepends("core_net");
        addDepends("commponent_scan");
        addDepends("service_container");
        addDepends("bundle_windvane");
    }

    @Override
    public void syncInit(Application application) {
        // Maps 2 to DEV and 1 to PRE. Every other value, for example 5, falls through to ONLINE.
        int environment = AppContext.getEnvironment();
        LoginEnvType env;
        if (environment == 2) {
            env = LoginEnvType.DEV;
        } else if (environment == 1) {
            env = LoginEnvType.PRE;
        } else {
            env = LoginEnvType.ONLINE;
        }
        // The provider gets the raw integer environment plus the app key and TTID. Login.init then
        // reads its TTID back.
        LiteAppProvider liteAppProvider = new LiteAppProvider(environment);
        liteAppProvider.setAppkey(AppContext.getAppKey());
        liteAppProvider.setTTID(AppContext.getTtid());

        Login.init(application, liteAppProvider.getTTID(), AppContext.getVersionName(), env, liteAppProvider);
    }

    @Override
    public void execute(int step) {
        // Only step 1 does any work; every other step is ignored.
        if (step == 1) {
            Context context = AppContext.getApplication();

            IAppContextInfoService appContextInfoService = ServiceManager.getService(IAppContextInfoService.class);
            // All login UI and receiver setup is skipped outside the main process.
            if (appContextInfoService.isMainProcess()) {
                AliUserLogin.registOnLoginCaller(context,new LoginCaller());
                // Shows the toolbar, help and country module, and hides the login back button.
                LoginApprearanceExtensions extension = new LoginApprearanceExtensions() {
                    @Override
                    public boolean isNeedToolbar() {
                        return true;
                    }

                    @Override
                    public boolean needHelp() {
                        return true;
                    }

                    @Override
                    public boolean needLoginBackButton() {
                        return false;
                    }

                    @Override
                    public boolean needCountryModule() {
                        return true;
                    }
                };

                // These custom fragment classes take the place of the default login and
                // mobile-login screens.
                extension.setFullyCustomizeLoginFragment(DaldafenLiteLoginFragment.class);
                extension.setFullyCustomizeMobileLoginFragment(DaldafenAliUserMobileLoginFragment.class);

                AliUserLogin.setLoginAppreanceExtions(extension);
                //通知已注册的监听者登录模块已初始化
                IAccountService accountService =ServiceManager.getService(IAccountService.class);
                // Enabling the receiver and notifying its listeners happen under the account
                // service's monitor. Code that synchronizes on the same service object therefore
                // sees both as one step.
                synchronized (accountService){
                    LoginStatusBroadcastReceiver.getInstance().setEnabled(true);
                    Set<LoginStatusChangeListener> listeners = LoginStatusBroadcastReceiver.getInstance().getListeners();
                    if(listeners != null){
                        // Iterating under the set's own monitor keeps additions that synchronize
                        // on the set from interleaving with this loop.
                        synchronized (listeners){
                            for (LoginStatusChangeListener listener : listeners) {
                                listener.loginInited();
                            }
                        }
                    }
                }
                // The receiver is registered for login broadcasts only after it is enabled and its
                // listeners have been told that login is initialised.
                LoginBroadcastHelper.registerLoginReceiver(context,LoginStatusBroadcastReceiver.getInstance());
            }


        }
    }
}
