/*
 * Embeds a code-scanning camera view of type "wmlCamera" in a WindVane web page and relays its
 * results to JavaScript. generateView builds a TBMiniAppCamera, attaches iCameraCallback and asks
 * for the camera permission; the camera is initialised only once that permission is granted. Each
 * forwarded camera callback becomes an "embedviewevent" fired on the web view, carrying the
 * bridgeId stored by init, an eventType and data. Page lifecycle calls are passed on to the camera
 * view. The runtime permission result comes back through a one-shot local broadcast receiver.
 */
package com.taobao.android.minicamera;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.embed.BaseEmbedView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.minivideo.utils.LogUtils;
import com.uc.webview.export.extension.EmbedViewConfig;

import java.util.ArrayList;
import java.util.List;

public class MiniAppEmbedCameraView extends BaseEmbedView {

    /**
     * Sent with the permission request and checked in PerReceiver, so results of other requests
     * are ignored.
     */
    private final static int REQUEST_CAMERA_PERMISSION_CODE = 33;
    private Activity mContext;
    private TBMiniAppCamera tbMiniAppCamera;
    /**
     * Empty until init supplies the id; events fired before that carry an empty bridgeId.
     */
    private String bridgeId = "";
    /**
     * onStop, onError and scanSuccess each fire one event, with eventType "stop", "error" or
     * "scancode"; device and flash state changes are dropped.
     */
    public ICameraCallback iCameraCallback = new ICameraCallback(){

        @Override
        public void onStop(Object o) {
            LogUtils.logInfo("MiniAppEmbedCameraView","onStop");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bridgeId",bridgeId);
            jsonObject.put("eventType","stop");
            jsonObject.put("data",o);
            webView.fireEvent("embedviewevent",jsonObject.toJSONString());
        }

        @Override
        public void deviceState(int i) {
        }

        @Override
        public void flashState(int i) {
        }

        @Override
        public void onError(Object o) {
            LogUtils.logInfo("MiniAppEmbedCameraView","onError");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bridgeId",bridgeId);
            jsonObject.put("eventType","error");
            jsonObject.put("data",o);
            webView.fireEvent("embedviewevent",jsonObject.toJSONString());
        }

        @Override
        public void scanSuccess(Object o) {
            LogUtils.logInfo("MiniAppEmbedCameraView","scanSuccess");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bridgeId",bridgeId);
            jsonObject.put("eventType","scancode");
            // The decoded code is always sent as a string via String.valueOf.
            jsonObject.put("data",String.valueOf(o));
            webView.fireEvent("embedviewevent",jsonObject.toJSONString());
        }
    };

    @Override
    protected View generateView(Context context) {
        LogUtils.logInfo("MiniAppEmbedCameraView","generateView");
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        mContext = (Activity) context;
        tbMiniAppCamera = new TBMiniAppCamera(context);
        tbMiniAppCamera.setCameraCallback(iCameraCallback);
        requestPermission(mContext, new PermissionCallback(){

            @Override
            public void onPermissionsDenied(String permission) {
                LogUtils.logInfo("MiniAppEmbedCameraView","onPermissionsDenied");
                Toast.makeText(mContext, "您拒绝了本次服务所需要的权限,本次服务无法正常提供", Toast.LENGTH_LONG).show();
                tbMiniAppCamera.setVisibility(View.INVISIBLE);
                iCameraCallback.onError("USER_DENYED");
            }

            @Override
            public void onPermissionsGranted() {
                // Any exception from camera setup reaches the page as a stop event with data
                // "UNKNOWN_ERROR".
                try {
                    LogUtils.logInfo("MiniAppEmbedCameraView","onPermissionsGranted");
                    tbMiniAppCamera.init();
                } catch (Exception e) {
                    iCameraCallback.onStop("UNKNOWN_ERROR");
                    e.printStackTrace();
                }
            }
        }, Manifest.permission.CAMERA);
        return tbMiniAppCamera;
    }

    @Override
    protected String getViewType() {
        LogUtils.logInfo("MiniAppEmbedCameraView","getViewType");
        // Type name under which the page refers to this embedded view.
        return "wmlCamera";
    }

