/*
 * Runs a payment through the payment SDK's PayTask.payV2 and answers the bridge callback with its
 * result map in the same call. tradePay first needs a live host Activity, then applies the same
 * parameter checks as the broadcast-based extension. It builds the trade string with TradePayUtil,
 * sending no session token. payV2 returns only when payment finishes, so the whole call stays on
 * the thread chosen by the URGENT executor annotation.
 */
package com.alibaba.ariver.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.api.basic.alipay.ResultInfo;
import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 标准版的支付宝支付 tradepay
 * 
 */
public class StdTradePayBridgeExtension implements BridgeExtension {

    /**
     * A null result map ends here without any callback response. Otherwise "resultCode" and "code"
     * carry the same value, and "msg" is added only for the seven codes listed below. Any other
     * code is sent without a message.
     */
    private void handleStandardPayResult(Map<String, String> payResult, final BridgeCallback callback) {
        if(payResult == null) {
            return;
        }
        ResultInfo resultInfo = new ResultInfo(payResult);
        final JSONObject jsonResponse = new JSONObject();
        // code和resultCode是一致的
        jsonResponse.put("resultCode", resultInfo.code);
        jsonResponse.put("code", resultInfo.code);
        jsonResponse.put("result", resultInfo.result);
        jsonResponse.put("memo", resultInfo.memo);
        // Code "9000" gets its message only when result is non-null. "9000" with a null result
        // matches no later branch, so no "msg" is sent.
        if ("9000".equals(resultInfo.code) && resultInfo.result != null) {
            jsonResponse.put("msg", "支付成功");
        } else if ("8000".equals(resultInfo.code)) {
            jsonResponse.put("msg", "正在处理中");
        } else if ("6004".equals(resultInfo.code)) {
            jsonResponse.put("msg", "未知支付结果");
        } else if ("6001".equals(resultInfo.code)) {
            jsonResponse.put("msg", "取消支付");
        } else if ("4000".equals(resultInfo.code)) {
            jsonResponse.put("msg", "支付订单失败");
        } else if ("6002".equals(resultInfo.code)) {
            jsonResponse.put("msg", "网络连接出错");
        } else if ("4001".equals(resultInfo.code)) {
            jsonResponse.put("msg", "支付参数错误");
        }
        callback.sendJSONResponse(jsonResponse);
    }

    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void tradePay(@BindingApiContext ApiContext apiContext,
                         @BindingParam(value = "tradeNO") String tradeNO,
                         @BindingParam(value = "orderStr") String orderStr,
                         @BindingNode(App.class) App app,
                         @BindingCallback final BridgeCallback callback) {
        // This is checked before the parameters, so a finishing activity yields UNKNOWN_ERROR even
        // when the parameters are also invalid.
        final Activity context = apiContext.getActivity();
        if (context == null || context.isFinishing()) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        if (TextUtils.isEmpty(orderStr) && TextUtils.isEmpty(tradeNO)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        if (TextUtils.isEmpty(orderStr) && !isPlainTradeNo(tradeNO)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        String appId = "";
        if (app != null) {
            appId = app.getAppId();
        }
        String finalTradeStr = "";
        if (!TextUtils.isEmpty(orderStr)) {
            finalTradeStr = TradePayUtil.processBizContext(orderStr, appId);
        } else if (!TextUtils.isEmpty(tradeNO)) {
            // forAlipay true gives app_name="alipay", and the empty cookieSid leaves extern_token
            // out.
            finalTradeStr = TradePayUtil.buildPayInfoStr(tradeNO, context, appId, true, "");
        }
        PayTask payTask = new PayTask(context);
        // 调用标准版支付
        Map<String, String> payResult = payTask.payV2(finalTradeStr, true);
        // Runs on the same thread as payV2, so the callback is answered only after payment has
        // finished.
        handleStandardPayResult(payResult, callback);
    }

    /**
     * Same delimiter check as in the broadcast-based extension. The guard above ensures tradeNO is
     * non-empty when this runs.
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

    @Override
    public Permission permit() {
        return null;
    }
}
