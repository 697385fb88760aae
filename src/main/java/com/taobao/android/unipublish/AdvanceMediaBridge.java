/*
 * Windmill JSBridge with the same three media actions as the Ariver extension, replying through
 * JSInvokeContext success and failed calls. Upload progress and completion both arrive as success
 * calls, told apart by their "action" value. Each call builds a MethodContext whose activity is
 * the JS context's Context cast to Activity. The receivers capture that context and unregister
 * themselves from the activity when finished. registerAppReceiver, shared with the Ariver
 * extension, picks the registration form by API level.
 */
package com.taobao.android.unipublish;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.unipublish.logging.Log;
import com.taobao.android.unipublish.logging.adapter.TLogLogger;
import com.taobao.android.unipublish.model.ShareVideoInfo;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.HashMap;
import java.util.Map;

public class AdvanceMediaBridge extends JSBridge {
    public static final String TAG = "AdvanceMediaBridge";
    /**
     * Sets Log's logger to a new TLogLogger each time a bridge is constructed.
     */
    public AdvanceMediaBridge() {
        Log.setLogger(new TLogLogger());
    }

    /**
     * Same launch as the Ariver version, but it uses startActivity, so the result broadcast is the
     * only path back to JS.
     */
    @JSBridgeMethod(uiThread = true)
    public void advancedChooseVideo(JSONObject params, JSInvokeContext jsContext) {
        MethodContext methodContext = new MethodContext(params, jsContext);
        // Works with null params: the activity then starts with no params extra.
        Intent intent = new Intent(methodContext.context, TaopaiDelegateActivity.class);
        if (params != null) {
            params.put("pageUrl", new Uri.Builder().scheme("http").authority("h5.m.shop.example").path("/taopai/socialrecord.html").build().toString());
            intent.putExtra("extra_key_json_object_params", params.toJSONString());
        }
        methodContext.activity.startActivity(intent);
        setBroadcastReceiver(methodContext);
    }

    /**
     * Unlike the Ariver version, this uses the named DraftResultReceiver holding this call's
     * MethodContext. It starts the service from jsContext.getContext(), the same object as
     * methodContext.activity. params must be non-null.
     */
    @JSBridgeMethod(uiThread = true)
    public void deleteDrafts(JSONObject params, JSInvokeContext jsContext) {
        String bizScene = params.getString("biz_scene");
        MethodContext methodContext = new MethodContext(params, jsContext);
        if (!TextUtils.isEmpty(bizScene)) {
            Intent intent = createDraftsIntent(methodContext.context);
            intent.putExtra("draft_param", params.toJSONString());
            DraftResultReceiver receiver = new DraftResultReceiver();
            receiver.methodContext = methodContext;
            // Registered with plain registerReceiver, not registerAppReceiver, and before the
            // service is started.
            methodContext.activity.registerReceiver(receiver, new IntentFilter("action_darft_complete"));
            jsContext.getContext().startService(intent);
        } else {
            // A missing or empty biz_scene fails immediately with a null payload, and no service
            // is started.
            methodContext.jsContext.failed((Object) null);
        }
    }

    /**
     * params must be non-null, and filePath, coverImage and bizcode must be Strings or absent, or
     * the casts throw. The receiver is set up before startService.
     */
    @JSBridgeMethod(uiThread = true)
    public void uploadVideo(JSONObject params, JSInvokeContext jsContext) {
        MethodContext methodContext = new MethodContext(params, jsContext);
        String bizScene = params.getString("biz_scene");

        setUploadBroadcastReceiver(methodContext);
        Intent intent = createUploadServiceIntent(methodContext.context.getApplicationContext());
        intent.putExtra("filePath", (String) params.get("filePath"));
        intent.putExtra("coverImage", (String) params.get("coverImage"));
        intent.putExtra("bizcode", (String) params.get("bizcode"));
        methodContext.activity.startService(intent);
    }

    /**
     * Stops the upload service through an intent with the same component and action used to start
     * it.
     */
    private void closeServer(Context context) {
        context.stopService(createUploadServiceIntent(context));
    }

