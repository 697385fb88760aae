/*
 * A boot module named "bundle_msg" that depends on core_base and service_account. syncInit sets up
 * the messaging globals. Step 1 of execute then registers the navigation processor and the login
 * listener and tries to join the current account. A login success calls ImLauncher.initSdk and a
 * logout calls unInit, so joining follows the account session. initSdk returns early when the
 * globals are missing, the session is invalid or the same account is already joined.
 */
package com.taobao.txp.new_msg.msginit;

import android.app.Application;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.account.api.IAccountService;
import com.daldafen.lite.module.account.api.listener.LoginStatusChangeListener;
import com.daldafen.lite.module.core.boot.BaseBundle;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.android.nav.Nav;
import com.taobao.txp.new_msg.router.MsgNavProcessor;

/**
 * The messaging bundle: puts in the messaging SDK's global dependency at start, routes the
 * message pages through MsgNavProcessor, and joins the account's messaging at login (and at start
 * when a session is already there); a logout forgets it.
 */
public class BundleMsg extends BaseBundle {

    /**
     * Held in a field so one instance is registered. Only loginSuccess and logout do any work.
     */
    private final LoginStatusChangeListener loginStatusChangeListener = new LoginStatusChangeListener() {
        @Override
        public void loginInited() {
        }

        @Override
        public void loginSuccess() {
            ImLauncher.initSdk();
        }

        @Override
        public void loginCancel() {
        }

        @Override
        public void loginFail() {
        }

        @Override
        public void logout() {
            ImLauncher.unInit();
        }
    };

    @Override
    public String getName() {
        return "bundle_msg";
    }

    @Override
    public String[] processList() {
        return null;
    }

    @Override
    public void dependency(String processName) {
        addDepends("core_base");
        addDepends("service_account");
    }

    @Override
    public void syncInit(Application application) {
        ImLauncher.init(application);
    }

    @Override
    public void execute(int step) {
        if (step == 1) {
            MsgNavProcessor processor = new MsgNavProcessor();
            // The casts pick which Nav.a overload receives the processor.
            Nav.a((Nav.NavPreprocessor) processor);
            Nav.a((Nav.NavHooker) processor, 1);
            IAccountService accountService = ServiceManager.getService(IAccountService.class);
            accountService.registerLoginStatusListener(ServiceManager.getService(IAppContextInfoService.class).getApplication(), loginStatusChangeListener);
            // Joins at start if a login session is already valid. Otherwise, or when this account
            // is already joined, initSdk returns without doing anything.
            ImLauncher.initSdk();
        }
    }
}
