/*
 * Starts the cashier payment screen as an activity and delivers its result to the bridge callback
 * through a local broadcast. tradePay checks the parameters and reads a session id from the
 * WebView cookie, falling back to Login.getSid(). It builds the trade string with TradePayUtil,
 * registers a receiver, and only then starts the activity, so a result that arrives quickly is not
 * missed. The receiver removes itself on its first broadcast and turns the result intent into JSON
 * for the callback. If that intent or its action is null, it sends a local error broadcast
 * instead.
 */
package com.alibaba.ariver.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.Remote;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.api.basic.alipay.ResultInfo;
import com.taobao.login4android.Login;

public class ProTradePayBridgeExtension implements BridgeExtension {
    /**
     * The success and failure actions are both added to one filter, so either broadcast reaches
     * the same receiver and is handled the same way.
     */
    private static final String ALIPAY_PAY_RESULT_SUCESS_ACTION = "com.alipay.android.app.pay.ACTION_PAY_SUCCESS";
    private static final String ALIPAY_PAY_RESULT_FAILED_ACTION = "com.alipay.android.app.pay.ACTION_PAY_FAILED";
    /**
     * The intent with this action is limited to the host app's own package by setPackage in
     * proCashierPay.
     */
    private static final String ALIPAY_ACTION                   = "com.alipay.mobilepay.android";
    private static final String ALIPAY_ORDER_STR               = "order_info";

    @Override
    public Permission permit() {
        return null;
    }

    /**
     * Returns false only when the intent or its action is null, which makes the receiver send the
     * error broadcast. Otherwise it copies the six ResultInfo fields into JSON and answers the
     * callback. The key "extendInfo" is filled from the field extendIndo.
     */
    private boolean handleProPayResult(Context context, Intent data, final BridgeCallback callback) {
        if (data == null) {
            // Intent is null
            return false;
        } else if (data.getAction() == null) {
            // Action is null
            return false;
        }

        ResultInfo resultInfo = new ResultInfo(data);
        final JSONObject jsonResponse = new JSONObject();
        jsonResponse.put("resultCode", resultInfo.code);
        jsonResponse.put("result", resultInfo.result);
        jsonResponse.put("memo", resultInfo.memo);
        jsonResponse.put("extendInfo" , resultInfo.extendIndo);
        jsonResponse.put("openTime", resultInfo.openTime);
        jsonResponse.put("netError", resultInfo.netError);
        callback.sendJSONResponse(jsonResponse);

        return true;
    }

    /**
     * Shorthand for the full overload, with null for both the next URL and the extra parameters.
     */
    private void notifyPayResult(Context context, int resultType, String resultMsg) {
        notifyPayResult(context, resultType, resultMsg, null, null);
    }

    /**
     * Only receivers registered through LocalBroadcastManager in this process see this broadcast.
     * Null nextURI and nextURIParams are still put as extras, with null values.
     */
    private void notifyPayResult(Context context, int resultType, String resultMsg, String nextURI, String nextURIParams) {
        Intent result = new Intent();
        result.setAction("cash_desk_pay_result_action");
        result.putExtra("resultType", resultType);
        result.putExtra("resultMsg", resultMsg);
        result.putExtra("nextUrl", nextURI);
        result.putExtra("moreParams", nextURIParams);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(result);
    }

    /**
     * Null orderStr or cookieSid become empty strings, so the order extra and the token inside
     * extend_params are always present. extend_params is a JSON string, for example
     * {"user_token_type":"tbsid","user_token":"abc"}.
     */
    private void proCashierPay(ApiContext apiContext, String orderStr, String cookieSid) {
        Intent payIntent = new Intent();
        payIntent.setPackage(apiContext.getAppContext().getPackageName());
        payIntent.setAction(ALIPAY_ACTION);
        payIntent.putExtra(ALIPAY_ORDER_STR, orderStr == null ? "" : orderStr);

        JSONObject extendIntentJsonObj = new JSONObject();
        extendIntentJsonObj.put("user_token_type", "tbsid");
        extendIntentJsonObj.put("user_token", cookieSid == null ? "" : cookieSid);
        payIntent.putExtra("extend_params", extendIntentJsonObj.toString());
        apiContext.startActivity(payIntent);
    }

