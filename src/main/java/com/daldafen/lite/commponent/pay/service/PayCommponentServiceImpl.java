package com.daldafen.lite.commponent.pay.service;

import android.app.Activity;

import com.daldafen.lite.commponent.pay.api.IPayCommponentService;

import java.util.HashMap;
import java.util.Map;

/**
 * 本构建不带支付SDK：每次支付都以失败(4000)结束，订单不会被支付
 */
public class PayCommponentServiceImpl implements IPayCommponentService {
    @Override
    public Map<String, String> startStardardPay(Activity activity, String orderInfo) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "支付服务不可用");
        result.put("result", "");
        return result;
    }
}
