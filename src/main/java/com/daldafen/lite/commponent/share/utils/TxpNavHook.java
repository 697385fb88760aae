/*
 * Intercepts navigation intents and reroutes share and mini-app URLs. hook tests the intent's URL
 * against an ordered chain of rules, which may read remote config, the container service and the
 * top activity. A matching rule either launches something itself and returns false, or lets the
 * navigation go on with true. Share links carrying ut_sk may be turned into detail-page URLs by
 * buildTxpDetailUrl or handleTxpDetailNav, reported through trackShareUrl and sendBackflowRequest,
 * or wrapped in a tbopen URI. A top activity whose class name contains ChatActivity changes which
 * of these rules apply.
 */
package com.daldafen.lite.commponent.share.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.daldafen.lite.commponent.share.R;
import com.daldafen.lite.commponent.share.appinfo.AppContext;
import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.core.config.IRemoteConfigService;
import com.daldafen.lite.module.account.api.IAccountService;
import com.daldafen.lite.module.container.api.IContainerService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.android.nav.Nav;
import com.taobao.share.copy.ClipUrlWatcherControl;
import com.taobao.share.copy.process.StorebackFlowData;
import com.taobao.statistic.TBS;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class TxpNavHook implements Nav.NavHooker {
    /**
     * Returns false once it has dealt with the URL itself (toast, redirect or container launch)
     * and true otherwise. The first rule that matches decides, so reordering the rules changes
     * which URLs later rules see.
     */
    @Override
    public boolean hook(Context ctx, Intent intent) {
        try {
            // Without a context, an intent or a data URI there is nothing to inspect, so
            // navigation proceeds unchanged.
            if (ctx == null || intent == null || intent.getData() == null) return true;
            Uri uri = intent.getData();
            String url = uri.toString();
            LogUtil.logWarning("TxpNavHook", "nav to:" + url);
            IRemoteConfigService remoteConfigService = ServiceManager.getService(IRemoteConfigService.class);
            // bizId defaults to an empty string, which turns off the first half of the detail-page
            // rule below.
            String bizId = remoteConfigService.getConfig("txp_base", "shareItemBizId", "");
            IContainerService containerService = ServiceManager.getService(IContainerService.class);
            String isUtsk = uri.getQueryParameter("ut_sk");
            String arg1 = uri.getQueryParameter("arg1");
            //1. 旺旺消息链接暂不支持打开
            if (url.startsWith("message://com.taobao.wangwang")) {
                ICoreBaseService coreBaseService = ServiceManager.getService(ICoreBaseService.class);
                coreBaseService.showToast(ctx, "此消息类型暂不支持打开，请打开淘宝APP查看", Toast.LENGTH_SHORT);
                return false;
            }
            // Returning true here keeps this capture page away from all later rules, including the
            // ut_sk redirect.
            if(url.startsWith("http://h5.m.taobao.com/taopai/capture.html")) {
                return true;
            }
            //2.wml | triver 的链接，打开txp的detail页面
            if ((!TextUtils.isEmpty(isUtsk) && !TextUtils.isEmpty(bizId) && arg1 != null && bizId.contains(arg1)
                    && (containerService.isWMLUri(uri) || containerService.isTriverUri(uri)))
                    || (!TextUtils.isEmpty(isUtsk) && url.startsWith("https://huodong.m.taobao.com/act/snipcode.html") && url.contains("arg1=tsh_item") && containerService.isWMLUri(uri))) {
                // With a chat screen on top this rule is skipped and the URL falls through.
                // Otherwise an empty built URL returns true without tracking.
                if (!isTopActivityChat()) {
                    String txpUrl = buildTxpDetailUrl(uri);
                    if (!TextUtils.isEmpty(txpUrl)) {
                        trackShareUrl(uri);
                        LogUtil.logInfo("TxpNavHook", "getTxpDetailUrl:" + txpUrl);
                        containerService.safeNavigator(txpUrl);
                        //hook住，不再继续处理
                        return false;
                    }
                    return true;
                }
            }
            //2.txp小程序详情页统一处理
            if (handleTxpDetailNav(uri)) {
                return false;
            }
            //chat 屏蔽掉
            if (isChatActivityTop()) {
                ICoreBaseService coreBaseService = ServiceManager.getService(ICoreBaseService.class);
                coreBaseService.showToast(ctx, "此消息类型暂不支持打开，请打开淘宝APP查看", Toast.LENGTH_SHORT);
                return false;
            }
            //3.回流页面，替换appId后交给小程序容器打开
           if (url.contains("appSource=tsh_pages_backflow")
                   && containerService.isTriverUri(uri)) {
               // Swaps the _ariver_appid value in the raw string. For ...?_ariver_appid=123&x=1,
               // the text before the name is kept, the fixed id is inserted, and copying resumes
               // 13 + 1 + 3 characters later, at &x=1. This needs the first _ariver_appid in the
               // URL to be the parameter itself, with an unescaped value.
               String appIDQuery = uri.getQueryParameter("_ariver_appid");
               int appIdPos = url.indexOf("_ariver_appid");
               containerService.startMiniApp(ctx, Uri.parse(url.substring(0,appIdPos)+"_ariver_appid=3000000002009801"
                       +url.substring(appIdPos+"_ariver_appid".length()+1+appIDQuery.length())));
               return false;
           }
           //4.其他带ut_sk的链接，跳转淘宝打开
            if (!TextUtils.isEmpty(isUtsk)) {
                try {
                    // The whole original URL is URL-encoded into the h5Url parameter, so its own
                    // query stays one value.
                    uri = Uri.parse("tbopen://m.taobao.com/tbopen/index.html?&action=ali.open.nav&module=h5&bootImage=0&source=taoxiaopu&appName=淘小铺&packageName=com.taobao.taoshehui&bc_fl_src=taoxp_share_nativecall&backURL=http://txp.com&h5Url="
                            + URLEncoder.encode(uri.toString(), "UTF-8"));
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(ctx instanceof  Activity)) {
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    ctx.startActivity(intent2);
                    return false;
                }catch (Throwable e){
                    // Reached, for example, when no installed app handles the tbopen intent: the
                    // download_taobao string is shown and the original navigation proceeds.
                    LogUtil.logErrorWithThrowable("TxpNavHook", e.getMessage(), e);
                    ServiceManager.getService(ICoreBaseService.class).
                            showToast(ctx, ctx.getResources().getString(R.string.download_taobao), Toast.LENGTH_SHORT);
                    return true;
                }
            }
            //5、weex链接，交给weex容器打开
            if (containerService.isWeexUri(uri)) {
                    // The flag is appended with &, so the URL is expected to already carry a
                    // query.
                    url = url + "&hideTxpTitle=true";
                    containerService.startWeex(ctx, url);
                    return false;
            }
                //6、triver和wml链接，交给小程序容器处理
            if (containerService.isTriverUri(uri) || containerService.isWMLUri(uri)) {
                containerService.startMiniApp(ctx, uri);
                return false;
            }
        } catch (Throwable e) {
            // A failure in any rule is logged, and navigation proceeds as if the hook had not
            // matched.
            LogUtil.logErrorWithThrowable("TxpNavHook", e.getMessage(), e);
        }
        return true;
    }
    /**
     * Recognises a WML or Triver URL whose page (_wml_path, else page) contains
     * pages/detail/detail and whose decoded search contains bizCode=tsh; page stands in when
     * search is absent. It then navigates to a rebuilt detail URL and returns true. Any other URL,
     * a missing top activity or any exception returns false.
     */
    private boolean handleTxpDetailNav(Uri uri){
        try {
            String actName = null;
            Activity actObj = ServiceManager.getService(ICoreBaseService.class).getTopActivity();
            if(actObj == null) {
                return false;
            }
            actName = actObj.getClass().getCanonicalName();
            IRemoteConfigService remoteConfigService = ServiceManager.getService(IRemoteConfigService.class);
            IContainerService containerService = ServiceManager.getService(IContainerService.class);
            boolean isWML = containerService.isWMLUri(uri);
            boolean isTriver = containerService.isTriverUri(uri);
            String page = uri.getQueryParameter("_wml_path");
            if(page == null) {
                page = uri.getQueryParameter("page");
            }
            String search = uri.getQueryParameter("search");
            String searchVal = null;
            if(search != null) {
                searchVal = URLDecoder.decode(search, "UTF-8");
            }else {
                searchVal = page;
            }
            //判断是否为 bizCode=tsh 的detail页
            if((isWML || isTriver) && page != null && page.contains("pages/detail/detail") && searchVal != null && searchVal.contains("bizCode=tsh")) {
                // The item id is the text after the first id= up to the next &. For
                // id=123&bizCode=tsh, idx is 0, endIdx is 6 and 123 is parsed. A non-numeric value
                // throws and ends in false.
                int idx = searchVal.indexOf("id=");
                if (idx >= 0) {
                    int endIdx = searchVal.indexOf("&", idx);
                    long itemId = 0;
                    if (endIdx >= 0) {
                        itemId = Long.parseLong(searchVal.substring(idx+3,endIdx));
                    }else {
                        itemId = Long.parseLong(searchVal.substring(idx+3));
                    }
                    IAccountService accountAdapter = ServiceManager.getService(IAccountService.class);
                    String feedUser = accountAdapter.getUserId();
                    StringBuilder paramBuilder = new StringBuilder();
                    paramBuilder.append("search=");
                    // The detail query is encoded once after search=, and the whole
                    // pages/detail/detail?search=... string is encoded a second time when appended
                    // below.
                    String param = "id="+itemId+"&tshDistributor="+feedUser+"&c_app=tsh&bizCode=tsh&hybrid=true";
                    try {
                        paramBuilder.append(URLEncoder.encode(param, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    LogUtil.logInfo("TxpNavHook", "txpUrl:" + paramBuilder.toString());
                    IAppContextInfoService appContextInfo = ServiceManager.getService(IAppContextInfoService.class);
                    String url = appContextInfo.getOldLauncApp();
                    String miniApp = appContextInfo.getNewLauncApp();
                    //优先使用远程配置的小程序地址
                    String urlMLM = remoteConfigService.getConfig("txp_base","TxpMiniAppUrl","");
                    if(!TextUtils.isEmpty(urlMLM)){
                        url = urlMLM;
                        url = url + "&_wml_path="+ URLEncoder.encode("pages/detail/detail?"+paramBuilder.toString(),"UTF-8");
                        miniApp = urlMLM;
                        miniApp = miniApp+"&page="+ URLEncoder.encode("pages/detail/detail?"+paramBuilder.toString(),"UTF-8");
                    }else{
                        url = url + "&_wml_path="+ URLEncoder.encode("pages/detail/detail?"+paramBuilder.toString(),"UTF-8");
                        miniApp = miniApp+"&page="+ URLEncoder.encode("pages/detail/detail?"+paramBuilder.toString(),"UTF-8");
                    }
                    LogUtil.logWarning("TxpNavHook", "nav to wmlUrl:"+url+"  actName："+actName);
                    // From a chat screen the detail opens through startExtraMiniApp with the
                    // application context. The other two branches both call safeNavigator and
                    // differ only in what they log.
                    if(actName != null && actName.contains("ChatActivity")) {
                            if(containerService.isNewContainer()){
                                containerService.startExtraMiniApp(AppContext.getContext(), Uri.parse(miniApp));
                            }else{
                                containerService.startExtraMiniApp(AppContext.getContext(),Uri.parse(url));
                            }
                    }else if(actName != null && (actName.contains("QnWMLActivity") || actName.contains("TriverMainActivity"))) {
                        containerService.safeNavigator(containerService.isNewContainer() ? miniApp : url);
                    }else {
                        LogUtil.logError("TxpNavHook", "actName:"+actName);
                        containerService.safeNavigator(containerService.isNewContainer() ? miniApp : url);
                    }
                    return true;
                }
            }
        }catch (Throwable e){
            LogUtil.logErrorWithThrowable("TxpNavHook", e.getMessage(), e);

        }
        return false;
    }
    /**
     * Both chat checks match any top activity whose canonical class name contains ChatActivity;
     * isChatActivityTop also logs a warning.
     */
    private boolean isTopActivityChat() {
        Activity actObj = ServiceManager.getService(ICoreBaseService.class).getTopActivity();
        if(actObj != null) {
            String actName = actObj.getClass().getCanonicalName();
            if (actName != null && actName.contains("ChatActivity")) {
                return true;
            }
        }
        return false;
    }
    private boolean isChatActivityTop() {
        Activity actObj = ServiceManager.getService(ICoreBaseService.class).getTopActivity();
        if(actObj != null) {
            String actName = actObj.getClass().getCanonicalName();
            if(actName != null) {
                if (actName.contains("ChatActivity")) {
                    LogUtil.logWarning("TxpNavHook", "chat ignore");
                    return true;
                }
            }
        }
        return  false;
    }
    /**
     * Builds the detail URL from the share link's item_id; a missing item_id is concatenated as
     * the text null. Returns the page-style URL for the new container and the _wml_path one
     * otherwise, or null if encoding failed, which hook treats as no URL.
     */
    private String buildTxpDetailUrl(Uri shareUri) {

            IAccountService accountService = ServiceManager.getService(IAccountService.class);
            String feedUser = accountService.getUserId();
            StringBuilder paramBuilder = new StringBuilder();
            IContainerService containerService = ServiceManager.getService(IContainerService.class);
            IAppContextInfoService appContextInfo = ServiceManager.getService(IAppContextInfoService.class);
            String url = appContextInfo.getOldLauncApp();
            String miniApp = appContextInfo.getNewLauncApp();
            paramBuilder.append("search=");
            String param = "id="+shareUri.getQueryParameter("item_id")+"&tshDistributor="+feedUser+"&c_app=tsh&bizCode=tsh&hybrid=true";
            try {
                paramBuilder.append(URLEncoder.encode(param, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String miniAppUrl = null;
            String wmlUrl = null;
            try {
                wmlUrl = url + "&_wml_path="+ URLEncoder.encode("pages/detail/detail?"+paramBuilder.toString(),"UTF-8");
                miniAppUrl = miniApp+"&page="+ URLEncoder.encode("pages/detail/detail?"+paramBuilder.toString(),"UTF-8");
            } catch (Throwable e) {
                LogUtil.logErrorWithThrowable("TxpNavHook", e.getMessage(), e);
            }
            if(containerService.isNewContainer()){
                return miniAppUrl;
            }
            return wmlUrl;
    }

    /**
     * Reports a share link and sends a backflow request; hook ignores the return value. Shop index
     * links and links without ut_sk are not reported.
     */
    private boolean trackShareUrl(Uri uri) {
        if(uri.toString().startsWith("http://shop.m.taobao.com/shop/shop_index.htm")) {
            return false;
        }
        String shareUrl = uri.getQueryParameter("ut_sk");
        if(TextUtils.isEmpty(shareUrl)) {
            return true;
        }
        String url = uri.toString();
        if(url.contains("h5.waptest.taobao.com/scan/transit-sms.html")
                || url.contains("h5.wapa.taobao.com/scan/transit-sms.html")
                || url.contains("h5.m.taobao.com/scan/transit-sms.html")) {
            // For transit-sms pages the reported URL is their url query parameter, falling back to
            // the full URI when that is empty.
            url = uri.getQueryParameter("url");
        }
        if(TextUtils.isEmpty(url)) {
            url = uri.toString();
        }
        // ut_sk is split on dots: a.b.c.d passes c with utdid d, a.b.c passes c with a null utdid,
        // and fewer than three parts reports nothing.
        String[] values = shareUrl.split("\\.");
        if(values.length > 2) {
            String utdid = null;
            if(values.length > 3) {
                utdid = values[3];
            }
            String app = uri.getQueryParameter("app");
            if (TextUtils.isEmpty(app)) {
                TBS.Ext.commitEvent(5004, utdid, values[2], url);
                sendBackflowRequest(url);
            } else {
                Map<String, String> args = new HashMap<String, String>();
                args.put("app", app);
                // With an app parameter, the extra argument is the map's toString, for example
                // {app=x}.
                TBS.Ext.commitEvent(5004, utdid, values[2], url, new String[]{args.toString()});
                sendBackflowRequest(url);
            }
        }
        return true;
    }
    /**
     * Fires the request asynchronously and does not wait for or inspect a response.
     */
    private void sendBackflowRequest(String url) {
        StorebackFlowData.Request backFlowData = new StorebackFlowData.Request();
        backFlowData.shareUrl = url;
        RemoteBusiness build = RemoteBusiness.build(ClipUrlWatcherControl.q().i, backFlowData, ClipUrlWatcherControl.q().j);
        build.asyncRequest();
    }
}
