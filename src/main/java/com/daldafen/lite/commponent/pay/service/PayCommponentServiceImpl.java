/*
 * Hands the order string unchanged to a PayTask built on the given Activity and returns payV2's
 * result map as is; no validation or mapping happens here.
 */
package com.daldafen.lite.commponent.pay.service;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.daldafen.lite.commponent.pay.api.IPayCommponentService;

import java.util.Map;

/**
 * 支付服务：订单串交给支付宝SDK的PayTask，返回它的结果(resultStatus、memo、result)
 */
public class PayCommponentServiceImpl implements IPayCommponentService {
    @Override
    public Map<String, String> startStardardPay(Activity activity, String orderInfo) {
        return new PayTask(activity).payV2(orderInfo, true);
    }
}
