/*
 * Decides whether a mini-app may call an API and, when the API needs a user grant, obtains and
 * remembers that grant. onAuthInternal finds the app's license list, either in LicenseListCache or
 * through a blocking license request, and returns an AuthResult that names the scope and says
 * whether user authorization must follow. onUserDoAuthInternal then checks the cached access token
 * and the grant flags stored through SPUtils under getAuthCacheKey. If nothing is decided yet, it
 * queues the caller in sAuthContexts under scope plus appKey and shows a local confirm dialog or a
 * remote grant dialog, posted to the main looper. Grant and cancel resolve every caller queued
 * under that key together and store "true" or "false" for later calls.
 */
package com.taobao.windmill.bundle.wopc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.analyzer.AnalyzerUtils;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.WMLAnalyzer;
import com.taobao.windmill.biz.R;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.utils.LogUtils;
import com.taobao.windmill.bundle.container.utils.SPUtils;
import com.taobao.windmill.bundle.container.utils.SwitchUtils;
import com.taobao.windmill.bundle.wopc.common.ApiType;
import com.taobao.windmill.bundle.wopc.common.WopcError;
import com.taobao.windmill.bundle.wopc.core.AccessTokenCache;
import com.taobao.windmill.bundle.wopc.core.AsyncAuthContext;
import com.taobao.windmill.bundle.wopc.core.LicenseListCache;
import com.taobao.windmill.bundle.wopc.model.License;
import com.taobao.windmill.bundle.wopc.model.LicenseList;
import com.taobao.windmill.bundle.wopc.model.Scope;
import com.taobao.windmill.bundle.wopc.model.WopcAccessToken;
import com.taobao.windmill.bundle.wopc.model.WopcAuthInfo;
import com.taobao.windmill.bundle.wopc.model.WopcOpenLinkAuthInfo;
import com.taobao.windmill.bundle.wopc.request.GetAccessTokenClient;
import com.taobao.windmill.bundle.wopc.request.GetOpenLinkAuthInfoClient;
import com.taobao.windmill.bundle.wopc.request.SyncGetLicenseList4WindmillClient;
import com.taobao.windmill.bundle.wopc.request.UpdateAccesTokenClient;
import com.taobao.windmill.bundle.wopc.utils.LicensesUtils;
import com.taobao.windmill.service.IWMLAppService;
import com.taobao.windmill.service.IWMLAuthUIService;
import com.taobao.windmill.service.IWMLImageService;
import com.taobao.windmill.service.IWMLUserService;
import com.taobao.windmill.service.IWMLUserTrackService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Wopc 鉴权引擎
 *
 */

public class WopcWMLEngine {

    /**
     * Callers waiting on one grant decision, keyed by the plain concatenation of scope and appKey;
     * for example, scope "a" with appKey "b" gives key "ab". Only the first caller for a key
     * starts a dialog or auth-info request, and later callers are appended to its list. Every path
     * that resolves a key (callbackFail, the token success branch, the local grant button) empties
     * the list and removes the entry, so the next request starts a new prompt.
     */
    private static Map<String, List<AsyncAuthContext>> sAuthContexts = new ConcurrentHashMap<>();
    /**
     * One AuthResult instance that every failure path in onAuthInternal reuses. Each such path
     * overwrites errorCode, errorMsg and logTag and then returns this same object, so the values
     * read from it are those of the most recent failure.
     */
    private static AuthResult mFailResult = new AuthResult(null, false, false);


    /**
     * Fails every waiter queued under scope plus appKey with the given code and message, logging
     * each one, and then drops the map entry. If no list exists for the key, it does nothing.
     */
    private static void callbackFail(String scope, String appKey, String errorTag, String errorMsg) {
        List<AsyncAuthContext> asyncAuthContexts = sAuthContexts.get(scope + appKey);
        if (asyncAuthContexts != null) {
            Iterator<AsyncAuthContext> iterator = asyncAuthContexts.iterator();
            while (iterator.hasNext()) {
                AsyncAuthContext next = iterator.next();
                next.callFailure(errorTag, errorMsg);
                LogUtils.d("[WopcAuthEngine]",
                    "appKey: " + next.getAppKey() + " >>> " + errorTag);
                // Removing through the iterator, rather than through the list, keeps the ArrayList
                // iteration valid while its entries are taken out one by one.
                iterator.remove();
            }
            // The entry is removed only after its list is drained, so a new request for the same
            // key starts a fresh list and a fresh prompt.
            sAuthContexts.remove(scope + appKey);
        }
    }

    /**
     * Builds the SPUtils key for a grant flag. Local scopes are keyed by scope and appKey alone,
     * so one flag serves every user on the device. Remote scopes append the current user id from
     * IWMLUserService, giving each logged-in user a separate flag. For example, scope "s", appKey
     * "k" and user "42" give "wopc_auth_sk42" when remote and "wopc_auth_sk" when local.
     */
    public static String getAuthCacheKey(String scope, String appKey, boolean isLocal) {
        return "wopc_auth_" + scope + appKey +
            (isLocal ? "" : WMLServiceManager.getService(IWMLUserService.class).getUserId());
    }

