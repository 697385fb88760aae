/*
 * Starts an in-app cashier payment for an order string from JS and turns the broadcast result into
 * a JS callback. tradePay checks login, keeps the invoke context and needSid in fields, registers
 * a one-shot local receiver for the success and failure actions, then starts the payment intent.
 * When the broadcast arrives, handleAlipayResult maps the result code to a message and answers
 * through the stored context, and a result it cannot handle is rebroadcast as a cash desk result
 * of type -1. A second call before the first result arrives replaces the stored context.
 */
package com.taobao.windmill.api.basic.alipay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.util.WMLEnv;
import com.taobao.windmill.service.IWMLUserService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayBridge extends JSBridge {

    private static final String ALIPAY_ACTION = "com.alipay.mobilepay.android";
    // 支付成功广播
    private static final String ALIPAY_PAY_RESULT_SUCESS_ACTION =
            "com.alipay.android.app.pay.ACTION_PAY_SUCCESS";
    // 支付失败广播
    private static final String ALIPAY_PAY_RESULT_FAILED_ACTION =
            "com.alipay.android.app.pay.ACTION_PAY_FAILED";

    private static final String SHARE_PAY_DATA = "sharepayData";

    private static final String SHARE_APP = "share_pp";
    private static final String CREATE_LIVE_CONNECTION = "create_live_connection";
    private static final String MSP_PRE_LOAD = "msp_pre_load";

    private static final String PAY_URL = "payurl";
    private static final String PAY_USER_ID = "payerUserId";
    // 支付完成跳转url
    private static final String CALLBACK_URL = "callback_url";
    // 代付用户 id
    private static final String DAIFU_USER_ID = "daifuUserId";

    private JSONObject querys;

    // 支付金额
    private static final String AMOUNT = "amount";

    private static final String BIZ_TYPE = "biz_type";
    // 支付宝订单字符串
    private static final String ALIPAY_SIGN_STR = "order_info";
    private IWMLUserService userService;

    private final String TAG = "AlipayBridge";

    private static final String RESULT_INTENT_KEY = "cashDeskResult";

    private JSInvokeContext context;

    private boolean needSid = true;

    @JSBridgeMethod()
    public void tradePay(Map<String, String> param, final JSInvokeContext context) {
        // Empty params or a missing Android context end the call without any success or failed
        // callback.
        if (param.size() == 0
                || context == null
                || context.getContext() == null) {
            return;
        }
        Map errorMap = new HashMap();
        userService = WMLServiceManager.getService(IWMLUserService.class);
        // With no user service registered, the login check is skipped and the session token sent
        // later is empty.
        if (userService != null) {
            if (!userService.isLogin()) {
                errorMap.put("msg", "Please login, warning from windmill tradePay API.");
                context.failed(Status.NOT_SUPPORTED, errorMap);
                return;
            }
        }

        this.context = context;
        JSONObject jsonObject = new JSONObject(param);
        String order = jsonObject.optString("orderStr");

        // needSid is a field, so it is reset to true whenever the key is absent; optBoolean gives
        // false for a value org.json cannot read as a boolean.
        if (jsonObject.has("needSid")) {
            needSid = jsonObject.optBoolean("needSid");
        } else {
            needSid = true;
        }

        // An absent or empty orderStr fails with code "-1" before any receiver is registered or
        // any activity is started.
        if (TextUtils.isEmpty(order)) {
            errorMap.put("code", "-1");
            errorMap.put("msg", "order is:" + order);
            context.failed(errorMap);
            return;
        }

        // Registering first means a result broadcast sent as soon as the payment screen returns
        // cannot be missed.
        registerAlipayBroadcast();
        simplePay(order);
    }

    // 简单收银台支付、快捷支付
    private void simplePay(String order) {
        // 组装支付Intent
        Intent intent = new Intent();
        // Restricting the intent to the app's own package means the payment action must be handled
        // by an activity inside the host app.
        intent.setPackage(context.getContext().getPackageName());
        intent.setAction(ALIPAY_ACTION);
        intent.putExtra(ALIPAY_SIGN_STR, order == null ? "" : order);

        intent.putExtra(CREATE_LIVE_CONNECTION, true);
        intent.putExtra(MSP_PRE_LOAD, true);
        intent.putExtra(CALLBACK_URL, "http://orders.example/list.htm?OrderListType=total_orders");

        if (needSid) {
            // Produces extend_params like {"user_token_type":"tbsid","user_token":"<sid>"}, with
            // an empty token when no user service exists.
            JSONObject jsExtend = new JSONObject();
            try {
                jsExtend.put("user_token_type", "tbsid");
                String sid = "";
                if (userService != null) {
                    sid = userService.getSid();
                }
                jsExtend.put("user_token", sid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intent.putExtra("extend_params", jsExtend.toString());
        }
        payWithAlipay(intent);
    }

    private void payWithAlipay(final Intent intent) {
        intent.putExtra("_wml_task_adjustment", true);
        context.getContext().startActivity(intent);
    }

    /**
     * 注册广播解析跳转页面出来的参数
     */
    private void registerAlipayBroadcast() {
        LocalBroadcastManager localBroadcast =
                LocalBroadcastManager.getInstance(context.getContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction(ALIPAY_PAY_RESULT_SUCESS_ACTION);
        filter.addAction(ALIPAY_PAY_RESULT_FAILED_ACTION);

        // Each receiver removes itself on its first broadcast, so every tradePay call gets at most
        // one result; a false return from handleAlipayResult sends a -1 cash desk broadcast and a
        // failed callback.
        localBroadcast.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // 解除注册
                localBroadcast.unregisterReceiver(this);
                if (!handleAlipayResult(intent)) {
                    notifyPayResult(-1, "error_alipay_callback_result");
                    context.failed(new HashMap());
                }
            }
        }, filter);
    }

    /**
     * 解析处理alipay支付结果
     */
    private boolean handleAlipayResult(Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getAction();
        if (action == null) {
            return false;
        }

        // Here true means the broadcast was handled, not that payment succeeded: both the success
        // and the failure actions return true and report through context.success.
        boolean isPaySuccess = false;
        ResultInfo payResultInfo = new ResultInfo(intent);

        Map<String, Object> param = new HashMap<>();
        param.put("resultCode", payResultInfo.code);
        param.put("code", payResultInfo.code);

        if (TextUtils.equals(action, ALIPAY_PAY_RESULT_SUCESS_ACTION)) {
            isPaySuccess = true;

            // For code 9000 the result extra is parsed as JSON; isJumpUrl false sends a type 2
            // cash desk broadcast carrying the raw result and returns without calling
            // context.success, while a parse error falls through to success with no msg.
            if ("9000".equals(payResultInfo.code) && payResultInfo.result != null) {
                try {
                    JSONObject resultObj = new JSONObject(payResultInfo.result);
                    boolean isJumpUrl = resultObj.optBoolean("isJumpUrl");
                    if (isJumpUrl) {
                        param.put("msg", "支付成功");
                    } else {
                        notifyPayResult(2, "fail_jump_other_url", null, payResultInfo.result);
                        return true;
                    }
                } catch (Exception e) {
                    String errorMsg = " error occur:" + e.getMessage();
                }
            } else if ("8000".equals(payResultInfo.code)) {
                param.put("msg", "正在处理中");
            }
            // Success-action codes other than 9000 and 8000 still reach success, with only
            // resultCode and code set.
            context.success(param);
        } else if (TextUtils.equals(action, ALIPAY_PAY_RESULT_FAILED_ACTION)) {
            isPaySuccess = true;

            // For example, a failure broadcast with resultStatus 6001 yields {resultCode:"6001",
            // code:"6001", msg:"取消支付"}; unlisted codes carry no msg.
            if ("6001".equals(payResultInfo.code)) {
                param.put("msg", "取消支付");
            } else if ("4000".equals(payResultInfo.code)) {
                param.put("msg", "支付订单失败");
            } else if ("6002".equals(payResultInfo.code)) {
                param.put("msg", "网络连接出错");
            } else if ("6004".equals(payResultInfo.code)) {
                param.put("msg", "未知支付结果");
            }
            context.success(param);
        }
        return isPaySuccess;
    }
    
    private void notifyPayResult(int resultType, String resultMsg) {
        notifyPayResult(resultType, resultMsg, null, null);
    }

    /**
     * Sent on the application context's local broadcast manager under cash_desk_pay_result_action;
     * nextUrl and moreParams go in as extras even when null.
     */
    private void notifyPayResult(int resultType, String resultMsg,
                                 String nextUrl, String moreParams) {
        Intent intent = new Intent();
        intent.setAction("cash_desk_pay_result_action");
        intent.putExtra("resultType", resultType);
        intent.putExtra("resultMsg", resultMsg);
        intent.putExtra("nextUrl", nextUrl);
        intent.putExtra("moreParams", moreParams);
        LocalBroadcastManager.getInstance(WMLEnv.getApplicationContext())
                .sendBroadcast(intent);
    }
}
