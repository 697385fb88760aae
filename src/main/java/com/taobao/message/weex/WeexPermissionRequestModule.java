/*
 * Lets Weex pages request Android runtime permissions through PermissionUtil, using the
 * application context from Env. Both methods build the request task the same way from two
 * Runnables, one logging "Granted" and one logging "Denied". Each attaches the tips text only when
 * it is non-empty and then calls b() on the task last. requestPermission only logs the outcome,
 * while requestPermissionForResult also reports true or false to the JavaScript callback.
 */
package com.taobao.message.weex;

import android.text.TextUtils;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Arrays;

public class WeexPermissionRequestModule extends WXModule {

    private static final String TAG = "WeexPermissionRequest";

    /**
     * req permission
     * @param permissions {@link android.Manifest.permission}
     * @param tips request tips
     */
    @JSMethod
    public void requestPermission(String permissions[], String tips){
        // A null or empty array returns silently, and no request task is created.
        if (permissions == null || permissions.length == 0) {
            return;
        }

        PermissionUtil.PermissionRequestTask
                task = PermissionUtil
                .a(Env.getApplication(), permissions)
                .a(new Runnable() {
                    @Override
                    public void run() {
                        MessageLog.e(TAG, Arrays.toString(permissions)+": Granted");
                    }
                })
                .b(new Runnable() {
                    @Override
                    public void run() {
                        MessageLog.e(TAG, Arrays.toString(permissions)+": Denied");
                    }
        });
        // Tips are attached before b() is called, so they are set before the request is started.
        if(!TextUtils.isEmpty(tips)){
            task.a(tips);
        }
        task.b();
    }

    /**
     * req permission
     * @param permissions {@link android.Manifest.permission}
     * @param tips request tips
     * @param callback callback has single parameter with boolean type which indicates acquiring permission.
     */
    @JSMethod
    public void requestPermissionForResult(String permissions[], final JSCallback callback, String tips){
        // With null or empty permissions the method returns early, so the callback is never
        // invoked and the page gets no answer.
        if (permissions == null || permissions.length == 0) {
            return;
        }

        PermissionUtil.PermissionRequestTask
                task = PermissionUtil
                .a(Env.getApplication(), permissions)
                .a(new Runnable() {
                    @Override
                    public void run() {
                        MessageLog.e(TAG, Arrays.toString(permissions)+": Granted");
                        // A null callback is tolerated. The outcome is then only logged.
                        if(callback != null){
                            callback.invoke(true);
                        }
                    }
                })
                .b(new Runnable() {
                    @Override
                    public void run() {
                        MessageLog.e(TAG, Arrays.toString(permissions)+": Denied");
                        if(callback != null){
                            // Denial is reported as false through the same callback, so the page
                            // receives exactly one boolean from whichever Runnable runs.
                            callback.invoke(false);
                        }
                    }
                });
        if(!TextUtils.isEmpty(tips)){
            task.a(tips);
        }
        task.b();
    }
}
