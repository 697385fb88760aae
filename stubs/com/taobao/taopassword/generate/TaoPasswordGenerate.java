// Stand-in for the tao-password SDK's password generator: the password service is not reachable in this build, so every request ends without a password (the listener gets no model).
package com.taobao.taopassword.generate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.taopassword.data.PasswordShareData;
import com.taobao.taopassword.listener.PasswordRequestResult;
import com.taobao.taopassword.listener.TPShareListener;
import com.taobao.taopassword.type.TPAction;

public class TaoPasswordGenerate {

    private static final TaoPasswordGenerate INSTANCE = new TaoPasswordGenerate();

    public static TaoPasswordGenerate getInstance() {
        return INSTANCE;
    }

    public void generatePassword(Context context, PasswordShareData data, TPAction action, final TPShareListener listener, String ttid) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.didPasswordRequestFinished(new PasswordRequestResult(), null);
            }
        });
    }
}