    /**
     * Returns the cached license list for the app if there is one. Otherwise it runs the license
     * request on the calling thread, which blocks until it answers. A failed response or null data
     * gives null.
     */
    public static LicenseList getLicenseList(String appKey) {
        if (LicenseListCache.containsLicenseList(appKey)) {
            return LicenseListCache.get(appKey);
        }
        SyncGetLicenseList4WindmillClient.GetLicenseListParams params
            = new SyncGetLicenseList4WindmillClient.GetLicenseListParams(appKey);
        SyncGetLicenseList4WindmillClient request
            = new SyncGetLicenseList4WindmillClient(params);
        IWMLAppService.CommonResponse response = request.execute();
        if (response != null && response.success) {
            LicenseList licenseList = (LicenseList)(response.data);
            if (licenseList != null) {
                // An empty list is returned but not cached, so the next call for this appKey
                // requests the list again.
                if (licenseList.isEmpty()) {
                    return licenseList;
                } else {
                    LicenseListCache.add(appKey, licenseList);
                    return licenseList;
                }
            }
        }
        return null;
    }


    /**
     * Fills the remote grant dialog's view: the grant button background, the protocol link text,
     * the app icon and name, and one description row per hint. When addListener is false, only the
     * content is filled. Cancel fails all waiters and stores "false" under the user-scoped key.
     * Grant starts saveAccessToken. The see-more button opens the protocol dialog on top and
     * leaves this dialog open.
     */
    private static void initAuthDialog(final BridgeAuthContext authContext,
                                       final AlertDialog authDialog,
                                       View rootView,
                                       final WopcAuthInfo authInfo, final String scope,
                                       final String appKey, boolean addListener) {
        final View authCancelBtn = rootView.findViewById(R.id.open_auth_btn_cancel);
        final View authGrantBtn = rootView.findViewById(R.id.open_auth_btn_grant);
        IWMLAuthUIService authUIService =
            WMLServiceManager.getService(IWMLAuthUIService.class);
        // An optional auth UI service may supply the grant button background. If the service is
        // absent or returns null, the layout's own background stays.
        if (authUIService != null) {
            Drawable background
                = authUIService.getGrantButtonBackground(authContext.getContext());
            if (background != null) {
                authGrantBtn.setBackgroundDrawable(background);
            }
        }
        final TextView authDescSeeMoreBtn = (TextView)rootView
            .findViewById(R.id.open_auth_see_more_btn);
        // Only open-link auth info carries a protocol name. When that name is empty, a fixed
        // fallback text is formatted into the string resource. For any other auth info the link is
        // hidden with INVISIBLE, so it still keeps its space in the layout.
        if (authInfo instanceof WopcOpenLinkAuthInfo) {
            WopcOpenLinkAuthInfo linkAuthInfo = (WopcOpenLinkAuthInfo)authInfo;
            if (TextUtils.isEmpty(linkAuthInfo.protocolName)) {
                authDescSeeMoreBtn
                    .setText(authContext.getContext().
                        getString(R.string.wml_core_xuzhi, "查看各项协议"));
            } else {
                authDescSeeMoreBtn
                    .setText(authContext.getContext().
                        getString(R.string.wml_core_xuzhi, linkAuthInfo.protocolName));
            }
        } else {
            authDescSeeMoreBtn.setVisibility(View.INVISIBLE);
        }

        if (addListener) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One listener serves all three buttons and tells them apart by view id.
                    int i = v.getId();
                    if (i == R.id.open_auth_btn_cancel) {
                        callbackFail(scope, appKey,
                            WopcError.ErrorType.USER_CANCEL.errorCode,
                            WopcError.ErrorType.USER_CANCEL.errorMsg);
                        // Cancel always writes "false" under the non-local key.
                        // onUserDoAuthInternal reads that value to fail silently when needShow is
                        // false and the scope is also remote.
                        SPUtils.writeString(v.getContext(),
                            getAuthCacheKey(scope, appKey, false), "false");
                        JSONObject info = new JSONObject();
                        info.put("name", authContext.getApi());
                        WMLAnalyzer.Log.eAndMonitor(AnalyzerUtils.getLogId(authContext.getContext()),
                            "authorize", "USER_AUTH",
                                LogStatus.ERROR ,WopcError.ErrorType.USER_CANCEL.errorCode
                            ,WopcError.ErrorType.USER_CANCEL.errorMsg, info);

                    } else if (i == R.id.open_auth_btn_grant) {
                        // The token request runs in the background, and its result resolves the
                        // waiters there. The dialog itself is dismissed straight after this call,
                        // without waiting for the result.
                        saveAccessToken(v.getContext(), authContext, scope, appKey);
                    } else if (i == R.id.open_auth_see_more_btn) {
                        showAuthDescDialog(v.getContext(), authInfo);

                        // Returning here skips the dismissal below, so the grant dialog stays open
                        // under the protocol dialog.
                        return;
                    }
                    // Reached after cancel or grant. The isShowing check keeps a repeated tap from
                    // dismissing the dialog twice.
                    if (authDialog != null && authDialog.isShowing()) {
                        authDialog.dismiss();
                    }
                }
            };
            authCancelBtn.setOnClickListener(onClickListener);
            authGrantBtn.setOnClickListener(onClickListener);
            authDescSeeMoreBtn.setOnClickListener(onClickListener);
        }
        ImageView appIcon = (ImageView)rootView.findViewById(R.id.open_auth_app_icon);
        TextView openAuthGrantTitle = (TextView)rootView.findViewById(R.id.open_auth_grant_title);
        ViewGroup desItems = (ViewGroup)rootView.findViewById(R.id.open_auth_desc_layout);
        // Requires the view's context to be an IWMLContext, because the icon and app name come
        // from its app info; any other context fails this cast.
        String iconUrl = ((IWMLContext)(rootView.getContext()))
            .getAppInfo().appInfo.appLogo;
        WMLServiceManager.getService(IWMLImageService.class).
            setImageUrl(appIcon, iconUrl, null);
        openAuthGrantTitle.setText("请允许[" + ((IWMLContext)(rootView.getContext()))
            .getAppInfo().appInfo.appName + "]进行以下操作:");
        // With no auth info, the only description row is the authDesc of this scope from the
        // cached license list. If that list or scope is missing, no row is added. Otherwise each
        // authHint entry becomes one row through toString.
        if (authInfo == null) {
            LicenseList licenseList = LicenseListCache.get(authContext.getAppKey());
            if (licenseList != null) {
                Scope scopeObj = licenseList.getScope(scope);
                if (scopeObj != null) {
                    ViewGroup item = (ViewGroup)View.inflate(authContext.getContext(),
                        R.layout.wml_auth_desc_text, null);
                    TextView txt = ((TextView)item.findViewById(R.id.open_auth_desc));
                    txt.setText(scopeObj.authDesc);
                    desItems.addView(item, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        } else {
            JSONArray ifs = authInfo.authHint;
            if (ifs != null) {
                for (Object data : ifs) {
                    ViewGroup item = (ViewGroup)View.inflate(authContext.getContext(),
                        R.layout.wml_auth_desc_text, null);
                    ((TextView)item.findViewById(R.id.open_auth_desc)).
                        setText(data.toString());
                    desItems.addView(item, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * Says whether the scope's grant is stored per device without a token. It returns the scope's
     * own flag when the cached license list has the scope, and true when there is no cached list
     * or no matching scope.
     */
    public static boolean isLocal(String scope, String appKey) {
        LicenseList licenseList = LicenseListCache.get(appKey);
        if (licenseList != null) {
            Scope scopeObj = licenseList.getScope(scope);
            if (scopeObj != null) {
                return scopeObj.isLocal();
            }
        }
        return true;
    }

    /**
     * app鉴权入口
     *
     * @param apiName  api名称
     * @param apiScope api需要的授权域，可以为null
     * @param context  请求上下文
     * @return AuthResult
     */
    public static AuthResult onAuthInternal(String apiName, String apiScope,
                                            BridgeAuthContext context) {
        // Checks run in order: the global switch, API names, appKey, then the license list from
        // the cache, or fetched on a miss. In the list, a license matching the API type and name
        // wins and supplies its scopeName and auth flag. Failing that, a listed apiScope gives
        // success, needing user auth unless the API is HTTP. Otherwise the result is NO_LICENSE.
        // The fetch blocks the calling thread.
        String appKey = context.getAppKey();
        AuthResult authResult = null;
        // When the switch turns auth off, every call succeeds with no scope and no user
        // authorization.
        if (SwitchUtils.closeAuth()) {
            return new AuthResult(null, true, false);
        }
        // The call fails only when both the API name and the scope are empty; either one alone is
        // enough to go on.
        if (TextUtils.isEmpty(apiName) && TextUtils.isEmpty(apiScope)) {
            mFailResult.errorCode =
                WopcError.ErrorType.UNSUPPORTED_API.errorCode;
            mFailResult.errorMsg =
                apiName + WopcError.ErrorType.UNSUPPORTED_API.errorMsg;
            LogUtils.d("[WopcAuthEngine]",
                apiName + " " + apiScope + " "
                    + WopcError.ErrorType.UNSUPPORTED_API.toJson().toJSONString());
            mFailResult.logTag = "API_AUTH";
            return mFailResult;
        }
        if (TextUtils.isEmpty(appKey)) {
            mFailResult.errorCode =
                WopcError.ErrorType.NO_APP_KEY.errorCode;
            mFailResult.errorMsg =
                apiName + WopcError.ErrorType.NO_APP_KEY.errorMsg;
            LogUtils.d("[WopcAuthEngine]",
                apiName + " " + apiScope + " "
                    + WopcError.ErrorType.NO_APP_KEY.toJson().toJSONString());
            mFailResult.logTag = "API_AUTH";
            return mFailResult;
        }
        if (LicenseListCache.containsLicenseList(appKey)) {
            LicenseList cachelicenseList = LicenseListCache.get(appKey);
            // Converts the API type into the key string that the license list uses for lookups by
            // type and name.
            String type = LicensesUtils.getApiType(context.apiType);
            if (cachelicenseList.containsLicense(type, apiName)) {
                License license = cachelicenseList.getLicense(type, apiName);
                // The license decides both the scope to grant and whether a user prompt is needed,
                // whatever apiScope the caller passed.
                authResult = new AuthResult(license.scopeName, true, license.auth);

            } else {
                if (cachelicenseList.containsScope(apiScope)) {
                    // Example: a non-HTTP API with no license entry, whose scope is listed, gives
                    // needUserAuth true. An HTTP API in the same case gives success with
                    // needUserAuth false.
                    authResult = new AuthResult(apiScope, true, context.apiType != ApiType.HTTP);
                } else {
                    // Records an alarm with the appKey, the API name and the scope, then returns
                    // the shared failure result.
                    JSONObject tickInfoObj = new JSONObject();
                    tickInfoObj.put("appKey", appKey);
                    tickInfoObj.put("action", apiName);
                    tickInfoObj.put("scope", apiScope);
                    WMLServiceManager.getService(IWMLUserTrackService.class)
                        .trackAlarm("Windmill", "auth",
                            WopcError.ErrorType.NO_LICENSE.errorCode,
                            WopcError.ErrorType.NO_LICENSE.errorMsg, tickInfoObj.toJSONString());
                    mFailResult.errorCode =
                        WopcError.ErrorType.NO_LICENSE.errorCode;
                    mFailResult.errorMsg =
                        apiName + WopcError.ErrorType.NO_LICENSE.errorMsg;
                    LogUtils.d("[WopcAuthEngine]",
                        "appKey: "
                            + appKey + " >>> " + apiName + " "
                            + WopcError.ErrorType.NO_LICENSE.toJson().toJSONString());
                    mFailResult.logTag = "API_AUTH";
                    return mFailResult;
                }
            }
        } else {
            // Cache miss: the license request runs here on the calling thread and blocks it until
            // it answers.
            String type = LicensesUtils.getApiType(context.apiType);
            SyncGetLicenseList4WindmillClient.GetLicenseListParams params
                = new SyncGetLicenseList4WindmillClient.GetLicenseListParams(appKey);
            SyncGetLicenseList4WindmillClient request
                = new SyncGetLicenseList4WindmillClient(params);
            IWMLAppService.CommonResponse response = request.execute();
            if (response != null && response.success) {
                {
                    JSONObject JSONObject = new JSONObject();
                    JSONObject.put("appKey", appKey);
                    WMLServiceManager.getService(IWMLUserTrackService.class)
                        .trackAlarm("Windmill",
                            "auth", "wml_success",
                            "", JSONObject.toJSONString());
                }
                LicenseList licenseList = (LicenseList)(response.data);
                if (licenseList != null) {
                    // An empty list counts as no license and is not cached, so the next call for
                    // this appKey fetches again.
                    if (licenseList.isEmpty()) {
                        JSONObject tickInfoObj = new JSONObject();
                        tickInfoObj.put("appKey", appKey);
                        tickInfoObj.put("action", apiName);
                        tickInfoObj.put("scope", apiScope);
                        WMLServiceManager.getService(IWMLUserTrackService.class)
                            .trackAlarm("Windmill", "auth",
                                WopcError.ErrorType.NO_LICENSE.errorCode,
                                WopcError.ErrorType.NO_LICENSE.errorMsg, tickInfoObj.toJSONString());
                        mFailResult.errorCode =
                            WopcError.ErrorType.NO_LICENSE.errorCode;
                        mFailResult.errorMsg =
                            apiName + WopcError.ErrorType.NO_LICENSE.errorMsg;
                        LogUtils.d("[WopcAuthEngine]",
                            "appKey: "
                                + appKey + " >>> " + apiName + " "
                                + WopcError.ErrorType.NO_LICENSE.toJson().toJSONString());
                        mFailResult.logTag = "API_AUTH";
                        return mFailResult;
                    } else {
                        // The list is cached before this API is looked up, so later calls for this
                        // appKey use the cache branch even when this API turns out to be
                        // unlicensed.
                        LicenseListCache.add(appKey, licenseList);
                        if (licenseList.containsLicense(type, apiName)) {
                            License license = licenseList.getLicense(type, apiName);
                            authResult = new AuthResult(license.scopeName, true, license.auth);
                        } else {
                            if (licenseList.containsScope(apiScope)) {
                                authResult = new AuthResult(apiScope, true,
                                    context.apiType != ApiType.HTTP);
                            } else {
                                JSONObject tickInfoObj = new JSONObject();
                                tickInfoObj.put("appKey", appKey);
                                tickInfoObj.put("action", apiName);
                                tickInfoObj.put("scope", apiScope);
                                WMLServiceManager.getService(IWMLUserTrackService.class)
                                    .trackAlarm("Windmill", "auth",
                                        WopcError.ErrorType.NO_LICENSE.errorCode,
                                        WopcError.ErrorType.NO_LICENSE.errorMsg, tickInfoObj.toJSONString());
                                mFailResult.errorCode =
                                    WopcError.ErrorType.NO_LICENSE.errorCode;
                                mFailResult.errorMsg =
                                    apiName + WopcError.ErrorType.NO_LICENSE.errorMsg;
                                LogUtils.d("[WopcAuthEngine]",
                                    "appKey: "
                                        + appKey + " >>> " + apiName + " "
                                        + WopcError.ErrorType.NO_LICENSE.toJson().toJSONString());
                                mFailResult.logTag = "API_AUTH";
                                return mFailResult;
                            }
                        }

                    }
                } else {
                    JSONObject tickInfoObj = new JSONObject();
                    tickInfoObj.put("appKey", appKey);
                    tickInfoObj.put("action", apiName);
                    tickInfoObj.put("scope", apiScope);
                    WMLServiceManager.getService(IWMLUserTrackService.class)
                        .trackAlarm("Windmill", "auth", WopcError.ErrorType.NO_LICENSE.errorCode,
                            WopcError.ErrorType.NO_LICENSE.errorMsg, tickInfoObj.toJSONString());
                    mFailResult.errorCode =
                        WopcError.ErrorType.NO_LICENSE.errorCode;
                    mFailResult.errorMsg =
                        apiName + WopcError.ErrorType.NO_LICENSE.errorMsg;
                    LogUtils.d("[WopcAuthEngine]",
                        "appKey: "
                            + appKey + " >>> " + apiName + " "
                            + WopcError.ErrorType.NO_LICENSE.toJson().toJSONString());
                    mFailResult.logTag = "API_AUTH";
                    return mFailResult;
                }
            } else {
                // Uses the response's own code and message, or LICENSE_NET_ERROR when there was no
                // response at all.
                String resultCode;
                String resultMsg;
                if (response != null) {
                    resultCode = response.errorCode;
                } else {
                    resultCode = WopcError.ErrorType.LICENSE_NET_ERROR.errorCode;
                }
                if (response != null) {
                    resultMsg = response.errorMsg;
                } else {
                    resultMsg = WopcError.ErrorType.LICENSE_NET_ERROR.errorMsg;
                }
                JSONObject JSONObject = new JSONObject();
                JSONObject.put("appKey", appKey);
                WMLServiceManager.getService(IWMLUserTrackService.class)
                    .trackAlarm("Windmill", "auth", resultCode,
                        resultMsg, JSONObject.toJSONString());
                LogUtils.d("[WopcAuthEngine]", "appKey: " + appKey + " >>> JsAPIService error");
                // A request failure returns a new AuthResult, not the shared one, with no scope
                // and needUserAuth false.
                authResult = new AuthResult(null, false, false);
                authResult.errorCode = resultCode;
                authResult.errorMsg = resultMsg;
                mFailResult.logTag = "LICENSES_REQUEST";
            }
        }

        // Every path that reaches this line has set authResult, so it is not null here.
        return authResult;
    }

    /**
     * 显示鉴权alert
     */
    public static void onUserDoAuthInternal(
        final BridgeAuthContext context, final String scope,
        boolean needShow) {
        // Resolves the caller through context.callSuccess or callFailure, now or later. A missing
        // appKey fails first. Then a live token with the stored flag succeeds. With needShow
        // false, a stored "false" fails. A local scope with a stored "true" succeeds. Otherwise
        // the caller is queued and, if first for its key, a dialog is started.
        String appKey = context.getAppKey();
        if (TextUtils.isEmpty(appKey)) {
            context.callFailure(
                WopcError.ErrorType.NO_APP_KEY.errorCode,
                WopcError.ErrorType.NO_APP_KEY.errorMsg);
            LogUtils.d("[WopcAuthEngine]",
                "appKey: " + context.getAppKey() + " >>> " + WopcError.ErrorType.NO_APP_KEY.
                    toJson().toJSONString());
            JSONObject info = new JSONObject();
            info.put("name", context.getApi());
            WMLAnalyzer.Log.eAndMonitor(AnalyzerUtils.getLogId(context.getContext()),
                "authorize", "USER_AUTH",
                    LogStatus.ERROR ,WopcError.ErrorType.NO_APP_KEY.errorCode
                    ,WopcError.ErrorType.NO_APP_KEY.errorMsg, info);
            return;
        }
        if (TextUtils.isEmpty(scope) && TextUtils.isEmpty(appKey)) {
            context.callFailure(
                WopcError.ErrorType.NO_LICENSE.errorCode,
                WopcError.ErrorType.NO_LICENSE.errorMsg);
            LogUtils.d("[WopcAuthEngine]",
                "appKey: " + context.getAppKey() + " >>> " + WopcError.ErrorType.NO_LICENSE.
                    toJson().toJSONString());
            JSONObject info = new JSONObject();
            info.put("name", context.getApi());
            WMLAnalyzer.Log.eAndMonitor(AnalyzerUtils.getLogId(context.getContext()),
                "authorize", "USER_AUTH",
                    LogStatus.ERROR ,WopcError.ErrorType.NO_APP_KEY.errorCode
                    ,WopcError.ErrorType.NO_APP_KEY.errorMsg, info);
            return;
        }
        // Whether the scope is local picks which key variant every later read uses, either per
        // device or per user.
        boolean isLocalStorage = isLocal(scope, appKey);
        WopcAccessToken accessToken = AccessTokenCache.get(context.getAppKey());
        // A remote grant counts only while a cached, unexpired token exists and the stored flag
        // under the key is true.
        if (accessToken != null && !accessToken.isFailure() &&
            SPUtils.readBoolean(context.getContext(),
                getAuthCacheKey(scope, appKey, isLocalStorage), false)) {
            context.callSuccess(context);
            JSONObject info = new JSONObject();
            info.put("name", context.getApi());
            WMLAnalyzer.Log.d(AnalyzerUtils.getLogId(context.getContext()), "authorize",
                "USER_AUTH", LogStatus.SUCCESS, info);
            return;
        }

        // With needShow false, an earlier cancel fails the call without a dialog. With needShow
        // true, the stored "false" is ignored and the user is asked again.
        if (!needShow && "false".equals(SPUtils.readString(context.getContext(),
            getAuthCacheKey(scope, appKey, isLocalStorage), ""))) {
            context.callFailure(
                WopcError.ErrorType.USER_CANCEL.errorCode,
                WopcError.ErrorType.USER_CANCEL.errorMsg);
            LogUtils.d("[WopcAuthEngine]",
                "appKey: " + context.getAppKey() + " >>> " + WopcError.ErrorType.USER_CANCEL.
                    toJson().toJSONString());
            JSONObject info = new JSONObject();
            info.put("name", context.getApi());
            WMLAnalyzer.Log.eAndMonitor(AnalyzerUtils.getLogId(context.getContext()),
                "authorize", "USER_AUTH",
                    LogStatus.ERROR ,WopcError.ErrorType.
                    USER_CANCEL.errorCode
                    ,"用户已取消并不再提醒", info);
            return;
        }

        // Local scopes need no token, so a stored "true" is enough.
        if (isLocalStorage && "true".equals(SPUtils.readString(context.getContext(),
            getAuthCacheKey(scope, appKey, isLocalStorage), ""))) {
            context.callSuccess(context);
            JSONObject info = new JSONObject();
            info.put("name", context.getApi());
            WMLAnalyzer.Log.d(AnalyzerUtils.getLogId(context.getContext()), "authorize",
                "USER_AUTH", LogStatus.SUCCESS, info);
            return;
        }

        // A non-empty list means a dialog or auth-info request for this key is already running.
        // The caller is only appended and is resolved together with the others.
        List<AsyncAuthContext> asyncAuthContexts =
            sAuthContexts.get(scope + context.getAppKey());
        if (asyncAuthContexts != null && !asyncAuthContexts.isEmpty()) {
            asyncAuthContexts.add(context);
        } else {
            List<AsyncAuthContext> newContexts = new ArrayList<>();
            newContexts.add(context);
            sAuthContexts.put(scope + context.getAppKey(), newContexts);
            // The local dialog is posted to the main looper because this method may be running on
            // another thread.
            if (isLocalStorage) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showLocalAuthDialog(context, scope);
                    }
                });

            } else {
                // Without an Activity no dialog can be shown, so every waiter fails before returning.
                if (!(context.getContext() instanceof Activity)) {
                    callbackFail(scope, appKey, WopcError.ErrorType.COMMON_ERROR.errorCode,
                        WopcError.ErrorType.COMMON_ERROR.errorMsg);
                    return;
                }
                // Needs the context as an IWMLContext for the app id. The auth-info request runs
                // on the calling thread, and only the dialog is posted to the main looper.
                final GetOpenLinkAuthInfoClient
                    .OpenLinkAuthInfoParams
                    authInfoParams = new GetOpenLinkAuthInfoClient.OpenLinkAuthInfoParams(
                    context.getAppKey(), ((IWMLContext)(context.getContext())).getAppId(), scope);
                GetOpenLinkAuthInfoClient authInfoRequest = new GetOpenLinkAuthInfoClient(
                    authInfoParams);
                final IWMLAppService.CommonResponse authInfoResponse = authInfoRequest.execute();
                if (authInfoResponse != null && authInfoResponse.success) {
                    {
                        JSONObject JSONObject = new JSONObject();
                        JSONObject.put("appKey", appKey);
                        JSONObject.put("scope", scope);
                        WMLServiceManager.getService(IWMLUserTrackService.class)
                            .trackAlarm("Windmill",
                                "auth_info", "wml_success",
                                "", JSONObject.toJSONString());
                    }
                    // A successful response without data still fails every waiter, as
                    // AUTHINFO_NET_ERROR.
                    if (authInfoResponse.data != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                showAuthDialog(context, (WopcAuthInfo)authInfoResponse.data, scope);
                            }
                        });
                    } else {
                        callbackFail(scope, appKey, WopcError.ErrorType.AUTHINFO_NET_ERROR.errorCode,
                            WopcError.ErrorType.AUTHINFO_NET_ERROR.errorMsg);
                        JSONObject info = new JSONObject();
                        info.put("name", context.getApi());
                        WMLAnalyzer.Log.eAndMonitor(AnalyzerUtils.getLogId(context.getContext()),
                            "authorize", "AUTHINOF_REQUEST",
                                LogStatus.ERROR ,WopcError.ErrorType.AUTHINFO_NET_ERROR.errorCode
                                ,"data为空", info);

                    }
                } else {
                    // Falls back to AUTHINFO_NET_ERROR when there is no response, then fails every
                    // waiter queued for this key.
                    String resultCode;
                    String resultMsg;
                    if (authInfoResponse != null) {
                        resultCode = authInfoResponse.errorCode;
                    } else {
                        resultCode = WopcError.ErrorType.AUTHINFO_NET_ERROR.errorCode;
                    }
                    if (authInfoResponse != null) {
                        resultMsg = authInfoResponse.errorMsg;
                    } else {
                        resultMsg = WopcError.ErrorType.AUTHINFO_NET_ERROR.errorMsg;
                    }
                    JSONObject JSONObject = new JSONObject();
                    JSONObject.put("appKey", appKey);
                    JSONObject.put("scope", scope);
                    WMLServiceManager.getService(IWMLUserTrackService.class)
                        .trackAlarm("Windmill",
                            "auth_info", resultCode,
                            resultMsg, JSONObject.toJSONString());
                    callbackFail(scope, appKey, resultCode, resultMsg);
                    JSONObject info = new JSONObject();
                    info.put("name", context.getApi());
                    WMLAnalyzer.Log.eAndMonitor(AnalyzerUtils.getLogId(context.getContext()),
                        "authorize", "AUTHINOF_REQUEST",
                            LogStatus.ERROR ,resultCode ,resultMsg
                            , info);
                }
            }

        }
    }

    /**
     * Gets a token for the scope on an AsyncTask background thread. A live cached token is updated
     * with the scope added; otherwise a new token is requested for that one scope. For scope "s",
     * the update payload is {"s":true} and the new-token request sends ["s"]. Success caches the
     * token, resolves the waiters and stores "true"; failure fails them.
     */
    private static void saveAccessToken(final Context context,
                                        final BridgeAuthContext bridgeAuthContext, final String scope,
                                        final String appKey) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String resultCode;
                String resultMsg;
                IWMLAppService.CommonResponse response;
                WopcAccessToken accessToken = AccessTokenCache.get(appKey);
                // A cached token that has not expired is extended rather than replaced.
                if (accessToken != null && !accessToken.isFailure()) {
                    JSONObject payload = new JSONObject();
                    payload.put(scope, true);
                    UpdateAccesTokenClient.AccessTokenParams updatingParams
                        = new UpdateAccesTokenClient.AccessTokenParams(
                        payload.toJSONString(), accessToken.accessToken);
                    UpdateAccesTokenClient getAccessTokenRequest
                        = new UpdateAccesTokenClient(updatingParams);
                    response = getAccessTokenRequest.execute();
                    if (response == null || !response.success) {
                        // Setting the token to null after a failed update sends the flow into the
                        // failure branch below.
                        accessToken = null;
                    }
                } else {
                    JSONArray array = new JSONArray();
                    array.add(scope);
                    GetAccessTokenClient.AccessTokenParams tokenParams
                        = new GetAccessTokenClient.AccessTokenParams(
                        appKey, array.toJSONString());
                    GetAccessTokenClient getAccessTokenRequest
                        = new GetAccessTokenClient(tokenParams);
                    response = getAccessTokenRequest.execute();
                    if (response != null && response.success) {
                        // A successful response's data becomes the new token; if it is null or has
                        // an empty token string, the check below still treats it as a failure.
                        accessToken = (WopcAccessToken)response.data;
                    }
                }
                {
                    // This alarm is recorded on every attempt, before the outcome below is
                    // checked.
                    JSONObject JSONObject = new JSONObject();
                    JSONObject.put("appKey", appKey);
                    JSONObject.put("scope", scope);
                    WMLServiceManager.getService(IWMLUserTrackService.class)
                        .trackAlarm("Windmill",
                            "auth_token", "wml_success",
                            "", JSONObject.toJSONString());
                }
                // Checks the token, not the response. After an update call, a failed response clears
                // the local token, so success also depends on that response.
                if (accessToken == null || TextUtils.isEmpty(accessToken.accessToken)) {
                    if (response != null) {
                        // Falls back to TOKEN_NET_ERROR when there is no response.
                        resultCode = response.errorCode;
                    } else {
                        resultCode = WopcError.ErrorType.TOKEN_NET_ERROR.errorCode;
                    }
                    if (response != null) {
                        resultMsg = response.errorMsg;
                    } else {
                        resultMsg = WopcError.ErrorType.TOKEN_NET_ERROR.errorMsg;
                    }
                    JSONObject JSONObject = new JSONObject();
                    JSONObject.put("appKey", appKey);
                    JSONObject.put("scope", scope);
                    WMLServiceManager.getService(IWMLUserTrackService.class)
                        .trackAlarm("Windmill",
                            "auth_token", resultCode,
                            resultMsg, JSONObject.toJSONString());
                    callbackFail(scope, appKey, resultCode, resultMsg);
                    JSONObject info = new JSONObject();
                    info.put("name", bridgeAuthContext.getApi());
                    WMLAnalyzer.Log.eAndMonitor(AnalyzerUtils.getLogId(context),
                        "authorize", "TOKEN_REQUEST",
                            LogStatus.ERROR ,resultCode ,resultMsg , info);
                    LogUtils.d("[WopcAuthEngine]",
                        "appKey: " + appKey + " >>> " + resultCode);

                    return null;
                } else {

                    // Caching the token lets later onUserDoAuthInternal calls pass the token check
                    // for this appKey without a prompt.
                    AccessTokenCache.put(appKey, accessToken);
                    List<AsyncAuthContext> authContexts = sAuthContexts.get(scope + appKey);
                    if (authContexts != null) {
                        Iterator<AsyncAuthContext> iterator = authContexts.iterator();
                        while (iterator.hasNext()) {
                            AsyncAuthContext next = iterator.next();
                            // Success callbacks run on the AsyncTask background thread, not on the
                            // main thread.
                            next.callSuccess(next);
                            JSONObject info = new JSONObject();
                            info.put("name", bridgeAuthContext.getApi());
                            WMLAnalyzer.Log.d(AnalyzerUtils.getLogId(context), "authorize",
                                "USER_AUTH", LogStatus.SUCCESS, info);
                            iterator.remove();
                        }
                        sAuthContexts.remove(scope + appKey);
                    }
                    // Writes "true" under the user-scoped key, the same key that
                    // onUserDoAuthInternal reads for a remote scope.
                    SPUtils.writeString(context,
                        getAuthCacheKey(scope, appKey, false), "true");
                    return null;


                }
            }
        }.execute();
    }

    /**
     * Shows the protocol text in a full-screen dialog that cannot be cancelled, with a web view
     * that loads the open-link protocol URL or a fixed address for other auth info. Only the
     * cancel button closes it. It changes no grant state.
     */
    @SuppressLint("NewApi")
    public static void showAuthDescDialog(Context context, WopcAuthInfo authInfo) {
        View rootView = View.inflate(context, R.layout.wml_auth_pop_window, null);
        TextView cancelBtn = (TextView)rootView.findViewById(R.id.open_auth_desc_cancel_btn);
        WVUCWebView webView = (WVUCWebView)rootView.findViewById(R.id.open_auth_webview);
        if (authInfo instanceof WopcOpenLinkAuthInfo) {
            WopcOpenLinkAuthInfo linkAuthInfo = (WopcOpenLinkAuthInfo)authInfo;
            webView.loadUrl(linkAuthInfo.protocolUrl);
        } else {
            webView.loadUrl("http://protocol.example/market/photo/topsq.php");
        }

        final AlertDialog authDescDialog
            = new AlertDialog.Builder(context, R.style.wml_wopc_dialog).create();
        authDescDialog.setCancelable(false);
        // The content view and size are set on the window after show(), once the dialog has built
        // its window, so the default AlertDialog layout does not replace them.
        authDescDialog.show();
        authDescDialog.getWindow().setContentView(rootView);
        authDescDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.open_auth_desc_cancel_btn) {
                    if (authDescDialog != null && authDescDialog.isShowing()) {
                        authDescDialog.dismiss();
                    }
                }
            }
        };
        cancelBtn.setOnClickListener(onClickListener);


    }

    /**
     * Shows the remote-scope grant dialog at 308 by 376 dp, scaled by density. For example, at a
     * density of 3 that is 924 by 1128 px. When the Activity is finishing, it fails the waiters
     * and returns.
     */
    private static void showAuthDialog(final BridgeAuthContext authContext,
                                       final WopcAuthInfo authInfo, final String scope) {

        if (authContext.getContext() instanceof Activity &&
            ((Activity)authContext.getContext()).isFinishing()) {
            callbackFail(scope, authContext.getAppKey(), WopcError.ErrorType.COMMON_ERROR.errorCode,
                WopcError.ErrorType.COMMON_ERROR.errorMsg);
            return;
        }
        // A new view and dialog are built on each call. Passing true wires the three buttons to
        // this dialog.
        View rootView = View.inflate(authContext.getContext(), R.layout.wml_auth_dialog, null);
        final AlertDialog authDialog
            = new AlertDialog.Builder(authContext.getContext(), R.style.wml_wopc_dialog).create();
        initAuthDialog(authContext, authDialog, rootView, authInfo, scope,
            authContext.getAppKey(), true);
        authDialog.setCancelable(false);
        authDialog.show();
        authDialog.getWindow().setContentView(rootView);
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)authContext.getContext().getSystemService(
            Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metric);
        authDialog.getWindow().setLayout((int)(308 * metric.density), (int)(376 * metric.density));

    }

    /**
     * Shows a plain confirm dialog with the app name and the scope's authDesc from the cached
     * license list. Grant resolves every waiter with success and stores "true"; cancel fails them
     * and stores "false". Both write under the per-device key, and no token is requested. Without
     * a cached list or scope, the waiters fail with COMMON_ERROR.
     */
    private static void showLocalAuthDialog(final BridgeAuthContext context, final String scope) {
        LicenseList licenseList = LicenseListCache.get(context.getAppKey());
        if (licenseList != null) {

            Scope scopeObj = licenseList.getScope(scope);
            if (scopeObj != null) {
                AlertDialog authDialog = new AlertDialog.Builder(
                    context.getContext())
                    .setMessage("允许" + ((IWMLContext)(context.getContext()))
                        .getAppInfo().appInfo.appName + scopeObj.authDesc)
                    .setPositiveButton(R.string.wml_core_grant,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Resolves every caller queued under this key, not only the one
                                // that opened the dialog.
                                List<AsyncAuthContext> asyncAuthContexts =
                                    sAuthContexts.get(scope + context.getAppKey());
                                if (asyncAuthContexts != null) {
                                    Iterator<AsyncAuthContext> iterator = asyncAuthContexts.iterator();
                                    while (iterator.hasNext()) {
                                        AsyncAuthContext next = iterator.next();
                                        next.callSuccess(next);
                                        iterator.remove();
                                    }
                                    sAuthContexts.remove(scope + context.getAppKey());
                                }
                                SPUtils.writeString(context.getContext(),
                                    getAuthCacheKey(scope, context.getAppKey(), true), "true");
                            }
                        })
                    .setNegativeButton(R.string.wml_core_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                callbackFail(scope, context.getAppKey(), WopcError.ErrorType.
                                    USER_CANCEL.errorCode, WopcError.ErrorType.USER_CANCEL.errorMsg);
                                SPUtils.writeString(context.getContext(),
                                    getAuthCacheKey(scope, context.getAppKey(), true), "false");
                            }
                        }).create();
                // Since the dialog cannot be cancelled, only its two buttons can close it, and
                // each of them resolves the queued waiters.
                authDialog.setCancelable(false);
                authDialog.show();

                return;
            }
        }
        // Reached when the cached license list or its scope is missing, so no description can be
        // shown and every waiter fails.
        callbackFail(scope, context.getAppKey(), WopcError.ErrorType.COMMON_ERROR.errorCode,
            WopcError.ErrorType.COMMON_ERROR.errorMsg);
    }

    /**
     * Result of onAuthInternal. success says whether the API may be used at all. needUserAuth says
     * whether onUserDoAuthInternal must still get a grant for scope. The error fields and logTag
     * are set only on failure.
     */
    public static class AuthResult {

        public boolean success;
        /**
         * The scope to grant. It comes from the matching license's scopeName, or else from the
         * caller's apiScope, and it is null when auth is switched off or the license request
         * fails.
         */
        public String scope;
        public String errorCode;
        public String errorMsg;
        public boolean needUserAuth;
        /**
         * Names the failing step for logging. The values set in this file are "API_AUTH" and
         * "LICENSES_REQUEST".
         */
        public String logTag;

        public AuthResult(String scope, boolean success, boolean needUserAuth) {
            this.success = success;
            this.scope = scope;
            this.needUserAuth = needUserAuth;
        }
    }

}
