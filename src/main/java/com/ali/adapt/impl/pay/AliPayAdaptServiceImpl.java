/*
 * Launches the cashier for an order and turns the payment broadcast that follows into navigation.
 * boot hands the order fields to Cashdesk, then registers a one-shot local receiver for the
 * success and failure actions. When a broadcast arrives, the result either goes to
 * PayPasswrdValidateBridge or is used to open the order's callback URL, or an order page when
 * there is none.
 */
package com.ali.adapt.impl.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ali.adapt.api.pay.AliPayAdaptService;
import com.ali.adapt.api.pay.AliPayOrder;
import com.ali.adapt.api.pay.AliPayPaymentResult;
import com.ali.adapt.api.pay.AliPayResultListener;
import com.taobao.android.nav.Nav;
import com.taobao.tao.Globals;
import com.taobao.tao.alipay.export.Cashdesk;
import com.taobao.tao.alipay.export.PayPasswrdValidateBridge;

import java.util.HashMap;
import java.util.Map;

public class AliPayAdaptServiceImpl implements AliPayAdaptService {

    /**
     * Copies the resultStatus, memo, result and openTime extras. Any of them may be null.
     */
    private static AliPayPaymentResult parsePaymentResult(Intent intent) {
        AliPayPaymentResult result = new AliPayPaymentResult();
        result.setResultCode(intent.getStringExtra("resultStatus"));
        String memo = intent.getStringExtra("memo");
        String resultString = intent.getStringExtra("result");
        String openTime = intent.getStringExtra("openTime");
        result.setMemo(memo);
        result.setResult(resultString);
        result.setOpenTime(openTime);
        return result;
    }

    /**
     * This overload does nothing: no cashier is opened and the listener is never called.
     */
    @Override
    public void boot(String orderInfo, AliPayResultListener resultListener) {
    }

    @Override
    public void boot(AliPayOrder order, AliPayResultListener resultListener) {
        // Any exception from building the parameters, launching or registering is caught and
        // dropped, so the caller gets no signal of failure; resultListener is not used on any
        // path.
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("orderids", order.getOrderNo());
            params.put("signStr", order.getOrderToken());
            params.put("backURL", order.getCallbackUrl());
            params.put("singleTop", "true");
            Cashdesk.invokeAlipay(Globals.getApplication(), params);
            final LocalBroadcastManager broadcastManager =
                    LocalBroadcastManager.getInstance(Globals.getApplication());
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.alipay.android.app.pay.ACTION_PAY_SUCCESS");
            intentFilter.addAction("com.alipay.android.app.pay.ACTION_PAY_FAILED");
            broadcastManager.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Unregistering first makes the receiver one-shot, so only the first success
                    // or failure broadcast is handled, even when it is then ignored for a null
                    // intent or action.
                    broadcastManager.unregisterReceiver(this);
                    if (intent == null) return;
                    String action = intent.getAction();
                    if (action == null) return;
                    AliPayPaymentResult paymentResult = parsePaymentResult(intent);
                    // When the bridge holds a web callback, it takes the result and no URL is
                    // opened.
                    if (PayPasswrdValidateBridge.wvCallBack != null) {
                        PayPasswrdValidateBridge.handleAlipayResult(paymentResult.getResult(), paymentResult.getMemo(), paymentResult.getOpenTime(), buildResultJson(paymentResult));
                        return;
                    }
                    if (TextUtils.equals(action, "com.alipay.android.app.pay.ACTION_PAY_SUCCESS")) {
                        // Success passes a null result, so the callback URL is opened unchanged.
                        handlePayResult(order.getOrderNo(), order.getCallbackUrl(), null);
                    } else if (TextUtils.equals(action, "com.alipay.android.app.pay.ACTION_PAY_FAILED")) {
                        handlePayResult(order.getOrderNo(), order.getCallbackUrl(), paymentResult);
                    }
                }
            }, intentFilter);
        } catch (Exception e) {
        }
    }



    private void handlePayResult(String orderId, String callBackUrl, AliPayPaymentResult result) {
        String resultString;
        // TextUtils.isEmpty covers both null and "", and with no callback URL the user is sent to
        // an order page instead.
        if (TextUtils.isEmpty(callBackUrl)) {
            resultString = buildOrderUrl(orderId);
            openUrl(resultString);
        } else {
            Uri uri = Uri.parse(callBackUrl);
            resultString = callBackUrl;
            if (result != null) {
                Uri.Builder builder = uri.buildUpon();
                String path = uri.getPath();
                if (path == null || path.length() == 0) {
                    builder.appendPath("");
                }
                String resultJson = buildResultJson(result);
                // The JSON is escaped by Uri.encode and then again by appendQueryParameter, so a
                // reader of alipayResult must decode it twice to get it back.
                builder.appendQueryParameter("alipayResult", Uri.encode(resultJson));
                resultString = builder.toString();
            }
            openUrl(resultString);
        }
    }

    @NonNull
    private static String buildResultJson(AliPayPaymentResult result) {
        // Values are concatenated as-is with no escaping, and a null field prints as the text
        // null. For result "ok", memo null and code "A", the output is
        // {"result":"ok","memo":"null","ResultStatus":"A"}.
        return "{\"result\":\"" + result.getResult() + "\"" + "," +
                "\"memo\":\"" + result.getMemo() + "\"" + "," +
                "\"ResultStatus\":\"" + result.getResultCode() + "\"}";
    }

    private static void openUrl(String callBackUrl) {
        Nav.from(Globals.getApplication()).toUri(callBackUrl);
    }

    private static String buildOrderUrl(String orderId) {
        // A null id or a comma-joined list such as "1,2" leads to the wait-to-pay order list. A
        // single id such as "123" fills both bizOrderId and payOrderId in the detail URL.
        if (orderId == null) {
            return "http://orders.shop.example/list.htm?OrderListType=wait_to_pay";
        } else if (orderId.indexOf(",") == -1) {
            return String.format("http://orders.shop.example/order/order_detail.htm?bizOrderId=%s&archive=0&payOrderId=%s", orderId, orderId);
        } else {
            return "http://orders.shop.example/list.htm?OrderListType=wait_to_pay";
        }
    }
}
