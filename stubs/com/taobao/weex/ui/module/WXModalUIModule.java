// Stand-in for the weex "modal" module: toast shows the message as an Android toast (duration above 3 is long).
package com.taobao.weex.ui.module;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class WXModalUIModule extends WXModule {

    @JSMethod(uiThread = true)
    public void toast(JSONObject param) {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null || param == null) {
            return;
        }
        String message = param.getString("message");
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Integer duration = param.getInteger("duration");
        Toast.makeText(mWXSDKInstance.getContext(), message,
                duration != null && duration > 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
