/*
 * Replaces the Weex modal toast so that toasts from pages go through the app's core service. The
 * message and duration come from the JSON parameter.
 */
package com.daldafen.lite.module.container.business.weex;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.module.WXModalUIModule;
import com.taobao.weex.utils.WXLogUtils;

public class TxpWXModalUIModule extends WXModalUIModule {

    @Override
    @JSMethod(uiThread = true)
    public void toast(JSONObject param) {
        // Without a context, the toast is skipped without logging anything.
        if (mWXSDKInstance.getContext() != null) {
            String message = "";
            int duration = 0;// duration < 1: LENGTH_SHORT, otherwise LENGTH_LONG
            if (param != null) {
                // If reading the duration fails after the message was read, the message is kept
                // and duration stays 0. A null duration also lands in the catch when it is
                // unboxed.
                try {
                    message = param.getString("message");
                    if (param.containsKey("duration")) {
                        duration = param.getInteger("duration");
                    }
                } catch (Exception e) {
                    WXLogUtils.e("[WXModalUIModule] alert param parse error ", e);
                }
            }
            // A missing or empty message is logged, and no toast is shown.
            if (TextUtils.isEmpty(message)) {
                WXLogUtils.e("[WXModalUIModule] toast param parse is null ");
            } else {
                // Any duration below 1 gives a short toast and 1 or more gives a long one. For
                // example, 0 or -2 gives LENGTH_SHORT and 3 gives LENGTH_LONG.
                int showTipType = ((duration < 1) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
                ServiceManager.getService(ICoreBaseService.class).showToast(mWXSDKInstance.getContext(), message, showTipType);
            }
        }
    }
}
