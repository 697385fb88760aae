/*
 * Ariver bridge extension that exposes three JS actions. advancedChooseVideo launches
 * TaopaiDelegateActivity with the caller's params and replies once on the
 * "unipublish_open_taopai_result" broadcast. deleteDrafts starts a draft service and replies on
 * "action_darft_complete". uploadVideo starts an upload service and forwards its complete, error
 * and progress broadcasts to JS as "advancemedia.uploadVideo" events. Each call builds its own
 * MethodContext holding the activity, app context and JSContextAdapter. The receivers capture that
 * context, reply through it, and unregister themselves from the activity when finished.
 */
package com.taobao.android.unipublish;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.unipublish.logging.Log;
import com.taobao.android.unipublish.model.ShareVideoInfo;
import com.taobao.android.unipublish.utils.JSContextAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * ariver Extension of Taopai.
 *
 */
public class AdvanceMediaAriverExtension implements BridgeExtension {

    /**
     * No setup or teardown is done; all per-call state lives in the MethodContext objects the
     * actions create.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * Returns no Permission object.
     */
    @Override
    public Permission permit() {
        return null;
    }

    /**
     * Puts a fixed pageUrl into the caller's params and passes them as JSON text to
     * TaopaiDelegateActivity. This class has no onActivityResult, so JS only gets an answer
     * through the receiver set up on the last line.
     */
    @ActionFilter
    public void advancedChooseVideo(@BindingApiContext ApiContext apiContext,
                                @BindingRequest JSONObject params,
                                @BindingCallback BridgeCallback bridgeCallback) {
        MethodContext methodContext = new MethodContext(params, new JSContextAdapter(bridgeCallback, apiContext), apiContext.getActivity(), apiContext.getAppContext());

        Intent intent = new Intent(methodContext.context, TaopaiDelegateActivity.class);
        // With null params the activity starts with no params extra and no pageUrl is added.
        if (params != null) {
            // This changes the caller's JSONObject, and any existing pageUrl value is overwritten.
            params.put("pageUrl", new Uri.Builder().scheme("http").authority("h5.m.shop.example").path("/taopai/socialrecord.html").build().toString());
            intent.putExtra("extra_key_json_object_params", params.toJSONString());
        }
        // Launches from apiContext.getActivity(), so that activity must not be null.
        methodContext.activity.startActivityForResult(intent, 1000);
        // The result receiver is registered on the same activity right after the launch call
        // returns.
        setBroadcastReceiver(methodContext);
    }

