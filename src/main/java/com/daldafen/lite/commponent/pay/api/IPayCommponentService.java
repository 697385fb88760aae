/*
 * Payment contract that takes an Activity and a ready-made order string and returns the result as
 * a string map.
 */
package com.daldafen.lite.commponent.pay.api;

import android.app.Activity;

import com.daldafen.lite.module.core.boot.IService;

import java.util.Map;

/**
 * 支付服务：按订单串发起标准支付，结果含resultStatus、memo、result
 */
public interface IPayCommponentService extends IService {
    Map<String, String> startStardardPay(Activity activity, String orderInfo);
}
