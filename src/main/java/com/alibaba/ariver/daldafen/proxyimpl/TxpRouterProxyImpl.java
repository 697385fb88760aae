/*
 * Opens a URL for a mini-app page by trying handlers in a fixed order and stopping at the first
 * that takes it. Two app schemes launch a view intent, the poplayer scheme becomes a local
 * broadcast, and other URLs go to the Nav router and, if it declines, to the container service,
 * which picks a mini-app, Weex or web container.
 */
package com.alibaba.ariver.daldafen.proxyimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.daldafen.lite.core.foundation.context.CContext;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.container.business.h5.H5ContainerActivity;
import com.daldafen.lite.module.container.utils.LogUtil;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.android.nav.Nav;

public class TxpRouterProxyImpl implements IRouterProxy {

    private static final String TAG = "TxpRouterProxyImpl";

    @Override
    public void openURL(Context context, Page page, String url, Bundle bundle, Bundle nameValues) {
        // Null or empty URLs are dropped silently, so callers get no signal that nothing opened.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LogUtil.debug(TAG, "openURL:" + url);
        // Without a caller bundle an Activity context gets an empty one, flagged only when its
        // launching intent had extras and navigation is disabled; other contexts keep bundle null.
        if (bundle == null && context instanceof Activity) {
            Bundle extras = ((Activity) context).getIntent().getExtras();
            bundle = new Bundle();
            if (extras != null && !CContext.isNavigationEnabled(context)) {
                bundle.putBoolean("__from_disable_navigation__", true);
            }
        }
        if (url != null && (url.startsWith("tbopen://") || url.startsWith("taobao://"))) {
            //直接打开手淘相关协议
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Starting an activity from a non-Activity context requires a new task, otherwise
                // startActivity throws.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Throwable t) {
                t.getMessage();
            }
        } else if (url != null && url.startsWith("poplayer://")) {
            // The whole URL travels in the event extra; only receivers registered with the local
            // broadcast manager in this process can receive it.
            Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
            intent.putExtra("event", url);
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.sendBroadcast(intent);
        } else {
            //1、处理Android内部的注册的路由
            Nav nav = Nav.a(context);
            nav.a(bundle);
            nav.b(nameValues);
            // A true result from this call means the router handled the URL, so the container
            // checks below are skipped.
            if (nav.b(url)) {
                return;
            }

            //2。自定义处理轻应用/h5容器等
            Uri uri = Uri.parse(url);
            IContainerService containerService = ServiceManager.getService(IContainerService.class);


            if (containerService != null) {
                // Checks run in order: mini-app URIs first, then Weex, then any http or https URL
                // in the web container; a URL matching none, or a missing container service, opens
                // nothing.
                if (containerService.isTriverUri(uri) || containerService.isWMLUri(uri)) {
                    containerService.startMiniApp(context, uri);
                } else if (containerService.isWeexUri(uri)) {
                    containerService.startWeex(context, url);
                } else if (url != null && url.startsWith("http")) {
                    Intent intent = new Intent(context, H5ContainerActivity.class);
                    intent.putExtra("url", url);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    if (bundle != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }
    }
}
