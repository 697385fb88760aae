// Stand-in for the tao-password SDK's create-password entry (obfuscated name a): the password service is not reachable in this build, so every request fails with a network error.
package com.taobao.taopassword.share_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.taopassword.share_sdk.callback.ALCreateCallBack;
import com.taobao.taopassword.share_sdk.model.ALCreatePassWordModel;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(Context context, ALCreatePassWordModel model, final ALCreateCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onFail("ANDROID_SYS_NETWORK_ERROR", "password service unreachable");
            }
        });
    }
}
