/*
 * Bundle entry for the homepage module, declaring dependencies on core_base and core_net. In
 * syncInit it creates the static repository and the domain that getHomepageDomain returns.
 * syncInit also installs a process-wide RxJava error handler and then, only in the main process
 * with a valid session, calls release on the new domain. resetDomain replaces the domain with a
 * fresh one built on the same repository.
 */
package com.daldafen.lite.module.biz.homepage;

import android.app.Application;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.biz.homepage.domain.HomepageDomain;
import com.daldafen.lite.module.biz.homepage.domain.HomepageRepository;
import com.daldafen.lite.module.core.boot.BaseBundle;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.login4android.Login;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public class BundleTxpHomepage extends BaseBundle {

    private static final String TAG = "BundleTxpHomepage";
    /**
     * Static, so the repository and domain are shared across the process; both stay null until
     * syncInit runs.
     */
    private static HomepageRepository homepageRepository;

    private static HomepageDomain domain;

    public static HomepageDomain getHomepageDomain() {
        return domain;
    }

    @Override
    public void dependency(String s) {
        addDepends("core_base");
        addDepends("core_net");
    }

    @Override
    public void syncInit(Application application) {
        homepageRepository = new HomepageRepository(application);
        domain = new HomepageDomain(homepageRepository);
        // The handler is global, so it applies to RxJava errors from any code in the process, not
        // only homepage code.
        RxJavaPlugins.setErrorHandler((throwable -> {
            // swallow otherwise undeliverable Rx errors
        }));

        // This must come after the domain assignment above, because prefetchHomepageData
        // dereferences domain.
        prefetchHomepageData();
    }

    @Override
    public void execute(int i) {

    }

    private void prefetchHomepageData() {
        IAppContextInfoService mService = ServiceManager.getService(IAppContextInfoService.class);
        if (!mService.isMainProcess()) {
            return;
        }
        if (!Login.checkSessionValid()) {
            return;
        }
        try {
            // Any Throwable from release is discarded, so startup continues.
            domain.release();
        } catch (Throwable ignore) {
        }
    }

    public static void resetDomain() {
        // Before syncInit the repository is null, and the call does nothing.
        if (BundleTxpHomepage.homepageRepository != null) {
            BundleTxpHomepage.domain = new HomepageDomain(BundleTxpHomepage.homepageRepository);
        }
    }

    @Override
    public String getName() {
        return "txpHomepage";
    }

    @Override
    public String[] processList() {
        return new String[0];
    }
}
