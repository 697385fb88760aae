/*
 * Rewrites the data URI of an outgoing navigation Intent before the router opens it, acting as a
 * Nav preprocessor. beforeNavTo first turns a pay-on-behalf order link into the message route URI,
 * with its fields packed as a JSON string in the extras. It then switches on the original URI's
 * host plus path to point several chat and official-message links at a dynamic chat page or
 * another page, adding query parameters and extras; the private helpers pull target ids out of the
 * query. Last, a nav_source_id parameter becomes a push id handed to the analytics tracker. Each
 * stage has its own try block, so an error is logged and the later stages and navigation still go
 * ahead.
 */
package com.taobao.message.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.preload.MessagePreLoadHelper;
import com.taobao.preload.OfficialBizDataPreload;
import com.ut.mini.UTAnalytics;

import java.net.URLDecoder;

/**
 * 消息模块跳转预处理
 */
public class MessageNavProcessor  implements Nav.NavPreprocessor{
    /**
     * Query key read by getBCTargetId, and the prefix it puts in front of a seller nick that lacks
     * it.
     */
    private static final String KEY_BC_NICK = "sellerNick";
    private static final String KEY_BC_TAOBAO = "cntaobao";
    public static final String KEY_DATASOURCE_TYPE = "datasourceType";
    public static final String KEY_BIZ_CONFIG_TYPE = "bizConfigType";//业务类型
    public static final String KEY_BIZ_CONFIG_CODE = "bizConfigCode";

    /**
     * Route keys are host plus path with no scheme, matched against uri.getHost() + uri.getPath(),
     * so http and https forms of a link hit the same case.
     */
    private static final String ROUTE_URL_WW_CHAT_DETAIL = "tb.cn/n/ww/chatdetail";
    private static final String ROUTE_URL_WW_NEWCHAT = "tb.cn/n/ww/newchat";
    private static final String ROUTE_URL_GROUP_CHAT = "tb.cn/n/im/group/newchat";
    private static final String ROUTE_URL_CHAT = "tb.cn/n/im/chat";
    private static final String ROUTE_URL_OFFICIAL = "tb.cn/n/ww/official";
    private static final String ROUTE_URL_OFFICIAL_INNER = "tb.cn/n/ww/inner/official";

    private static final String ROUTE_URL_DTALK = "tb.cn/n/dt/chat";

    /**
     * Official route variants with an "_old" suffix, swapped in only when the oldOfficialRoute
     * config is "1".
     */
    private static final String ROUTE_URL_OFFICIAL_OLD = ROUTE_URL_OFFICIAL+"_old";
    private static final String ROUTE_URL_OFFICIAL_INNER_OLD = ROUTE_URL_OFFICIAL_INNER+"_old";
    private static final String ROUTE_URL_MESSAGE_LIST = "com.taobao.taobao/message_list";

    private static final String ROUTE_URL_CHAT_FOR_LIGHT_SHOP = "h5.m.taobao.com/wx/h5chat.html";
    private static final String ROUTE_URL_CHAT_FOR_LIGHT_SHOP_PRE = "wapp.m.taobao.com/wx/h5chat.html";

    private static final String ROUTE_URL_CHAT_FOR_TAO_SH = "market.m.taobao.com/app/tb-chatting/tbms-chat/pages/index";
    private static final String ROUTE_URL_CHAT_FOR_TAO_SH_PRE = "market.wapa.taobao.com/app/tb-chatting/tbms-chat/pages/index";


    private static final String OUTE_URL_WW_OLDCHAT_DETAIL = "im.m.taobao.com/ww/wap_ww_my.htm";

    /**
     * Destination URI for rewritten order links; the route key and JSON payload travel as
     * msgRouteKey and msgRouteData extras.
     */
    private static final String NAV_URL_MSG_ROUTE_ACTIVITY = "http://tb.cn/n/im/route";
    private static final String TAG = "MessageNavPreprocessor";