    /**
     * Package-private so the Ariver extension can share it. From API 33 the receiver is registered
     * with RECEIVER_NOT_EXPORTED, so only broadcasts from this app reach it. Older levels use the
     * two-argument form.
     */
    static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }


    private Intent createDraftsIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, "com.taobao.taopai.business.draft.DraftUniService"));
        intent.setAction("com.taobao.taopai.service.delete.draft");
        return intent;
    }

    private Intent createUploadServiceIntent(Context context){
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, "com.taobao.taopai.business.module.upload.UploadService"));
        intent.setAction("com.taobao.taopai.service.upload.video");
        return intent;
    }

    /**
     * Building one throws NullPointerException for a null jsContext, and ClassCastException when
     * jsContext.getContext() is not an Activity.
     */
    public class MethodContext {
        public Context context;
        public BroadcastReceiver receiver = null;
        public Activity activity;
        public JSInvokeContext jsContext;

        public MethodContext(JSONObject params, JSInvokeContext jsContext) {
            this.jsContext = jsContext;
            this.context = this.jsContext.getContext();
            this.activity = (Activity) context;
        }
    }

    /**
     * Same one-shot decision as the Ariver extension. An empty or missing map, or one without a
     * non-empty String msg, goes to success. A non-empty String msg goes to failed with the whole
     * map.
     */
    private void setBroadcastReceiver(MethodContext methodContext) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("unipublish_open_taopai_result");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                HashMap<String, Object> resultMap = new HashMap<>();
                // jsContext is set to null after the first reply, so later broadcasts end here.
                if (methodContext.jsContext == null) {
                    return;
                }
                try {
                    // If the extra has the wrong type, the cast throws and is caught, and
                    // resultMap stays the empty map.
                    resultMap = (HashMap<String, Object>) intent.getSerializableExtra("extra_key_result_map");
                } catch (Throwable throwable) {
                    throwable.toString();
                }
                Log.debug("UniPublish", "get taopai result:" + JSON.toJSONString(resultMap));
                //如果为null 直接返回成功给js
                if(resultMap == null || resultMap.size() == 0){
                    if (methodContext.jsContext != null) {
                        methodContext.jsContext.success(resultMap);
                    }
                    methodContext.jsContext = null;
                }

                Object msg = resultMap != null ? resultMap.get("msg") : null;
                //如果返回的msg不为空或者不等于null 认为是错误
                if (msg != null && msg instanceof String && !TextUtils.isEmpty((String) msg)) {
                    if (methodContext.jsContext != null) {
                        methodContext.jsContext.failed(resultMap);
                    }
                    methodContext.jsContext = null;
                } else {
                    if (methodContext.jsContext != null) {
                        methodContext.jsContext.success(resultMap);
                    }
                    methodContext.jsContext = null;
                }
                try {
                    // Guarded because unregistering a receiver that is not registered with this
                    // activity throws.
                    methodContext.activity.unregisterReceiver(this);
                } catch (Throwable throwable) {
                    throwable.toString();
                }
            }
        };
        try {
            if (methodContext.receiver != null) {
                methodContext.activity.unregisterReceiver(methodContext.receiver);
            }
            registerAppReceiver(methodContext.activity, receiver, filter);
        } catch (Throwable throwable) {
            throwable.toString();
        }
    }

    /**
     * Builds and registers an anonymous receiver with the same logic as DraftResultReceiver:
     * success(null) on a true result, then it unregisters itself. Registration uses plain
     * registerReceiver.
     */
    private void setDraftsBroadcastReceiver(MethodContext methodContext) {
        //设置草稿箱的监听
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_darft_complete");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                switch (action) {
                    case "action_darft_complete":
                        // The default of false covers a missing extra. Boolean.valueOf boxes the
                        // value, and the if unboxes it again.
                        if (Boolean.valueOf(intent.getBooleanExtra("param_draft_result", false))) {
                            methodContext.jsContext.success(null);
                        }
                        try {
                            methodContext.activity.unregisterReceiver(this);
                        } catch (Throwable throwable) {
                            throwable.toString();
                        }

                        break;
                }
            }
        };
        try {
            methodContext.activity.registerReceiver(receiver, filter);
        } catch (Throwable throwable) {
            throwable.toString();
        }
    }

    /**
     * Complete sends success with action "success", progress sends success with action "progress",
     * and error sends failed with msg. Complete and error also stop the upload service through
     * closeServer and unregister the receiver, while progress keeps it registered.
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
                        // The map holds only Strings, so fileId and coverUrl go in only because
                        // ShareVideoInfo declares them as String.
                        Map<String, String> map = new HashMap<>();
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
                        methodContext.jsContext.success(map);
                        closeServer(methodContext.context.getApplicationContext());
                        try {
                            methodContext.activity.unregisterReceiver(this);
                        } catch (Throwable throwable) {
                            throwable.toString();
                        }
                    }
                    break;
                    //上传错误action
                    case "action_upload_error": {
                        Map<String, String> map = new HashMap<>();
                        String uploadError = intent.getStringExtra("param_upload_error_msg");
                        map.put("msg", uploadError);
                        // msg is null here if the broadcast has no error message extra.
                        methodContext.jsContext.failed(map);
                        closeServer(methodContext.context.getApplicationContext());
                        try {
                            methodContext.activity.unregisterReceiver(this);
                        } catch (Throwable throwable) {
                            throwable.toString();
                        }
                    }
                    break;
                    //上传中progress action
                    case "action_upload_progress": {
                        int uploadProgress = intent.getIntExtra("param_upload_progress", 0);
                        Map<String, String> map = new HashMap<>();
                        map.put("action", "progress");
                        // Progress defaults to 0 when absent and is sent as text, so 75 becomes
                        // "75".
                        map.put("progress", "" + uploadProgress);
                        methodContext.jsContext.success(map);
                    }
                    break;
                }
            }
        };
        try {
            if (methodContext.receiver != null) {
                methodContext.activity.unregisterReceiver(methodContext.receiver);
            }
            registerAppReceiver(methodContext.activity, receiver, filter);
        } catch (Throwable throwable) {
            throwable.toString();
        }
    }
}
