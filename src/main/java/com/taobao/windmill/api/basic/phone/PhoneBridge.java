/*
 * Lets pages open the dialer: it checks the number, builds a dial intent with it, and answers
 * success once the dialer starts, or an error when the number is missing or no app can handle the
 * intent.
 */
package com.taobao.windmill.api.basic.phone;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone calls: opens the dialer with the number filled in; the user places the call.
 */
public class PhoneBridge extends JSBridge {

    @JSBridgeMethod(uiThread = true)
    public void makePhoneCall(Map<String, Object> params, JSInvokeContext context) {
        Object number = params == null ? null : params.get("number");
        // Any non-null value is turned into text, so a number passed as a JSON number still works,
        // while an empty string is refused.
        if (number == null || TextUtils.isEmpty(number.toString())) {
            Map<String, Object> error = new HashMap<>();
            error.put("msg", "number is empty");
            context.failed(Status.PARAM_ERR, error);
            return;
        }
        Context androidContext = context.getContext();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // Starting an activity from a context that is not an activity needs a new task, or the
        // platform throws.
        if (!(androidContext instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            androidContext.startActivity(intent);
            // Success means only that the dialer opened; whether a call follows is not known here.
            context.success(new HashMap<String, Object>());
        } catch (ActivityNotFoundException e) {
            context.failed(Status.NOT_SUPPORTED);
        }
    }
}