    /**
     * Returns false only when an order link lacks a required parameter; every other path returns
     * true, including a null intent, a null data URI and any caught error.
     */
    @Override
    public boolean beforeNavTo(Intent intent) {

        if(intent != null && intent.getData() != null){
            Uri uri =  intent.getData();
            try{
                //处理代付订单消息
                if(uri.toString().startsWith("https://tb.cn/n/im/biz/order")){
                    String buyerId = uri.getQueryParameter("userId");
                    String daifuId = uri.getQueryParameter("daifuUserId");
                    String orderTradeNo = uri.getQueryParameter("orderTradeNo");
                    String orderId = uri.getQueryParameter("orderId");
                    String amount = uri.getQueryParameter("amount");
                    String title = uri.getQueryParameter("title");
                    String payUrl = uri.getQueryParameter("payurl");
                    String itemPicUrl = uri.getQueryParameter("itemPicUrl");
                    // Title and itemPicUrl are optional and go into the JSON even when absent.
                    if (TextUtils.isEmpty(buyerId) || TextUtils.isEmpty(daifuId) ||
                            TextUtils.isEmpty(orderTradeNo) || TextUtils.isEmpty(orderId) ||
                            TextUtils.isEmpty(amount) || TextUtils.isEmpty(payUrl) ){
                        LocalLog.d(TAG,"https://tb.cn/n/im/biz/order attach empty parameter");
                        return false;
                    }
                    JSONObject extraData = new JSONObject();
                    extraData.put("userId", buyerId);
                    extraData.put("daifuUserId", daifuId);
                    extraData.put("orderTradeNo", orderTradeNo);
                    extraData.put("orderId", orderId);
                    // Amount and pay URL get a second decode on top of the one getQueryParameter
                    // already does, so a doubly encoded value such as %253A ends as ':'.
                    extraData.put("amount", Uri.decode(amount));
                    extraData.put("title", title);
                    extraData.put("actionUrl", Uri.decode(payUrl));
                    extraData.put("itemPicUrl", itemPicUrl);
                    // Only the intent's data changes; the local uri still holds the order link, so
                    // the switch below gets key "tb.cn/n/im/biz/order", matches no case and leaves
                    // this route URI in place.
                    intent.setData(Uri.parse(NAV_URL_MSG_ROUTE_ACTIVITY));
                    String key = "daifu";
                    intent.putExtra("msgRouteKey", key);
                    intent.putExtra("msgRouteData", extraData.toJSONString());
                }
            }catch (Throwable e){
                MessageLog.e(TAG, e.toString());

            }
            try {
                String key = uri.getHost() + uri.getPath();
                switch (key){
                    case ROUTE_URL_MESSAGE_LIST:
                    case ROUTE_URL_CHAT:
                    case ROUTE_URL_GROUP_CHAT:
                        // The URL part that URLUtil returns without parameters is replaced by the
                        // dynamic chat page address, so the original query string is kept and the
                        // new parameters are appended after it.
                        Uri.Builder builder = Uri.parse(uri.toString().replace(URLUtil.getUrlWithoutParameters(uri.toString()), "http://tb.cn/n/im/dynamic/chat.html")).buildUpon();
                        builder.appendQueryParameter(KEY_BIZ_CONFIG_TYPE, "mpm_chat");
                        builder.appendQueryParameter(KEY_DATASOURCE_TYPE, "im_cc");
                        intent.setData(builder.build());
                        break;
                    case ROUTE_URL_WW_CHAT_DETAIL:
                    case ROUTE_URL_WW_NEWCHAT:
                        Uri.Builder builderOL = Uri.parse(uri.toString().replace(URLUtil.getUrlWithoutParameters(uri
                                .toString()), "http://tb.cn/n/im/dynamic/chat.html")).buildUpon();
                        builderOL.appendQueryParameter(KEY_BIZ_CONFIG_TYPE, "mpm_chat");
                        builderOL.appendQueryParameter(KEY_DATASOURCE_TYPE, "im_bc");
                        builderOL.appendQueryParameter("bizType", "11001");
                        // The seller nick becomes the target id, prefixed as getBCTargetId does.
                        builderOL.appendQueryParameter("targetId", getBCTargetId(uri));
                        builderOL.appendQueryParameter("targetType", "3");
                        intent.setData(builderOL.build());
                        break;
                    case ROUTE_URL_DTALK:
                        Uri.Builder builder1 = Uri.parse(uri.toString().replace(URLUtil.getUrlWithoutParameters(uri.toString()), "http://tb.cn/n/im/dynamic/chat.html")).buildUpon();
                        builder1.appendQueryParameter(KEY_BIZ_CONFIG_TYPE, "mpm_chat");
                        builder1.appendQueryParameter(KEY_DATASOURCE_TYPE, "im_dingtalk");
                        builder1.appendQueryParameter("bizType", "12001");
                        builder1.appendQueryParameter("targetType", "-2");
                        // The target id is added only when the link has a non-empty userid value.
                        if (!TextUtils.isEmpty(getDTTargetId(uri))) {
                            builder1.appendQueryParameter("targetId", getDTTargetId(uri));
                        }
                        intent.setData(builder1.build());
                        break;
                    case ROUTE_URL_CHAT_FOR_LIGHT_SHOP:
                    case ROUTE_URL_CHAT_FOR_LIGHT_SHOP_PRE:
                        String _url = uri.toString().replace(URLUtil.getUrlWithoutParameters(uri.toString()), "http://tb.cn/n/im/dynamic/chat.html");
                        // The whole rewritten URL is decoded with URLDecoder before parsing, so
                        // percent-encoded query values become literal characters and '+' becomes a
                        // space.
                        intent.setData(Uri.parse(URLDecoder.decode(_url)));
                        break;
                    case ROUTE_URL_CHAT_FOR_TAO_SH:
                    case ROUTE_URL_CHAT_FOR_TAO_SH_PRE:
                        String _url_tbsh = uri.toString().replace(URLUtil.getUrlWithoutParameters(uri.toString()), "http://tb.cn/n/im/dynamic/chat.html");
                        intent.setData(Uri.parse(URLDecoder.decode(_url_tbsh)));
                        break;
                    // 旧版旺旺聊天路由
                    case OUTE_URL_WW_OLDCHAT_DETAIL:
                        // There is no break here: after the preload, control falls into the next
                        // case and gets the same offline-page rewrite.
                        MessagePreLoadHelper.asyncFromDetailPreloadMessage(intent);
                    case "tb.cn/n/ww/chat":
                        // The default is "1", so the rewrite applies unless the config holds
                        // another value; in that case the intent data is left unchanged and only a
                        // log line is written.
                        String value = ConfigCenterManager.getBusinessConfig("ww_oldchat_url_offline", "1");
                        if (TextUtils.equals(value, "1")) {

                            String urlOldChatDetail = uri.toString().replace(URLUtil.getUrlWithoutParameters(uri.toString
                                    ()), "http://im.m.taobao.com/ww/old_chat_offline.htm");
                            intent.setData(Uri.parse(URLDecoder.decode(urlOldChatDetail)));
                        } else {
                            MessageLog.e("messageUILoad", " --isDowngrade-- ");
                        }
                        break;
                    case ROUTE_URL_OFFICIAL:        // 官方消息
                    case ROUTE_URL_OFFICIAL_INNER:  // 官方消息
                        // The default is "0", so the old route is used only when the config
                        // explicitly says "1".
                        if ("1".equals(ConfigCenterManager.getBusinessConfig("oldOfficialRoute", "0"))) {
                            String oldUrl;
                            if(ROUTE_URL_OFFICIAL.equals(key)){
                                oldUrl = ROUTE_URL_OFFICIAL_OLD;
                            }else {
                                oldUrl = ROUTE_URL_OFFICIAL_INNER_OLD;
                            }
                            String replaceUrl = uri.toString().replace(URLUtil.getUrlWithoutParameters(uri.toString()), oldUrl);
                            // Reassigning uri makes the target-id lookup, the appended parameters
                            // and the nav_source_id check below all work on the rewritten URI.
                            uri = Uri.parse(replaceUrl);
                        }
                        String targetId = getOfficialTargetId(uri);
                        Uri officialUri = uri;
                        if(!TextUtils.isEmpty(targetId)){
                            officialUri = uri.buildUpon()
                                    .appendQueryParameter("targetId", targetId)
                                    .appendQueryParameter("datasourceType", "imba")
                                    .appendQueryParameter("targetType", "-1")
                                    .build();
                            // The same three values are mirrored into the extras; getExtras can be
                            // null when the intent has none, and putExtras merges the bundle back
                            // into the intent.
                            Bundle extras = intent.getExtras();
                            if (extras == null){
                                extras = new Bundle();
                            }
                            extras.putString("targetId",targetId);
                            extras.putString("datasourceType","imba");
                            extras.putString("targetType","-1");
                            // bizType comes from the link's own query and is null when absent.
                            extras.putString("bizType",officialUri.getQueryParameter("bizType"));
                            intent.putExtras(extras);
                        }
                        // The preload runs before setData, so it sees the intent's current data
                        // together with the extras just added.
                        OfficialBizDataPreload.preloadFromIntent(intent);
                        intent.setData(officialUri);
                        break;
                }
                String uriStr = uri.toString();
                // The contains check is only a cheap filter; the text may appear anywhere in the
                // URI, and getQueryParameter still needs it as a real parameter.
                if(!TextUtils.isEmpty(uriStr) && uriStr.contains("nav_source_id")) {
                    String pushId = uri.getQueryParameter("nav_source_id");
                    if (!TextUtils.isEmpty(pushId)){
                        // Keeps the text after the first colon: "src:123" gives "123". Without a
                        // colon indexOf is -1, so the whole value is kept, and "src:" gives an
                        // empty id, which is skipped.
                        pushId = pushId.substring(pushId.indexOf(":")+1);
                        if (!TextUtils.isEmpty(pushId)) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("pushId", pushId);
                            // is_in_app defaults to false, giving "0".
                            jsonObject.put("inApp", intent.getBooleanExtra("is_in_app", false) ? "1" : "0");
                            UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparamCnt(jsonObject.toJSONString());
                        }
                    }
                }
            }catch (Throwable e){
                MessageLog.e(TAG, e.toString());
            }
        }
        return true;
    }

    /**
     * 根据卖家昵称获取旺旺的targetId
     */
    private String getBCTargetId(Uri uri){
        // The query is read from a copy parsed from the string form of the URI.
        Uri parseUri = Uri.parse(uri.toString());
        String targetId = parseUri.getQueryParameter(KEY_BC_NICK);
        // Example: nick "shop" becomes the prefix followed by "shop"; an already prefixed nick is
        // unchanged, and a missing nick stays null.
        if(targetId != null && !targetId.startsWith(KEY_BC_TAOBAO)){
            targetId = KEY_BC_TAOBAO + targetId;
        }
        return targetId;
    }
    /**
     * 获取钉钉聊天的targetId
     */
    private String getDTTargetId(Uri uri){
        // Reads the userid value; it is null when the link has no such parameter.
        return Uri.parse(uri.toString()).getQueryParameter("userid");
    }

    /**
     * True on SDK levels below API 21.
     */
    private boolean isDegrade(){
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ;// 5.0以下降级
    }

    /**
     * The msgTypeId value serves as the official target id; when it is absent, the official case
     * adds no parameters or extras.
     */
    private String getOfficialTargetId(Uri uri){
        String msgType = uri.getQueryParameter("msgTypeId");
        return msgType;
    }
}