    @Override
    public boolean execute(String s, String s1, WVCallBackContext wvCallBackContext) {
        // Handles no bridge calls; returning false leaves every action unhandled.
        return false;
    }

    @Override
    public boolean init(String bridgeId, String s1, IWVWebView iwvWebView, EmbedViewConfig embedViewConfig) {
        // Kept so every event fired later can name the view it came from.
        this.bridgeId = bridgeId;
        return super.init(bridgeId, s1, iwvWebView, embedViewConfig);
    }

    @Override
    public void onDestroy() {
        LogUtils.logInfo("MiniAppEmbedCameraView","onDestroy");
        // The camera is destroyed after the base-class cleanup; the null check covers a destroy
        // before generateView ran.
        super.onDestroy();
        if (tbMiniAppCamera != null){
            tbMiniAppCamera.destroy();
        }
    }

    @Override
    public void onPause() {
        LogUtils.logInfo("MiniAppEmbedCameraView","onPause");
        super.onPause();
        if (tbMiniAppCamera != null){
            tbMiniAppCamera.pause();
        }
    }

    @Override
    public void onResume() {
        LogUtils.logInfo("MiniAppEmbedCameraView","onResume");
        super.onResume();
        if (tbMiniAppCamera != null){
            tbMiniAppCamera.resume();
        }
    }

    private void requestPermission(Activity activity, PermissionCallback permissionCallback, String ... permissions) {
        // On Android M and later, only permissions not yet granted are requested. When none are
        // missing, or below M where permissions come with installation, onPermissionsGranted runs
        // at once. Example: with CAMERA already granted the list stays empty, so the camera
        // initialises synchronously inside generateView. Otherwise the system dialog is shown and
        // a PerReceiver waits for the result.
        LogUtils.logInfo("MiniAppEmbedCameraView","requestPermission enter");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<>();
            for (String p : permissions) {
                int result = ContextCompat.checkSelfPermission(activity, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(p);
                }
            }
            if (permissionsNeeded.size() == 0) {
                if (permissionCallback != null) {
                    permissionCallback.onPermissionsGranted();
                }
            } else {
                try {
                    ActivityCompat.requestPermissions(activity, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), REQUEST_CAMERA_PERMISSION_CODE);
                    // The result reaches this class only through the
                    // "actionRequestPermissionsResult" local broadcast, so without this receiver
                    // neither callback would run.
                    LocalBroadcastManager.getInstance(activity).registerReceiver(new PerReceiver(permissionCallback), new IntentFilter("actionRequestPermissionsResult"));
                    LogUtils.logInfo("MiniAppEmbedCameraView","requestPermission");
                } catch (Throwable e) {
                    Log.getStackTraceString(e);
                }
            }
        } else {
            if (permissionCallback != null) {
                permissionCallback.onPermissionsGranted();
            }
        }
    }


    private interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied(String permission);
    }

    /**
     * Expects a broadcast whose "requestCode", "grantResults" and "permissions" extras list the
     * results in matching order.
     */
    private static class PerReceiver extends BroadcastReceiver {

        PermissionCallback callback;

        PerReceiver(PermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LogUtils.logInfo("MiniAppEmbedCameraView","requestPermission onReceive");
                // A broadcast with another request code is ignored but still unregisters this
                // receiver, so each receiver handles at most one broadcast.
                int requestcode = intent.getIntExtra("requestCode", 0);
                if (requestcode == REQUEST_CAMERA_PERMISSION_CODE) {
                    int[] grantResults = intent.getIntArrayExtra("grantResults");
                    String[] permissions = intent.getStringArrayExtra("permissions");
                    boolean granted = true;
                    // The first entry that is not granted reports its permission as denied and
                    // ends the loop. If every entry is granted, or grantResults is null, granted
                    // stays true and onPermissionsGranted runs. Example: results {GRANTED, DENIED}
                    // report permissions[1] as denied.
                    for (int i = 0; grantResults != null && i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            callback.onPermissionsDenied(permissions[i]);
                            granted = false;
                            break;
                        }
                    }
                    if (granted) {
                        callback.onPermissionsGranted();
                    }
                }
                // Unregistering here makes each receiver single-use.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            } catch (Throwable e) {
                Log.getStackTraceString(e);
            }

        }

    }
}