    /**
     * Each tradePay call registers its own receiver, which captures that call's callback.
     */
    private void registerAlipayBroadcast(final Context context, final BridgeCallback callback) {
        final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ALIPAY_PAY_RESULT_SUCESS_ACTION);
        intentFilter.addAction(ALIPAY_PAY_RESULT_FAILED_ACTION);
        lbm.registerReceiver(new BroadcastReceiver() {
                                 @Override
                                 public void onReceive(Context receiverContext, Intent intent) {
                                     // Unregistering before handling means a second result
                                     // broadcast cannot answer this callback twice.
                                     lbm.unregisterReceiver(this);
                                     boolean bHandled = handleProPayResult(context, intent, callback);
                                     if (!bHandled) {
                                         notifyPayResult(context, -1, "error_alipay_callback_result");
                                     }
                                 }
                             }
                , intentFilter);
    }

    /**
     * Rejects the call with INVALID_PARAM when both inputs are empty, or when only tradeNO is
     * given and it contains a double quote or an ampersand. For example, tradeNO "123" with no
     * orderStr passes, but "1&2" is rejected.
     */
    @ActionFilter
    @Remote
    @ThreadType(ExecutorType.URGENT)
    public void tradePay(@BindingApiContext ApiContext apiContext,
                         @BindingParam(value = "tradeNO") String tradeNO,
                         @BindingParam(value = "orderStr") String orderStr,
                         @BindingNode(App.class) App app,
                         @BindingCallback final BridgeCallback callback) {
        if (TextUtils.isEmpty(orderStr) && TextUtils.isEmpty(tradeNO)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        if (TextUtils.isEmpty(orderStr) && !isPlainTradeNo(tradeNO)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // An empty appId makes processBizContext return the order unchanged and makes
        // buildPayInfoStr leave out bizcontext.
        String appId = "";
        if (app != null) {
            appId = app.getAppId();
        }
        String cookieSid = null;
        try {
            // Takes the first "; "-separated entry that starts with "cookie2" and drops the name
            // plus one more character, the "=". For example, "a=1; cookie2=abc" gives "abc".
            String cookie = CookieManager.getInstance().getCookie("taobao.com");
            if (cookie != null) {
                String[] cookies = cookie.split("; ");
                for (String singleCookie : cookies) {
                    if (singleCookie.startsWith("cookie2")) {
                        cookieSid = singleCookie.substring("cookie2".length() + 1);
                        break;
                    }
                }
            }
            // Login.getSid() is used only when the cookie held no usable value.
            if (TextUtils.isEmpty(cookieSid)) {
                cookieSid = Login.getSid();
            }
        } catch (Exception e) {
            // failures while reading the sid are ignored
        }
        // When both are given, orderStr wins and tradeNO is ignored.
        String finalTradeStr = "";
        if (!TextUtils.isEmpty(orderStr)) {
            finalTradeStr = TradePayUtil.processBizContext(orderStr, appId);
        } else if (!TextUtils.isEmpty(tradeNO)) {
            // forAlipay false makes the pay string carry app_name="tb", and the session id goes in
            // as extern_token.
            finalTradeStr = TradePayUtil.buildPayInfoStr(tradeNO, apiContext.getAppContext(), appId, false, cookieSid);
        }
        // Must come before proCashierPay so the receiver is in place before the cashier can
        // broadcast a result.
        registerAlipayBroadcast(apiContext.getAppContext(), callback);
        proCashierPay(apiContext, finalTradeStr, cookieSid);
    }

    /**
     * tradePay calls this only after the first check has passed with orderStr empty, so tradeNO is
     * non-empty here. Quotes and ampersands are the field delimiters of the string that
     * buildPayInfoStr builds.
     */
    private static boolean isPlainTradeNo(String tradeNO) {
        return tradeNO.indexOf('"') < 0 && tradeNO.indexOf('&') < 0;
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }
}
