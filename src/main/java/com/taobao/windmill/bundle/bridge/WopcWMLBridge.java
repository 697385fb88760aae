/*
 * Exposes authorization calls to mini-app scripts: granting scopes, storing a session key,
 * reporting saved authorization settings, nudging the user toward system permission settings and
 * opening an in-app settings page. Every call except showAuthGuide reads the app key from the
 * "_app_key" parameter and answers through the JSInvokeContext. authorize and getSetting do their
 * engine or server work in an AsyncTask background thread and call back from there. Authorization
 * decisions live in shared preferences under keys built by WopcWMLEngine.getAuthCacheKey;
 * getSetting reads them and writes server answers back. openSetting finishes only when a local
 * "ACTION_OPEN_SETTINGS" broadcast carrying the same app key arrives.
 */
package com.taobao.windmill.bundle.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.utils.LogUtils;
import com.taobao.windmill.bundle.container.utils.SPUtils;
import com.taobao.windmill.bundle.container.utils.SwitchUtils;
import com.taobao.windmill.bundle.wopc.BridgeAuthContext;
import com.taobao.windmill.bundle.wopc.WopcWMLEngine;
import com.taobao.windmill.bundle.wopc.common.WopcError;
import com.taobao.windmill.bundle.wopc.core.AccessTokenCache;
import com.taobao.windmill.bundle.wopc.core.BaseAuthContext;
import com.taobao.windmill.bundle.wopc.core.SessionKeyCache;
import com.taobao.windmill.bundle.wopc.model.LicenseList;
import com.taobao.windmill.bundle.wopc.model.Scope;
import com.taobao.windmill.bundle.wopc.model.WopcAccessToken;
import com.taobao.windmill.bundle.wopc.request.CheckAuthClient;
import com.taobao.windmill.bundle.wopc.utils.WopcUtils;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.service.IWMLAppService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 授权相关的API：包括：<br>
 * <li> 授权相关的API {@link #authorize(Map, JSInvokeContext) }
 **/
public class WopcWMLBridge extends JSBridge {

    public static final String MODULE_NAME = "wopc";

    /**
     * 授权逻辑
     *
     * @param params
     * @param context
     */
    @JSBridgeMethod
    public void authorize(Map<String, Object> params, JSInvokeContext context) {
        // A null parameter map is rejected with PARAM_ERROR before any key lookup, since every
        // later step reads from it.
        if (params == null) {
            context.failed(WopcError.ErrorType.PARAM_ERROR.toJson());
            return;
        }
        String appKey = (String) params.get("_app_key");
        // A missing app key counts as granted here (success(true)), unlike setSessionKey and
        // getSessionKey, which fail with NO_APP_KEY in that case.
        if (TextUtils.isEmpty(appKey)) {
            context.success(true);
            LogUtils.d("authorize", "appKey为空");
            return;
        }

        // 如果命中开关，表示authorize不需要走真正的授权逻辑，直接返回成功
        if (SwitchUtils.closeAuth()) {
            context.success(true);
            return;
        }

        // Adapts engine results to the JS callback. callFailure sends NO_PERMISSION with a {code,
        // message} map, and callSuccess resolves with an empty object. The engine's
        // user-authorization flow completes the call through these methods.
        final BridgeAuthContext authContext = new BridgeAuthContext(appKey) {
            @Override
            public void callFailure(String errorCode, String errorMessage) {
                Map<String, String> res = new HashMap<>();
                res.put("code", errorCode);
                res.put("message", errorMessage);
                context.failed(Status.NO_PERMISSION, res);
            }

            @Override
            public void callSuccess(BaseAuthContext authContext) {
                // 授权成功
                context.success(new JSONObject());
            }

            @Override
            public Context getContext() {
                return context.getContext();
            }
        };

        // 异步执行授权检查
        (new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // The requested scope comes from the "scope" parameter. The first argument is
                // always null on this path, and the call runs off the calling thread.
                WopcWMLEngine.AuthResult res = WopcWMLEngine.onAuthInternal(null, (String) params.get("scope"), authContext);
                if (res.success) {
                    // When the user still has to agree, the returned scope goes to
                    // onUserDoAuthInternal, and the JS call is answered later through authContext
                    // rather than here.
                    if (res.needUserAuth) {
                        WopcWMLEngine.onUserDoAuthInternal(authContext, res.scope, true);
                    } else {
                        // The scope is already granted and no prompt is needed, so the call
                        // resolves immediately with an empty object.
                        context.success(new JSONObject());
                    }
                } else {
                    // An engine failure gets the same NO_PERMISSION {code, message} shape as
                    // callFailure, so scripts see one error format either way.
                    Map<String, String> resMap = new HashMap<>();
                    resMap.put("code", res.errorCode);
                    resMap.put("message", res.errorMsg);
                    context.failed(com.taobao.windmill.module.base.Status.NO_PERMISSION, resMap);
                }
                return null;
            }
        }).execute();
    }

    /**
     * 设置SessionKey
     *
     * @param params
     * @param context
     */
    @JSBridgeMethod(uiThread = true)
    public void setSessionKey(Map<String, Object> params, JSInvokeContext context) {
        if (params == null) {
            context.failed(WopcError.ErrorType.PARAM_ERROR.toJson());
            return;
        }
        String appKey = (String) params.get("_app_key");
        String sKey = (String) params.get("skey");
        // The app key is checked before the key value, so a call missing both reports NO_APP_KEY
        // rather than PARAM_ERROR.
        if (TextUtils.isEmpty(appKey)) {
            context.failed(WopcError.ErrorType.NO_APP_KEY.toJson());
            LogUtils.d("setSessionKey", "appKey为空");
            return;
        }
        if (TextUtils.isEmpty(sKey)) {
            context.failed(WopcError.ErrorType.PARAM_ERROR.toJson());
            LogUtils.d("setSessionKey", "sessionKey为空");
            return;
        }
        // Any session key stored earlier for this app key is replaced, and success carries an
        // empty string.
        SessionKeyCache.put(appKey, sKey);
        context.success("");
    }

    @JSBridgeMethod(uiThread = true)
    public void getSessionKey(Map<String, Object> params, JSInvokeContext context) {
        if (params == null) {
            context.failed(WopcError.ErrorType.PARAM_ERROR.toJson());
            return;
        }
        String appKey = (String) params.get("_app_key");
        if (TextUtils.isEmpty(appKey)) {
            context.failed(WopcError.ErrorType.NO_APP_KEY.toJson());
            LogUtils.d("getSessionKey", "appKey为空");
            return;
        }
        JSONObject jsr = new JSONObject();
        String sKey = SessionKeyCache.get(appKey);
        // When no key is stored, "skey" is left out entirely, so the caller receives {} rather
        // than an empty value.
        if (!TextUtils.isEmpty(sKey)) {
            jsr.put("skey", sKey);
        }
        context.success(jsr);
    }

    /**
     * 获取授权配置
     *
     * @param params
     * @param context
     */
    @JSBridgeMethod
    public void getSetting(Map<String, Object> params, JSInvokeContext context) {
        if (params == null) {
            context.failed(WopcError.ErrorType.PARAM_ERROR.toJson());
            return;
        }
        JSONObject res = new JSONObject();
        String appKey = (String) params.get("_app_key");
        // A missing app key yields an empty authSetting as a success, not an error.
        if (TextUtils.isEmpty(appKey)) {
            res.put("authSetting", new JSONObject());
            context.success(res);
            LogUtils.d("authorize", "appKey为空");
            return;
        }
        // A null license list is treated as a network failure and fails the call with
        // LICENSE_NET_ERROR.
        LicenseList licenseList = WopcWMLEngine.getLicenseList(appKey);
        if (licenseList == null) {
            context.failed(WopcError.ErrorType.LICENSE_NET_ERROR.toJson());
            return;
        }

        final JSONObject result = new JSONObject();
        final JSONArray requestScopes = new JSONArray(); //有缓存的非本地scope需要上服务器进行鉴权
        Collection<Scope> scopes = licenseList.getScopes();
        if (scopes != null) {
            String value;
            for (Scope scope : scopes) {
                // An empty cached string means the user never decided, and the scope is omitted
                // from the result. Boolean.valueOf maps only "true" (case-insensitive) to true.
                // For example, a remote scope cached as "true" puts true in result and its name in
                // requestScopes.
                value = SPUtils.readString(context.getContext(), WopcWMLEngine.getAuthCacheKey(scope.scopeName, appKey, scope.isLocal()), "");
                if (!TextUtils.isEmpty(value)) { // 用户有缓存授权信息，直接使用
                    // Local scopes are answered from the cache alone. Remote scopes report their
                    // cached value now, but are also queued so the server can confirm or override
                    // it.
                    if (scope.isLocal()) {
                        result.put(scope.scopeName, Boolean.valueOf(value));
                    } else {
                        result.put(scope.scopeName, Boolean.valueOf(value));
                        requestScopes.add(scope.scopeName);
                    }
                }
            }
        }
        //没有需要上服务器鉴权的scope
        if (requestScopes.isEmpty()) {
            res.put("authSetting", result);
            context.success(res);
            return;
        }
        WopcAccessToken accessToken = AccessTokenCache.get(appKey);
        //获取accessToken失败，需要鉴权的scope返回授权失败
        if (accessToken == null || accessToken.isFailure()) {
            // Without a usable access token the remote scopes cannot be checked. They are reported
            // as false, and their cached values are left unchanged.
            for (Object object : requestScopes) {
                result.put((String) object, Boolean.FALSE);
            }
            res.put("authSetting", result);
            context.success(res);
            return;
        }
        (new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                //上服务器换取用户授权信息
                final CheckAuthClient.CheckAuthParams authParams = new CheckAuthClient.CheckAuthParams(appKey, requestScopes.toJSONString(),
                        accessToken.accessToken);
                // Runs synchronously on the background thread with the app key, the scope names as
                // a JSON array string, and the token.
                final IWMLAppService.CommonResponse response = new CheckAuthClient(authParams).execute();
                if (response != null && response.success) {
                    if (response.data != null) {
                        // Each scope the server returns is written back to the non-local cache key
                        // as "true" or "false". putAll then overrides the cached values. For
                        // example, cached true with a server answer of false reports false and
                        // stores "false".
                        Set<String> keys = ((JSONObject) response.data).keySet();
                        for (String scope : keys) {
                            // 缓存授权信息
                            SPUtils.writeString(context.getContext(),
                                    WopcWMLEngine.getAuthCacheKey(scope, appKey, false),
                                    String.valueOf(((JSONObject) response.data).getBooleanValue(scope)));
                        }
                        result.putAll((Map<String, Object>) response.data);
                        res.put("authSetting", result);
                        context.success(res);
                    } else {
                        // A successful response without data leaves the cached values as the
                        // answer.
                        res.put("authSetting", result);
                        context.success(res);
                    }
                } else {
                    if (response != null) {
                        // A failed response is passed to tokenExpired with its error code and the
                        // data's "api" field, or "" without data. Every queued remote scope is
                        // then reported as false, though its cache entry is not rewritten.
                        WopcUtils.tokenExpired(context.getContext(), appKey, response.errorCode, response.data != null ? ((JSONObject) response.data).getString("api") : "");
                        for (Object object : requestScopes) {
                            result.put((String) object, false);
                        }
                        res.put("authSetting", result);
                        context.success(res);
                    } else {
                        // With no response at all, the cached values are returned unchanged.
                        res.put("authSetting", result);
                        context.success(res);
                    }
                }
                return null;
            }
        }).execute();
    }

    /**
     * Static, so one set is shared by every bridge instance, and destroying any instance clears it
     * for all.
     */
    public static Set<String> mCheckAuthCache;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCheckAuthCache != null) {
            mCheckAuthCache.clear();
        }
    }

    /**
     * 显示授权弹窗引导
     *
     * @param params
     * @param context
     */
    @JSBridgeMethod
    public void showAuthGuide(Map<String, Object> params, final JSInvokeContext context) {
        String authType = (String) params.get("authType");
        // The authType check comes before the Activity check. A missing authType is therefore
        // answered with PARAM_ERR even when no dialog could be shown.
        if (TextUtils.isEmpty(authType)) {
            JSONObject error = WopcError.ErrorType.PARAM_ERROR.toJson();
            error.put("message", "参数错误: authType");
            context.failed(Status.PARAM_ERR, error);
            LogUtils.d("showAuthGuide", "authType为空");
            return;
        }
        // A dialog needs an Activity, so without one the call returns here without answering the
        // script.
        if (context == null || !(context.getContext() instanceof Activity)) {
            return;
        }
        String tips = "";
        String[] permissions = {};
        // Only types that set tips pass the check below. BACKGROUNDER, SELFSTARTING, SHORTCUT and
        // unknown values leave tips empty and fail with PARAM_ERR. For example, "SHORTCUT" fills
        // permissions but still fails because tips stays "".
        switch (authType) {
            case "ADDRESSBOOK":
                tips = "通讯录";
                permissions = new String[] {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};
                break;
            case "BACKGROUNDER":
                break;
            case "CAMERA":
                tips = "相机";
                permissions = new String[] {"android.permission.CAMERA"};
                break;
            // Both location type names share one label and one permission pair.
            case "LBS":
            case "LBSSERVICE":
                tips = "地理位置";
                permissions = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
                break;
            case "MICROPHONE":
                tips = "录音麦克风";
                permissions = new String[] {"android.permission.RECORD_AUDIO"};
                break;
            case "NOTIFICATION":
                tips = "通知栏";
                break;
            case "PHOTO":
                tips = "照片相册";
                permissions = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                break;
            case "SELFSTARTING":
                break;
            case "SHORTCUT":
                permissions = new String[] {"com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT"};
                break;
            default:
                break;
        }

        if (TextUtils.isEmpty(tips)) {
            context.failed(Status.PARAM_ERR, WopcError.ErrorType.PARAM_ERROR.toJson());
            LogUtils.d("showAuthGuide", "authType为空");
            return;
        }
        // The message joins the label into "开启…权限". The positive button opens this app's system
        // details page, where the user can change permissions.
        new AlertDialog.Builder(context.getContext())
                .setMessage("开启" + tips + "权限")
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Builds a "package:<this app's package name>" URI so the settings screen
                        // targets this app.
                        intent.setData(Uri.fromParts("package", context.getContext().getPackageName(), null));
                        try {
                            context.getContext().startActivity(intent);
                            if (context != null) {
                                // Success means only that the settings screen was opened, not that
                                // the user granted anything.
                                context.success(Status.SUCCESS);
                            }
                        } catch (Exception e) {
                            // startActivity can throw if no activity handles the intent, and the
                            // call then fails with Status.FAILED.
                            e.printStackTrace();
                            if (context != null) {
                                context.failed(Status.FAILED, WopcError.ErrorType.COMMON_ERROR);
                            }
                        }

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (context != null) {
                    // Dismissing via the negative button fails the call with USER_CANCELED, so
                    // scripts can tell a refusal from an error.
                    context.failed(Status.USER_CANCELED, WopcError.ErrorType.USER_CANCEL.toJson());
                }
            }
        }).create().show();
    }

    /**
     * 打开小程序授权管理页面
     *
     * @param params
     * @param context
     */
    @JSBridgeMethod
    public void openSetting(Map<String, Object> params, final JSInvokeContext context) {
        // Like getSetting, a missing app key gives a successful empty authSetting instead of
        // opening the page.
        String appKey = (String) params.get("_app_key");
        if (TextUtils.isEmpty(appKey)) {
            JSONObject res = new JSONObject();
            res.put("authSetting", new JSONObject());
            context.success(res);
            LogUtils.d("authorize", "appKey为空");
            return;
        }

        // The receiver is registered before the settings page is opened so that its result
        // broadcast is not missed. Broadcasts for other app keys are ignored and leave the
        // receiver registered. The first broadcast with a matching key answers the call and
        // unregisters it.
        LocalBroadcastManager.getInstance(context.getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context androidContext, Intent intent) {
                String scope = intent.getStringExtra("scope");
                String onReceiveAppKey = intent.getStringExtra("appkey");
                if (!TextUtils.equals(appKey, onReceiveAppKey)) {
                    return;
                }
                JSONObject settings;
                if (!TextUtils.isEmpty(scope)) {
                    // The "scope" extra holds the settings as a JSON object string. When it is
                    // absent, the script receives an empty authSetting.
                    settings = JSON.parseObject(scope);
                } else {
                    settings = new JSONObject();
                }
                JSONObject res = new JSONObject();
                res.put("authSetting", settings);
                context.success(res);
                LocalBroadcastManager.getInstance(context.getContext()).unregisterReceiver(this);
            }
        }, new IntentFilter("ACTION_OPEN_SETTINGS"));
        ((IWMLContext) context.getContext()).getRouter().openPageInApp("native://wml/authorizeSettings", WMLAppManifest.PageType.NATIVE);
    }

}
