/*
 * Overrides the modal toast API so that a toast is shown through the core base service only when
 * the app may post notifications. toast delegates to _toast, which checks permission first, reads
 * message and duration from the request with fastjson, and schedules the toast on the Windmill UI
 * thread. The permission check reads the notification app-op through reflection and counts any
 * failure, and any SDK below 22, as allowed.
 */
package com.daldafen.lite.module.container.business.miniapp.impl;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.windmill.api.basic.modal.ModalBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.rt.runtime.WMLRuntime;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class TSHModalBridge extends ModalBridge{

    private void _toast(final JSInvokeContext context, Map<String, Object>data) {
        String message = "";
        int duration = 0; //默认为短时间显示

        Map ret = new HashMap();
        // A denied permission fails with msg "no permission" before any parameter is read.
        if (!isNotificationEnabled(context.getContext())) {
            ret.put("msg", "no permission");
            context.failed(ret);
            return;
        }

        if (data.size() != 0) {
            JSONObject jsParams = new JSONObject(data);
            // getString yields null for a missing message and getIntValue yields 0 for a missing
            // duration, so an empty request keeps the defaults.
            message = jsParams.getString("message");
            duration = jsParams.getIntValue("duration");
        }

        if (!TextUtils.isEmpty(message)) {
            // Durations above 3 collapse to 1 and all others pass through unchanged: 5 becomes 1,
            // 2 stays 2, and a negative value stays negative.
            final int toastDuration = duration > 3 ? 1 : duration;
            final String finalMessage = message;
            WMLRuntime.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Locking on the class lets only one toast call through at a time, across all
                    // instances.
                    synchronized (TSHModalBridge.class) {
                        ICoreBaseService coreBaseService = ServiceManager.getService(ICoreBaseService.class);
                        coreBaseService.showToast(context.getContext(), finalMessage, toastDuration);
                    }
                }
            });
        }
        // Success is reported at once, before the scheduled toast has run, and also when the
        // message is empty and no toast is scheduled.
        context.success(ret);
    }

    private static boolean isNotificationEnabled(Context context) {
        try {
            if (Build.VERSION.SDK_INT < 22) {
                return true;
            }

            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();

            String pkgName = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            // OP_POST_NOTIFICATION is a static field, so the argument passed to get is ignored.
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            int value = (Integer) opPostNotificationValue.get(Integer.class);

            // Only MODE_ALLOWED counts as enabled.
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkgName) == AppOpsManager.MODE_ALLOWED);
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * 重写 toast api 实现
     *
     * @param data
     * @param context
     */
    @JSBridgeMethod
    @Override
    public void toast(Map<String, Object> data, JSInvokeContext context) {
        _toast(context,data);
    }
}
