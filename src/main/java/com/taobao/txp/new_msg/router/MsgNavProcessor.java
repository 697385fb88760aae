/*
 * Intercepts navigation intents for message links and sends them to the app's own chat screens.
 * hook first starts the IM launcher and SDK, then matches the intent's data string against fixed
 * prefixes. Session-list pages open the session list, and dynamic chat links are passed on
 * unchanged. Two kinds of web chat page are rebuilt into a dynamic chat link from their query
 * parameters. Each of these goes through the IMsgService from ServiceManager and makes hook return
 * false; anything unmatched returns true. beforeNavTo returns true for every intent without
 * looking at it.
 */
package com.taobao.txp.new_msg.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.android.nav.Nav;
import com.taobao.txp.new_msg.IMsgService;
import com.taobao.txp.new_msg.msginit.ImLauncher;

import java.net.URLEncoder;

/**
 *
 *             消息模块的路由转发类
 */
public class MsgNavProcessor implements Nav.NavHooker,Nav.NavPreprocessor {

    @Override
    public boolean hook(Context context, Intent intent) {
        // IM startup runs on every hooked intent, whether or not it matches, and always before
        // routing. An exception is printed and routing still goes on.
        try {
            ImLauncher.init(ServiceManager.getService(IAppContextInfoService.class).getApplication());
            ImLauncher.initSdk();
        } catch (Exception ex){
            ex.printStackTrace();
        }

        // getDataString is null for an intent without data, which skips all matching and returns
        // true.
        String url = intent.getDataString();
        if(url != null){
            // Both the m and wapa hosts of the sessions page open the session list, and the rest
            // of the URL, query included, is ignored.
            if(url.startsWith("https://market.m.taobao.com/app/tb-chatting/tbms-chat-sessions/pages/index") ||
                    url.startsWith("https://market.wapa.taobao.com/app/tb-chatting/tbms-chat-sessions/pages/index")){
                ServiceManager.getService(IMsgService.class).openSessionActivity();
                return false;
            }

            // Links already in the dynamic chat form are handed over as they are, with no check of
            // their parameters.
            if(url.startsWith("http://tb.cn/n/im/dynamic/chat.html")){
                ServiceManager.getService(IMsgService.class).openTxpChatActivity(context, url);
                return false;
            }

            // The page is rebuilt only when all six query parameters are non-empty. If any is
            // missing, control falls to the h5chat check, which this prefix cannot match, so hook
            // returns true.
            if(url.startsWith("https://market.m.taobao.com/app/tb-chatting/tbms-chat/pages/index") ||
                    url.startsWith("https://market.wapa.taobao.com/app/tb-chatting/tbms-chat/pages/index")
                    ){
                Uri uri = Uri.parse(url);
                String entityType = uri.getQueryParameter("entityType");
                String targetType = uri.getQueryParameter("targetType");
                String cvsType = uri.getQueryParameter("cvsType");
                String datasourceType = uri.getQueryParameter("datasourceType");
                String bizType = uri.getQueryParameter("bizType");
                String targetId = uri.getQueryParameter("targetId");

                if(!TextUtils.isEmpty(entityType) &&
                        !TextUtils.isEmpty(targetType) &&
                        !TextUtils.isEmpty(cvsType) &&
                        !TextUtils.isEmpty(datasourceType) &&
                        !TextUtils.isEmpty(bizType) &&
                        !TextUtils.isEmpty(targetId)
                        ){

                    // Builds the dynamic chat link with the six values in a fixed order; the first
                    // five are appended exactly as getQueryParameter returned them.
                    StringBuilder newChatUrl = new StringBuilder();
                    newChatUrl.append("http://tb.cn/n/im/dynamic/chat.html?");
                    newChatUrl.append("entityType=");
                    newChatUrl.append(entityType);
                    newChatUrl.append("&targetType=");
                    newChatUrl.append(targetType);
                    newChatUrl.append("&cvsType=");
                    newChatUrl.append(cvsType);
                    newChatUrl.append("&datasourceType=");
                    newChatUrl.append(datasourceType);
                    newChatUrl.append("&bizType=");
                    newChatUrl.append(bizType);

                    newChatUrl.append("&targetId=");
                    //增加一个cn符号
                    if(targetId != null && !targetId.startsWith("cntaobao")){
                        targetId = "cntaobao" + targetId;
                    }
                    // If the UTF-8 encode call throws, the one-argument encode is used instead, so
                    // targetId is still appended.
                    try {
                        newChatUrl.append(URLEncoder.encode(targetId, "UTF-8"));
                    }catch (Exception e){
                        e.printStackTrace();
                        newChatUrl.append(URLEncoder.encode(targetId));
                    }

                    ServiceManager.getService(IMsgService.class).openTxpChatActivity(context, newChatUrl.toString());
                    return false;
                }
            }

            // The three h5chat hosts need only targetType, bizType and targetId.
            if(url.startsWith("https://h5.taobao.com/wx/h5chat.html") ||
                    url.startsWith("https://h5.wapa.taobao.com/wx/h5chat.html") ||
                    url.startsWith("https://h5.m.taobao.com/wx/h5chat.html")
                    ){
                Uri uri = Uri.parse(url);
                String targetType = uri.getQueryParameter("targetType");
                String bizType = uri.getQueryParameter("bizType");
                String targetId = uri.getQueryParameter("targetId");

                if(
                        !TextUtils.isEmpty(targetType) &&
                        !TextUtils.isEmpty(bizType) &&
                        !TextUtils.isEmpty(targetId)
                        ){

                    // targetType is appended with a leading ampersand, so targetType=1, bizType=2
                    // and targetId=99 give chat.html?&targetType=1&bizType=2&targetId=cntaobao99.
                    StringBuilder newChatUrl = new StringBuilder();
                    newChatUrl.append("http://tb.cn/n/im/dynamic/chat.html?");
                    newChatUrl.append("&targetType=");
                    newChatUrl.append(targetType);
                    newChatUrl.append("&bizType=");
                    newChatUrl.append(bizType);

                    newChatUrl.append("&targetId=");
                    //增加一个cn符号
                    if(targetId != null && !targetId.startsWith("cntaobao")){
                        targetId = "cntaobao" + targetId;
                    }
                    try {
                        newChatUrl.append(URLEncoder.encode(targetId, "UTF-8"));
                    }catch (Exception e){
                        e.printStackTrace();
                        newChatUrl.append(URLEncoder.encode(targetId));
                    }

                    ServiceManager.getService(IMsgService.class).openTxpChatActivity(context, newChatUrl.toString());
                    return false;
                }
            }

        }
        // Reached for a null URL, an unmatched prefix, or a chat page that lacks a required
        // parameter.
        return true;
    }

    @Override
    public boolean beforeNavTo(Intent intent) {
        return true;
    }

}
