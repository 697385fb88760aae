/*
 * Implements page-level mini-program JS APIs: reading the app config, hiding the launch loading
 * view, relaunching a page through the router, registering share info, and adjusting the
 * background, pull-down and top offset of the content view. Each method except reLaunch answers
 * INVALID_OPERATION when the invocation context is not an IWMLContext. View changes go through
 * static CommonUtils helpers that take the Android context, while router and share state come from
 * the IWMLContext. Every method but getConfig is marked to run on the UI thread.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.common.ShareInfoModel;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.router.AnimType;
import com.taobao.windmill.bundle.container.router.WMLRouter;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.HashMap;
import java.util.Map;

public class MiniAppBridge extends ContainerBaseBridge{

    @JSBridgeMethod
    public void getConfig(Map<String,Object> param,final JSInvokeContext context) {
        if (context.getContext() instanceof IWMLContext){
            IWMLContext wmlContext = (IWMLContext) context.getContext();
            try {
                // The config is read from local storage under the name config.json and is expected
                // to be JSON text. A value that is not a String fails the cast and, like
                // unparseable text, lands in the catch and replies JSON_PARSE_ERROR.
                Object config = wmlContext.getLocalStorage("config.json");
                String appID = (String) config;
                Object result = JSON.parse(appID);
                // The parsed result, object or array, is returned as is.
                context.success(result);
            }catch (Exception e){
                e.printStackTrace();
                callError(context, WMLError.ErrorType.JSON_PARSE_ERROR.errorCode,"获取配置失败");
            }
        }else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
        }
    }

    /**
     * 隐藏加载界面
     */
    @JSBridgeMethod(uiThread = true)
    public void hideLauncherLoading(Map<String,Object> param,final JSInvokeContext context) {
        if (context.getContext() instanceof IWMLContext){
            IWMLContext wmlContext = (IWMLContext) context.getContext();
            wmlContext.hideProgress();
            context.success(null);
        }else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
        }
    }


    @JSBridgeMethod(uiThread = true)
    public void reLaunch(Map<String,Object> param,final JSInvokeContext context) {
        if (context.getContext() instanceof IWMLContext){
            String url = null;
            try {
                // url stays null when it is absent or not a String; a failed cast is swallowed, so
                // reLaunchPage then receives null.
                if (param != null && param.get("url") != null) {
                    url = (String) param.get("url");
                }
            }catch (Exception e){

            }
            IWMLContext wmlContext = (IWMLContext) context.getContext();
            WMLRouter router = wmlContext.getRouter();
            // Without a router there is nothing to relaunch, so the call fails before any
            // navigation.
            if (router == null){
                callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,"无效的操作");
                return;
            }
            try{
                // A false return is reported as an invalid-page error, and an exception goes to
                // the recovery branch below; POP selects the transition animation.
                boolean reLaunchStatus = router.reLaunchPage(AnimType.POP, url);
                if (reLaunchStatus){
                    context.success(null);
                }else {
                    callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,"无效的页面");
                }
            }catch (Exception e){

                //回退栈为空时重新加载首页
                if (router.getBackStackCount() < 1){
                    // After an exception the home page is installed again only if the back stack
                    // is empty; otherwise the call gets an error reply.
                    router.installHomePage(null, null);
                    // The message says a page refresh was triggered, matching the home page
                    // reinstall just above.
                    callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,"reLaunchPage出现异常，触发页面刷新");
                }else {
                    callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,"reLaunchPage出现异常");
                }
            }


        }
    }

    @JSBridgeMethod(uiThread = true)
    public void setAppShareInfo(Map<String,Object> param,final JSInvokeContext context) {
        if (context.getContext() instanceof IWMLContext){

            // Only a null or empty map is rejected; a map with none of the share fields still
            // registers a model whose fields are all null.
            if(param == null || param.isEmpty()){
                WMLError.ErrorType type = WMLError.ErrorType.PARAM_ERROR;
                callError(context, type.errorCode,type.errorMsg);
                return;
            }

            IWMLContext wmlContext = (IWMLContext) context.getContext();
            // Each field stays null when absent. Present values are cast, so title, description
            // and imageUrl must be Strings and extraParams a fastjson JSONObject.
            String title = param.get("title") != null ? (String) param.get("title") : null;
            String description = param.get("description") != null ? (String) param.get("description") : null;
            String imageUrl = param.get("imageUrl") != null ? (String) param.get("imageUrl") : null;
            JSONObject extraParams =  param.get("extraParams") != null ? (JSONObject) param.get("extraParams"): null;
            // type is stringified so that a number 1 and the text "1" both match below; a missing
            // type becomes "0", which falls to page-level registration.
            String type =  param.get("type") != null ? String.valueOf(param.get("type")): "0";
            ShareInfoModel model = new ShareInfoModel();
            model.title = title;
            model.description = description;
            model.imageUrl =imageUrl;
            model.extraParams = extraParams;
            // A router is required even for app-level share info, so a missing router fails both
            // cases.
            if (wmlContext.getRouter() != null){
                // Type "1" keys the model by app id, covering the whole app; any other type keys
                // it by the current page path.
                if (TextUtils.equals(type,"1")){
                    wmlContext.addShareInfo(wmlContext.getAppId(),model);
                }else {
                    wmlContext.addShareInfo(wmlContext.getRouter().getCurrentPagePath(),model);
                }
                context.success(null);
            }else {
                callError(context,WMLError.ErrorType.INVALID_OPERATION.errorCode,"获取不到router");
            }

        }else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void setBackgroundColor(Map<String,Object> param,final JSInvokeContext context) {
        if (context.getContext() instanceof IWMLContext){
            // An empty or missing colour yields PARAM_ERR, with the received value in the message,
            // for example "backgroundColor=null".
            String backgroundColor = (String) param.get("backgroundColor");
            if (TextUtils.isEmpty(backgroundColor)){
                Map<String, String> map = new HashMap<String, String>();
                map.put("message", "参数错误：backgroundColor=" + backgroundColor);
                context.failed(Status.PARAM_ERR, map);
            }else {
                // Only the colour is passed; the image and resize slots of the shared helper are
                // null here.
                CommonUtils.setContentViewBg(context.getContext(),null,backgroundColor,null);
                context.success(null);
            }
        }else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void setBackgroundTextStyle(Map<String,Object> param,final JSInvokeContext context) {
        if (context.getContext() instanceof IWMLContext){
            String textStyle = (String) param.get("textStyle");
            // Only the exact strings dark and light are accepted; anything else, including null or
            // "Dark", is a parameter error.
            if (TextUtils.equals(textStyle,"dark") || TextUtils.equals(textStyle,"light")){
                // A false return from the helper is reported as NOT_SUPPORTED, with a message
                // saying the page does not support pull refresh.
                if (CommonUtils.setBackgroundTextStyle(textStyle,context.getContext())){
                    context.success(null);
                }else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("message", "当前页面暂不支持pullrefresh");
                    context.failed(Status.NOT_SUPPORTED, map);
                }
            }else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("message", "参数错误：textStyle=" + textStyle);
                context.failed(Status.PARAM_ERR, map);
            }

        }else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void setWebViewBackgroundImage(Map<String,Object> param,final JSInvokeContext context) {
        if (context.getContext() instanceof IWMLContext){
            String imgUrl = (String) param.get("imgUrl");
            String color = (String) param.get("color");
            String resize = (String) param.get("resize");
            // All three values are passed as received, nulls included, so the helper decides what
            // a missing image, colour or resize means; the call always replies success.
            CommonUtils.setContentViewBg(context.getContext(),imgUrl,color,resize);
            context.success(null);
        }else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void setWebViewParams(Map<String,Object> param,final JSInvokeContext context) {
        if (context.getContext() instanceof IWMLContext){
            // String.valueOf turns a missing value into "null", so the empty check never skips,
            // and parseBoolean("null") is false: leaving out canPullDown disables pull-down. Only
            // Boolean true or the text "true" in any letter case enables it.
            String canPullDown = String.valueOf(param.get("canPullDown"));
            if (!TextUtils.isEmpty(canPullDown)){
                if (Boolean.parseBoolean(canPullDown)){
                    CommonUtils.enableContentPullDown(context.getContext(),true);
                }else {
                    CommonUtils.enableContentPullDown(context.getContext(),false);
                }
            }
            context.success(null);
        }else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void setWebViewTop(Map<String,Object> param,final JSInvokeContext context) {
        if (context.getContext() instanceof IWMLContext){
            String position = (String) param.get("position");
            // animated is stringified, so true and "true" arrive alike and a missing flag arrives
            // as "null"; position must be a String.
            String animated = String.valueOf(param.get("animated"));
            CommonUtils.setContentViewTop(context.getContext(),position,animated);
            context.success(null);
        }else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
        }
    }


    @JSBridgeMethod(uiThread = true)
    public void startPullDownRefresh(Map<String,Object> param,final JSInvokeContext context) {
        if (context.getContext() instanceof IWMLContext){
            // A false return means the helper did not start a refresh, and it is answered as
            // NOT_SUPPORTED.
            if (CommonUtils.startPullDownRefresh(context.getContext())){
                context.success(null);
            }else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("message", "当前页面暂不支持pullrefresh");
                context.failed(Status.NOT_SUPPORTED, map);
            }
        }else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void stopPullDownRefresh(Map<String,Object> param,final JSInvokeContext context) {
        if (context.getContext() instanceof IWMLContext){
            // Mirrors startPullDownRefresh: the helper's boolean picks either success or
            // NOT_SUPPORTED with the same message.
            if(CommonUtils.stopPullDownRefresh(context.getContext())){
                context.success(null);
            }else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("message", "当前页面暂不支持pullrefresh");
                context.failed(Status.NOT_SUPPORTED, map);
            }

        }else {
            callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,"该方法在小程序外调用无效");
        }
    }




}
