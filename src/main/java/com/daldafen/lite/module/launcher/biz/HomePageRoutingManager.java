/*
 * Single shared instance that asks RountingMtopService for the home page route and opens a mini
 * app with the result. startHomePageRouting passes the URL straight to IContainerService, while
 * requestRoutingInfo hands the caller's callback through unchanged.
 */
package com.daldafen.lite.module.launcher.biz;

import android.content.Context;

import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.daldafen.lite.module.launcher.appinfo.AppContext;
import com.daldafen.lite.module.launcher.mtop.HomePageRoutingInfoCallback;
import com.daldafen.lite.module.launcher.mtop.RountingMtopService;

public class HomePageRoutingManager {

    private final static HomePageRoutingManager INSTANCE = new HomePageRoutingManager();

    public static HomePageRoutingManager getInstance() {
        return INSTANCE;
    }

    private HomePageRoutingManager() {

    }

    public void startHomePageRouting(final Context context, final String params) {
        // The request itself runs with the context from AppContext; the context argument is only
        // used when starting the mini app.
        RountingMtopService.getInstance().requestHomePageRoutingInfo(AppContext.getContext(), new HomePageRoutingInfoCallback() {
            @Override
            public void onResult(Object o) {
                // The service delivers a String URL or null, and because the callback is raw, the
                // value arrives as Object and must be cast.
                String url = (String)o;
                openRoutedMiniApp(url);
            }

            public void openRoutedMiniApp(String url) {
                if (url != null) {
                    ServiceManager.getService(IContainerService.class).startMiniApp(context, url, params);
                } else {
                    // Without a URL, the two-argument startMiniApp is called and params is not
                    // passed along.
                    ServiceManager.getService(IContainerService.class).startMiniApp(context,(String)null);
                }
            }
        });
    }

    public void requestRoutingInfo(Context context, HomePageRoutingInfoCallback callback) {
        RountingMtopService.getInstance().requestHomePageRoutingInfo(context, callback);
    }
}
