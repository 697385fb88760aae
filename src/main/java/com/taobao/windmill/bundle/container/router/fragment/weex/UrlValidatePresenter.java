package com.taobao.windmill.bundle.container.router.fragment.weex;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Shows the outside-site warning on the page's activity when a nested weex page reports an url
 * that fails the check (message MSG_INVALID_URL with the url as obj).
 */
public class UrlValidatePresenter {
    public static final int MSG_INVALID_URL = 1;

    private final Handler mHandler;

    public UrlValidatePresenter(Activity activity) {
        final WeakReference<Activity> ref = new WeakReference<>(activity);
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Activity target = ref.get();
                if (msg.what == MSG_INVALID_URL && target != null && !target.isFinishing()) {
                    Toast.makeText(target, "检测到该网址为外部网站，外部网站打开可能存在安全隐患，请注意保护您的个人隐私",
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    public Handler getHandler() {
        return mHandler;
    }
}
