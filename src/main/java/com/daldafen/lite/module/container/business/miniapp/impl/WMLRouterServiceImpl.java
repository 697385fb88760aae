/*
 * Routes links requested by mini apps to the right screen. openURL first offers the URL to the
 * Windmill runtime as a mini app. When the runtime does not take it, custom-scheme links go out as
 * an ACTION_VIEW intent, poplayer links become a local broadcast, and known message and chat pages
 * go to the message service. Remaining URLs that are not Windmill, Triver or Weex links open in
 * H5ContainerActivity. openFeedback builds a feedback page URL carrying the app details as JSON
 * and opens it through the mini app's own router.
 */
package com.daldafen.lite.module.container.business.miniapp.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.container.business.h5.H5ContainerActivity;
import com.daldafen.lite.module.container.utils.LogUtil;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.txp.new_msg.IMsgService;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.service.IWMLRouterService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 路由服务接口
 */
public class WMLRouterServiceImpl implements IWMLRouterService {
    @Override
    public void openFeedback(Context context, String appId, String appName, String appLogo, String appVer, String fromPage) {
        JSONObject extraInfo = new JSONObject();
        extraInfo.put("appId", appId);
        extraInfo.put("appName", appName);
        extraInfo.put("appLogo", appLogo);
        extraInfo.put("appVersion", appVer);
        // The app details travel as one JSON string under extraInfo; appendQueryParameter
        // URL-encodes it along with the other values.
        Uri ipcFeedbackUri = Uri.parse("https://h5.m.taobao.com/feedback/detail.html").buildUpon()
                .appendQueryParameter("appType", "TSH_android")
                .appendQueryParameter("_f", "tsh_biz_feedback")
                .appendQueryParameter("extraInfo", extraInfo.toJSONString())
                .appendQueryParameter("fromPage", fromPage)
                .build();
        // The cast means openFeedback needs the mini-app container itself, an IWMLContext, as its
        // context.
        IWMLContext wmlContext = (IWMLContext) context;
        wmlContext.getRouter().openPage(ipcFeedbackUri.toString());
    }

    @Override
    public void openURL(Context context, String url) {
        // Delegates with no extras, so the H5 activity is started without activity options.
        openURL(context, url, null);
    }

    @Override
    public void openURL(Context context, String url, Bundle extras) {
        // Null or empty URLs are ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The fallback routing below runs only when the Windmill runtime does not start a mini app
        // for this URL.
        if (!WML.getInstance().startApp(context, Uri.parse(url))) {
            LogUtil.logDebug("WMLRouterServiceImpl", "openURL:" + url);
            if (url != null && (url.startsWith("tbopen://") || url.startsWith("taobao://"))) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } catch (Throwable throwable) {
                    // Any failure to resolve or start the intent is caught and dropped, so openURL
                    // returns quietly.
                    throwable.getMessage();
                }
            } else if (url != null && url.startsWith("poplayer://")) {
                // The URL travels as the event extra of a local broadcast, so only receivers
                // registered with LocalBroadcastManager in this process see it.
                Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
                intent.putExtra("event", url);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else {
                // Message-list pages on either host open the message service's session screen
                // instead of a web page.
                if ((url != null && url.startsWith("https://market.m.taobao.com/app/tb-chatting/tbms-chat-sessions/pages/index"))
                        || url.startsWith("https://market.wapa.taobao.com/app/tb-chatting/tbms-chat-sessions/pages/index")) {
                    //消息tab
                    ServiceManager.getService(IMsgService.class).openSessionActivity();
                    return;
                }
                if (url != null && url.startsWith("http://tb.cn/n/im/dynamic/chat.html")) {
                    //打开聊天页
                    ServiceManager.getService(IMsgService.class).openTxpChatActivity(context, url);
                    return;
                }
                // h5chat links are rewritten into the chat URL form only when targetType, bizType
                // and targetId are all present; otherwise they fall through to the generic
                // handling below.
                if (url != null && (url.startsWith("https://h5.wapa.taobao.com/wx/h5chat.html")
                        || url.startsWith("https://h5.m.taobao.com/wx/h5chat.html"))) {
                    //h5chat 的URL需要转换成tb.cn的URL地址
                    Uri h5chatUrl = Uri.parse(url);
                    String targetType = h5chatUrl.getQueryParameter("targetType");
                    String bizType = h5chatUrl.getQueryParameter("bizType");
                    String targetId = h5chatUrl.getQueryParameter("targetId");
                    if (!TextUtils.isEmpty(targetType) && !TextUtils.isEmpty(bizType) && !TextUtils.isEmpty(targetId)) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("http://tb.cn/n/im/dynamic/chat.html?");
                        builder.append("&targetType=");
                        builder.append(targetType);
                        builder.append("&bizType=");
                        builder.append(bizType);
                        builder.append("&targetId=");
                        try {
                            // A targetId without the fixed prefix gets it prepended before URL
                            // encoding, so "123" becomes the prefix followed by "123", while an
                            // already prefixed id is only encoded.
                            if (!targetId.startsWith("cntaobao")) {
                                builder.append(URLEncoder.encode("cntaobao" + targetId, "UTF-8"));
                            } else {
                                builder.append(URLEncoder.encode(targetId, "UTF-8"));
                            }
                        } catch (UnsupportedEncodingException e) {
                            // If encoding fails, the targetId value is left empty but the chat
                            // still opens.
                            e.printStackTrace();
                        }
                        ServiceManager.getService(IMsgService.class).openTxpChatActivity(context, builder.toString());
                        return;
                    }
                }

                Uri uri = Uri.parse(url);

                // Without a container service nothing is opened.
                if (ServiceManager.getService(IContainerService.class) == null) {
                    return;
                }

                // Windmill and Triver URLs are dropped at this point; Weex URLs start through the
                // container service instead of the web container.
                if (ServiceManager.getService(IContainerService.class).isWMLUri(uri) || ServiceManager.getService(IContainerService.class).isTriverUri(uri)) {
                    return;
                } else if (ServiceManager.getService(IContainerService.class).isWeexUri(uri)) {
                    ServiceManager.getService(IContainerService.class).startWeex(context, url);
                    return;
                }

                Intent intent = new Intent(context, H5ContainerActivity.class);
                intent.putExtra("url", url);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                // Extras are passed as activity options on API 16 and up, where
                // startActivity(Intent, Bundle) exists; below that they are merged into the intent
                // as extras instead.
                if (extras != null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, extras);
                    } else {
                        intent.putExtras(extras);
                        context.startActivity(intent);
                    }
                } else {
                    context.startActivity(intent);
                }
            }
        }
    }
}
