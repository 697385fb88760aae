/*
 * Routes requests to open pages across several container kinds: Triver mini apps, WML apps in
 * QnWMLActivity or WMLActivity, Weex pages and H5 pages. The choice rests on the URI's shape and
 * on whether ContainerConfig reports degrade. When not degraded (isNewContainer), the Triver and
 * TinyApp paths are used; the degraded path uses WML activities, plus the activity kept by
 * WMLActHolder and its router. startPage and safeNavigator classify a URI with isTriverUri, then
 * isWMLUri, then isWeexUri, and delegate to the matching start method. handleBackground hands the
 * held QnWMLActivity to a VersionCheckListener on the "txp_base" config namespace, which may
 * finish it later.
 */
package com.daldafen.lite.module.container.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.daldafen.utils.TxpAppCache;
import com.alibaba.triver.Triver;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.utils.TRiverUtils;
import com.daldafen.lite.biz.msg.ILaunchService;
import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.core.config.IRemoteConfigService;
import com.daldafen.lite.core.foundation.context.CContext;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.container.appinfo.AppContext;
import com.daldafen.lite.module.container.business.h5.H5ContainerActivity;
import com.daldafen.lite.module.container.business.miniapp.QnWMLActivity;
import com.daldafen.lite.module.container.business.weex.WeexContainerActivity;
import com.daldafen.lite.module.container.config.ContainerConfig;
import com.daldafen.lite.module.container.utils.LogUtil;
import com.daldafen.lite.module.container.utils.WMLActHolder;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.android.nav.Nav;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.router.WMLRouter;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.rt.data.WMLEventObject;

import java.util.List;

public class ContainerServiceImpl implements IContainerService {

    @Override
    public void startMiniApp(Context context, Uri uri) {
        LogUtil.logDebug("ContainerServiceImpl", "startMiniApp:" + uri);
        // Triver is tested before WML, so a URI that matches both opens in Triver.
        if (isTriverUri(uri)) {
            Triver.openApp(context, uri, new Bundle());
        } else if (isWMLUri(uri)) {
            Intent intent = new Intent(context, QnWMLActivity.class);
            // NEW_TASK lets the launch work when the context is not an Activity, as with the
            // application context passed in from safeNavigator.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String appCode = CommonUtils.getAppCode(uri);
            // A non-empty app code is the normal case; the URI travels both as intent data and as
            // the "orgUrl" extra.
            if (!TextUtils.isEmpty(appCode)) {
                intent.putExtra("orgUrl", uri.toString());
                intent.putExtra("appCode", appCode);
                intent.setData(uri);
                context.startActivity(intent);
            } else if (CommonUtils.isApkDebug((Application) context.getApplicationContext()) && CommonUtils.isWMDebug(uri)) {
                intent.putExtra("orgUrl", uri.toString());
                intent.setData(uri);
                context.startActivity(intent);
            }
        } else {
            // A URI that is neither Triver nor WML is only logged as a warning.
            LogUtil.logWarn("Container", "startMiniApp:" + uri);
        }
    }

