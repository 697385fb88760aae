/*
 * Exposes a tradePay call to mini-app JavaScript that checks the request, requires a logged-in
 * user when the Windmill user service is present, and hands the order string to the payment
 * component service. The result map from the payment component gets its resultStatus copied into
 * both resultCode and code before it goes back through the invoke context's success callback.
 * Every rejection goes through failed and returns early.
 */
package com.daldafen.lite.module.container.business.miniapp.bridge;

import android.app.Activity;
import android.text.TextUtils;

import com.daldafen.lite.commponent.pay.api.IPayCommponentService;
import com.daldafen.lite.module.container.utils.LogUtil;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.service.IWMLUserService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QnAlipayBridge extends JSBridge {

    /**
     * Looked up again from WMLServiceManager on each tradePay call, so it holds only the service
     * seen by the latest call.
     */
    private IWMLUserService userService;
    /**
     * Overwritten on every call that passes the parameter check: taken from the request's needSid
     * entry when present, otherwise reset to true so a previous call's value does not carry over.
     */
    private boolean needSid = true;

    @JSBridgeMethod
    public void tradePay(Map<String, String> data, JSInvokeContext context) {
        if (data.size() == 0 || context == null || context.getContext() == null) {
            LogUtil.logError("AlipayBridge", ":param error");
            context.failed(":param error");
            return;
        }

        Map ret = new HashMap();
        userService = WMLServiceManager.getService(IWMLUserService.class);
        // A missing user service does not block payment; only a service that reports no login
        // does, failing with NOT_SUPPORTED.
        if (userService != null && !userService.isLogin()) {
            ret.put("msg", "Please login, warning from windmill tradePay API.");
            context.failed(Status.NOT_SUPPORTED, ret);
            return;
        }

        // Copying into org.json allows keys to be tested with has and read with opt defaults; a
        // missing orderStr becomes an empty string and is rejected below.
        JSONObject jsonObject = new JSONObject(data);
        String order = jsonObject.optString("orderStr");
        if (jsonObject.has("needSid")) {
            // Values are strings here; optBoolean accepts "true" or "false" in any letter case and
            // yields false for anything else.
            needSid = jsonObject.optBoolean("needSid");
        } else {
            needSid = true;
        }

        if (TextUtils.isEmpty(order)) {
            ret.put("code", "-1");
            ret.put("resultCode", "-1");
            ret.put("msg", "order is:" + order);
            context.failed(ret);
            return;
        }

        // Starting the payment needs an Activity; any other Context fails with an empty message.
        if (context.getContext() instanceof Activity) {
            Activity activity = (Activity) context.getContext();
            IPayCommponentService payCommponentService = ServiceManager.getService(IPayCommponentService.class);
            ret = payCommponentService.startStardardPay(activity, order);
            // Both keys mirror resultStatus, so a result with resultStatus "S" is returned with
            // code "S" and resultCode "S".
            ret.put("resultCode", ret.get("resultStatus"));
            ret.put("code", ret.get("resultStatus"));
            context.success(ret);
        } else {
            context.failed("");
        }
    }
}
