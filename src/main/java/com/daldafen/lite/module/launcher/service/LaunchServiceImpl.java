/*
 * Implements the launch service by handing each call to another component. Ad checks go to the
 * shared ad presenter. Forwarding requests, cache clearing and page opening go to static
 * forward-service helpers. Homepage routing starts a mini app through the container service looked
 * up from the service manager. The class holds no state of its own.
 */
package com.daldafen.lite.module.launcher.service;

import android.content.Context;
import android.os.Bundle;

import com.daldafen.lite.biz.msg.ILaunchService;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.daldafen.lite.module.forwarding.mtop.ForwardService;
import com.daldafen.lite.module.launcher.ad.AdPresenter;

public class LaunchServiceImpl implements ILaunchService {
    @Override
    public void checkAd() {
        AdPresenter.getInstance().checkAd();
    }

    @Override
    public void clearForwardCache() {
        ForwardService.clearPreference();
    }

    @Override
    public void requestForwarding(Context context, Bundle bundle) {
        ForwardService.requestForwarding(context, bundle);
    }

    @Override
    public void forward(Context context) {
        ForwardService.openForwardPage(context);
    }

    @Override
    public void navigateToGroupHomePage(Context context) {
        ForwardService.resetAndOpenHome(context);
    }


    @Override
    public void routeHomepage(Context context, String s) {
        // The string argument is passed unchanged to startMiniApp as the mini app to open.
        ServiceManager.getService(IContainerService.class).startMiniApp(context, s);
    }
}