    @Override
    public void startExtraMiniApp(Context context, Uri uri) {
        if (uri != null) {
            LogUtil.logDebug("Container", "startExtraMiniApp:" + uri.toString());
        }
        // Unlike startMiniApp(Context, Uri), the choice here rests on the degrade switch rather
        // than the URI shape, and the old path uses WMLActivity instead of QnWMLActivity.
        if (isNewContainer()) {
            Bundle startParams = new Bundle();
            Triver.openApp(context, uri, startParams);
        } else {
            Intent intent = new Intent(context, WMLActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String appCode = CommonUtils.getAppCode(uri);
            if (!TextUtils.isEmpty(appCode)) {
                intent.putExtra("orgUrl", uri.toString());
                intent.putExtra("appCode", appCode);
                intent.setData(uri);
                context.startActivity(intent);
            } else if (CommonUtils.isApkDebug((Application) context.getApplicationContext()) && CommonUtils.isWMDebug(uri)) {
                intent.putExtra("orgUrl", uri.toString());
                intent.setData(uri);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void sendGlobalEvent(String eventName, String key, String value) {
        if (isNewContainer()) {
            // The event reaches only the TinyApp held by TxpAppCache; if none is cached, the event
            // is dropped.
            TinyApp app = TxpAppCache.getInstance().getTinyApp();
            if (app != null) {
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                // A null key sends an empty JSON object, so listeners get the event name with no
                // payload; for example ("refresh", null, "x") sends {}.
                if (key != null) {
                    jsonObject.put(key, value);
                }
                app.sendGlobalEvent(eventName, jsonObject);
            }
        } else {
            Activity activity = null;
            // Debug builds use the top activity and other builds use the one WMLActHolder keeps;
            // either way, the event is sent only if that activity is a WMLActivity with a runtime
            // instance.
            if (AppContext.isDebug()) {
                activity = ServiceManager.getService(ICoreBaseService.class).getTopActivity();
            } else {
                activity = WMLActHolder.getInstance().getActivity();
            }
            if (activity instanceof WMLActivity) {
                WMLActivity wmlActivity = (WMLActivity) activity;
                if(wmlActivity != null && wmlActivity.getRuntimeInstance() != null) {
                    wmlActivity.getRuntimeInstance().sendGlobalEvent(WMLEventObject.create()
                            .withName(eventName).withExtra(key, value));
                }
            }
        }
    }

    @Override
    public void startWMLApp(Context context, Uri uri) {
        // Same launch rules as the WML branch of startMiniApp(Context, Uri), but the target is
        // WMLActivity.
        Intent intent = new Intent(context, WMLActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String appCode = CommonUtils.getAppCode(uri);
        if (!TextUtils.isEmpty(appCode)) {
            intent.putExtra("orgUrl", uri.toString());
            intent.putExtra("appCode", appCode);
            intent.setData(uri);
            context.startActivity(intent);
        } else if (CommonUtils.isApkDebug((Application) context.getApplicationContext()) && CommonUtils.isWMDebug(uri)) {
            intent.putExtra("orgUrl", uri.toString());
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    @Override
    public void startH5Page(Context context, String url) {
        Intent intent = new Intent(context, H5ContainerActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void startPage(Context context, Uri uri) {
        // A URI is tried as Triver, then WML, then Weex, and anything else falls back to an H5
        // page; for example, a plain https link carrying "wh_weex=true" and no app code opens in
        // Weex.
        if (isTriverUri(uri)) {
            startMiniApp(context, uri);
        } else if (isWMLUri(uri)) {
            startWMLApp(context, uri);
        } else if (isWeexUri(uri)) {
            startWeex(context, uri.toString());
        } else {
            startH5Page(context, uri.toString());
        }
    }

    @Override
    public void startWeex(Context context, String url) {
        Intent weexPage = new Intent(context, WeexContainerActivity.class);

        weexPage.putExtra("url", url);
        context.startActivity(weexPage);
    }

    @Override
    public boolean isTriverUri(Uri uri) {
        return TRiverUtils.isTriverUrl(uri);
    }

    @Override
    @Deprecated
    public boolean isWMLUri(Uri uri) {
        // These are the same conditions under which startWMLApp starts an activity, so a true
        // result means startPage will attempt a launch.
        if(!TextUtils.isEmpty(CommonUtils.getAppCode(uri))) {
            return true;
        }

        // AppContext.getApplication7 supplies the Application here because no Context is passed
        // in.
        if(CommonUtils.isApkDebug(AppContext.getApplication7()) && CommonUtils.isWMDebug(uri)){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isWeexUri(Uri uri) {
        boolean isWeex = false;
        // Weex is detected from query parameters only: a non-empty "_wx_tpl" wins. Otherwise
        // "wh_weex" must parse as true, case-insensitively, so "TRUE" counts and a missing
        // parameter (null) gives false.
        String tpl = uri.getQueryParameter("_wx_tpl");
        String whWeex=uri.getQueryParameter("wh_weex");

        if (!TextUtils.isEmpty(tpl)) {
            isWeex=true;
        }else {
            if (Boolean.parseBoolean(whWeex)) {
                isWeex=true;
            }
        }

        return isWeex;
    }

    @Override
    public boolean isNewContainer() {
        // The new container is in use whenever the remote degrade switch is off.
        return !ContainerConfig.getInstance().isDegrade();
    }

    @Override
    public void startMiniApp(Context context, String extraUrl) {
        LogUtil.logDebug("ContainerServiceImpl", "startMiniApp extraUrl:" + extraUrl);
        // With the new container, extraUrl becomes the page path inside the launch app named by
        // IAppContextInfoService; an empty extraUrl hands control to ILaunchService instead.
        if(!ContainerConfig.getInstance().isDegrade()) {
            openMiniAppPage(context, ServiceManager.getService(IAppContextInfoService.class).getNewLauncApp(), extraUrl);
        } else {
            // When degraded, the old launch app always opens, carrying extraUrl as the "extraUrl"
            // extra; the debug fallback below drops it.
            Uri uri = Uri.parse(ServiceManager.getService(IAppContextInfoService.class).getOldLauncApp());
            Intent intent = new Intent(context, QnWMLActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String appCode = CommonUtils.getAppCode(uri);
            if (!TextUtils.isEmpty(appCode)) {
                intent.putExtra("orgUrl", uri.toString());
                intent.putExtra("appCode", appCode);
                intent.putExtra("extraUrl", extraUrl);
                intent.setData(uri);
                context.startActivity(intent);
            } else if (CommonUtils.isApkDebug((Application) context.getApplicationContext()) && CommonUtils.isWMDebug(uri)) {
                intent.putExtra("orgUrl", uri.toString());
                intent.setData(uri);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void startMiniApp(Context context, String miniAppUrl, String pagePath) {
        LogUtil.logDebug("ContainerServiceImpl", "startMiniApp miniAppurl:" + miniAppUrl + " " + pagePath);
        if(!ContainerConfig.getInstance().isDegrade()) {
                // The caller names the mini app directly here, but when degraded miniAppUrl is
                // ignored and the old launch app opens with pagePath as "extraUrl".
                openMiniAppPage(context, miniAppUrl, pagePath);
        } else {
            Uri uri = Uri.parse(ServiceManager.getService(IAppContextInfoService.class).getOldLauncApp());
            Intent intent = new Intent(context, QnWMLActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String appCode = CommonUtils.getAppCode(uri);
            if (!TextUtils.isEmpty(appCode)) {
                intent.putExtra("orgUrl", uri.toString());
                intent.putExtra("appCode", appCode);
                intent.putExtra("extraUrl", pagePath);
                intent.setData(uri);
                context.startActivity(intent);
            } else if (CommonUtils.isApkDebug((Application) context.getApplicationContext()) && CommonUtils.isWMDebug(uri)) {
                intent.putExtra("orgUrl", uri.toString());
                intent.setData(uri);
                context.startActivity(intent);
            }
        }
    }

    // Without a page path the launch service takes over; otherwise navigate to the page,
    // falling back to the mini app entry page when the navigation is not handled.
    private void openMiniAppPage(Context context, String miniAppUrl, String pagePath) {
        // The bundle carries both values on every navigation attempt, including the fallback.
        Bundle bundle = new Bundle(2);
        bundle.putString("miniAppUrl", miniAppUrl);
        bundle.putString("pagePath", pagePath);
        if (TextUtils.isEmpty(pagePath)) {
            ILaunchService service = ServiceManager.getService(ILaunchService.class);
            service.forward(context);
        } else {
            // appendEncodedPath inserts pagePath as already escaped and does not encode it again;
            // "pages/order/detail" becomes three path segments under the fixed host.
            Uri url = Uri.parse("https://m.xiaopu.taobao.com").buildUpon().appendEncodedPath(pagePath).build();
            Nav nav = Nav.a(context);
            nav.a(bundle);
            nav.b(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // When the first attempt returns false, a fresh Nav with the same bundle and flag
            // targets the fixed entry page, and its result is not checked.
            if (!nav.b(url)) {
                Nav normalNav = Nav.a(context);
                normalNav.a(bundle);
                normalNav.b(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                normalNav.b("https://m.xiaopu.taobao.com/miniapp.htm");
            }
        }
    }

    @Override
    public void navigator(String pageUrl) {
        // Same new/degraded split as isNewContainer, read directly from ContainerConfig.
        if(!ContainerConfig.getInstance().isDegrade()) {
            TinyApp app = TxpAppCache.getInstance().getTinyApp();
            if (app != null) {
                app.openPage(pageUrl, null);
            }
        } else {
            // The degraded path does nothing when the held activity is not an IWMLContext, has no
            // router, or pageUrl is empty.
            Activity activity = WMLActHolder.getInstance().getActivity();
            IWMLContext wmlContext = null;
            if (activity instanceof IWMLContext) { wmlContext = (IWMLContext) activity; }
            if (wmlContext == null) { return; }
            WMLRouter router = wmlContext.getRouter();
            if (router == null) { return; }
            if (!TextUtils.isEmpty(pageUrl)) {
                router.openPage(pageUrl);
            }
        }
    }

    @Override
    public void safeNavigator(String pageUrl) {
        LogUtil.logDebug("ContainerServiceImpl", "safeNavigator:" + pageUrl);
        // Empty input, and URIs that are neither Triver nor WML, are ignored, so Weex and H5 links
        // never open here.
        if (!TextUtils.isEmpty(pageUrl)) {
            Uri uri = Uri.parse(pageUrl);
            if (isTriverUri(uri)) {
                startMiniApp(AppContext.getApplication7(), uri);
            } else if (isWMLUri(uri)) {
                // For WML links only the "_wml_path" query value is kept and opened as a page path
                // of the launch app. If it is absent, null is passed on, which on the new
                // container ends in ILaunchService.forward.
                String wmlUrl = uri.getQueryParameter("_wml_path");
                startMiniApp(AppContext.getApplication7(), wmlUrl);
            }
        }
    }

    @Override
    public void handleBackground() {
            try {
                Activity activity = WMLActHolder.getInstance().getActivity();
                // Only a QnWMLActivity is checked; any other held activity, or none, leaves
                // nothing to do.
                if(activity instanceof QnWMLActivity) {
                    final QnWMLActivity wmlActivity = (QnWMLActivity) activity;
                    IRemoteConfigService configService = ServiceManager.getService(IRemoteConfigService.class);
                    // Config for "txp_base" is requested before the listener is registered; the
                    // listener receives the held activity and later decides whether to finish it.
                    configService.getConfigs("txp_base");
                    configService.registerListener(new String[]{"txp_base"}, new VersionCheckListener(this, configService, wmlActivity), true);
                }
            } catch(Throwable e) {
                // Any failure, including one from the config service, is printed and logged and
                // then swallowed, so this method never throws.
                e.printStackTrace();
                LogUtil.logErrorWithThrowable("Error", e.getMessage(), e);
            }
    }

    @Override
    public Activity getContainerActivity() {
        List<Activity> activityList = ServiceManager.getService(ICoreBaseService.class).getActivityList();
        if(activityList != null && activityList.size() > 0) {
            // Scans from the end of the list backward and returns the first activity that
            // CContext.isNativeMainApp accepts; a null or empty list gives null.
            for(int i = activityList.size()-1; i >= 0; i--) {
                Activity containerActivity = activityList.get(i);
                if (CContext.isNativeMainApp(containerActivity)) {
                    return containerActivity;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isMiniAppActivityExist() {
        // True exactly when getContainerActivity finds a match.
        if(getContainerActivity() != null){
            return true;
        } else {
            return false;
        }
    }
}