    /**
     * params must be non-null, because getString runs before any check. With a non-empty
     * biz_scene, all of params goes as JSON to the draft service, and JS gets a success reply only
     * if the completion broadcast carries param_draft_result true.
     */
    @ActionFilter
    public void deleteDrafts(@BindingApiContext ApiContext apiContext,
                         @BindingRequest JSONObject params,
                         @BindingCallback BridgeCallback bridgeCallback) {
        String bizScene = params.getString("biz_scene");
        MethodContext methodContext = new MethodContext(params, new JSContextAdapter(bridgeCallback, apiContext), apiContext.getActivity(), apiContext.getAppContext());
        if (!TextUtils.isEmpty(bizScene)) {
            Intent intent = createDraftsIntent(methodContext.context);
            intent.putExtra("draft_param", params.toJSONString());
            // Registered directly with registerReceiver instead of registerAppReceiver. It
            // unregisters itself on the first completion broadcast whatever the result, so a false
            // result sends no reply to JS.
            methodContext.activity.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent result) {
                    if (result.getBooleanExtra("param_draft_result", false)) {
                        methodContext.jsContext.replySuccess(new JSONObject());
                    }
                    methodContext.activity.unregisterReceiver(this);
                }
            }, new IntentFilter("action_darft_complete"));
            // The receiver is registered before the service starts, so the completion broadcast
            // has a listener when it arrives.
            methodContext.activity.startService(intent);
        } else {
            // A missing or empty biz_scene fails at once with a null payload, and no service is
            // started.
            methodContext.jsContext.replyFailure(null);
        }
    }

    /**
     * Copies filePath, coverImage and bizcode from params into the upload service intent. params
     * must be non-null, and each of those values must be a String or absent, because the casts
     * throw ClassCastException on any other type.
     */
    @ActionFilter
    public void uploadVideo(@BindingApiContext ApiContext apiContext,
                             @BindingRequest JSONObject params,
                             @BindingCallback BridgeCallback bridgeCallback) {
        MethodContext methodContext = new MethodContext(params, new JSContextAdapter(bridgeCallback, apiContext), apiContext.getActivity(), apiContext.getAppContext());


        String bizScene = params.getString("biz_scene");

        // The receiver is set up before startService, so progress broadcasts sent early in the
        // upload still reach JS.
        setUploadBroadcastReceiver(methodContext);
        // The intent's component is built from the application context, while the service itself
        // is started from the activity.
        Intent intent = createUploadServiceIntent(methodContext.context.getApplicationContext());
        intent.putExtra("filePath", (String) params.get("filePath"));
        intent.putExtra("coverImage", (String) params.get("coverImage"));
        intent.putExtra("bizcode", (String) params.get("bizcode"));
        methodContext.activity.startService(intent);
    }

    /**
     * Builds an intent with the same component and action used to start the upload, so stopService
     * targets that same service. The upload receiver calls this on complete and on error.
     */
    private void stopUploadService(Context context) {
        context.stopService(createUploadServiceIntent(context));
    }


    /**
     * Explicit intent that names the draft service class by string within the given context's
     * package, with the delete-draft action.
     */
    private Intent createDraftsIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, "com.taobao.taopai.business.draft.DraftUniService"));
        intent.setAction("com.taobao.taopai.service.delete.draft");
        return intent;
    }

    /**
     * Explicit intent for the upload service with the upload action, also used by
     * stopUploadService to stop it.
     */
    private Intent createUploadServiceIntent(Context context){
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, "com.taobao.taopai.business.module.upload.UploadService"));
        intent.setAction("com.taobao.taopai.service.upload.video");
        return intent;
    }

    /**
     * Per-call state shared with the receivers. context is used to build intents, activity is used
     * to register receivers and start work, and jsContext carries the replies. The params argument
     * is not stored.
     */
    public class MethodContext {
        public Context context;
        public BroadcastReceiver receiver = null;
        public Activity activity;
        /**
         * The choose-video receiver sets this to null after its first reply, which makes any later
         * broadcast return early.
         */
        public JSContextAdapter jsContext;

        public MethodContext(JSONObject params, JSContextAdapter jsContext, Activity activity, Context context) {
            this.jsContext = jsContext;
            this.context = context;
            this.activity = activity;
        }
    }

    /**
     * Turns one picker result broadcast into one JS reply. A null or empty map gives success, a
     * non-empty String under "msg" gives a failure with the map, and anything else gives success
     * with the map. Registration goes through AdvanceMediaBridge.registerAppReceiver, which adds
     * the not-exported flag on API 33 and up.
     */
    private void setBroadcastReceiver(MethodContext methodContext) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("unipublish_open_taopai_result");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                HashMap<String, Object> resultMap = new HashMap<>();
                // jsContext is cleared after each reply, so this guard drops every broadcast after
                // the first.
                if (methodContext.jsContext == null) {
                    return;
                }
                try {
                    // A missing extra gives null. An extra of another Serializable type makes the
                    // cast throw, which is caught, leaving resultMap as the empty map created
                    // above.
                    resultMap = (HashMap<String, Object>) intent.getSerializableExtra("extra_key_result_map");
                } catch (Throwable throwable) {
                    throwable.toString();
                }
                Log.debug("UniPublish", "get taopai result:" + JSON.toJSONString(resultMap));
                //如果为null 直接返回成功给js
                if(resultMap == null || resultMap.size() == 0){
                    if (methodContext.jsContext != null) {
                        methodContext.jsContext.replySuccessMap(resultMap);
                    }
                    methodContext.jsContext = null;
                }

                Object msg = resultMap != null ? resultMap.get("msg") : null;
                //如果返回的msg不为空或者不等于null 认为是错误
                if (msg != null && msg instanceof String && !TextUtils.isEmpty((String) msg)) {
                    if (methodContext.jsContext != null) {
                        methodContext.jsContext.replyFailure(resultMap);
                    }
                    methodContext.jsContext = null;
                } else {
                    if (methodContext.jsContext != null) {
                        methodContext.jsContext.replySuccessMap(resultMap);
                    }
                    methodContext.jsContext = null;
                }
                try {
                    // Wrapped because unregisterReceiver throws if the receiver is no longer
                    // registered with this activity.
                    methodContext.activity.unregisterReceiver(this);
                } catch (Throwable throwable) {
                    throwable.toString();
                }
            }
        };
        try {
            // Unregisters a receiver already stored on this MethodContext before registering the
            // new one.
            if (methodContext.receiver != null) {
                methodContext.activity.unregisterReceiver(methodContext.receiver);
            }
            AdvanceMediaBridge.registerAppReceiver(methodContext.activity, receiver, filter);
        } catch (Throwable throwable) {
            throwable.toString();
        }
    }

    /**
     * Forwards upload broadcasts to JS as "advancemedia.uploadVideo" events. Progress events leave
     * the receiver registered, while complete or error also stops the upload service and
     * unregisters the receiver. Unlike the choose-video receiver, jsContext is not cleared here.
     */
    private void setUploadBroadcastReceiver(MethodContext methodContext){
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_upload_complete");
        filter.addAction("action_upload_error");
        filter.addAction("action_upload_progress");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                switch (action){
                    //上传完成action
                    case "action_upload_complete": {
                        Map<String, Object> map = new HashMap<>();
                        // param_upload_result is JSON parsed into ShareVideoInfo. If it is missing
                        // or empty, the success event carries only action=success, with no fileId
                        // or coverUrl.
                        String uploadResult = intent.getStringExtra("param_upload_result");
                        ShareVideoInfo videoInfo = null;
                        if (!TextUtils.isEmpty(uploadResult)) {
                            videoInfo = JSON.parseObject(uploadResult, ShareVideoInfo.class);
                        }

                        if (videoInfo != null) {
                            map.put("fileId", videoInfo.fileId);
                            map.put("coverUrl", videoInfo.coverUrl);
                        }
                        map.put("action", "success");
                        // The true flag marks a success event, as opposed to the false sent on
                        // error.
                        methodContext.jsContext.dispatchEvent("advancemedia.uploadVideo", true, map);
                        stopUploadService(methodContext.context.getApplicationContext());
                        try {
                            methodContext.activity.unregisterReceiver(this);
                        } catch (Throwable throwable) {
                            throwable.toString();
                        }
                    }
                    break;
                    //上传错误action
                    case "action_upload_error": {
                        Map<String, Object> map = new HashMap<>();
                        String uploadError = intent.getStringExtra("param_upload_error_msg");
                        map.put("msg", uploadError);
                        // The error event carries the message under "msg", which is null if the
                        // extra is missing.
                        methodContext.jsContext.dispatchEvent("advancemedia.uploadVideo", false, map);
                        stopUploadService(methodContext.context.getApplicationContext());
                        try {
                            methodContext.activity.unregisterReceiver(this);
                        } catch (Throwable throwable) {
                            throwable.toString();
                        }
                    }
                    break;
                    //上传中progress action
                    case "action_upload_progress": {
                        // Progress defaults to 0 when absent and is sent as a string, so 42
                        // becomes "42".
                        int uploadProgress = intent.getIntExtra("param_upload_progress", 0);
                        Map<String, Object> map = new HashMap<>();
                        map.put("action", "progress");
                        map.put("progress", "" + uploadProgress);
                        methodContext.jsContext.dispatchEvent("advancemedia.uploadVideo", true, map);
                    }
                    break;
                }
            }
        };
        try {
            if (methodContext.receiver != null) {
                methodContext.activity.unregisterReceiver(methodContext.receiver);
            }
            AdvanceMediaBridge.registerAppReceiver(methodContext.activity, receiver, filter);
        } catch (Throwable throwable) {
            throwable.toString();
        }
    }
}
