package com.taobao.message.ui.biz.dynamiccard.bc.action;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.message.ui.biz.dynamiccard.bc.action.activity.ActionTransActivity;
import com.taobao.message.uibiz.service.dynamiccard.IDynamicCardService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PipelineActionExecutor {
    private static final String TAG = PipelineActionExecutor.class.getName();
    public static String OPEN_WEIXIN = "weixin://";
    public static String OPEN_WXPUSH_SHOW = "wx://push\\?(.+)|wxtab://show\\?(.+)";
    /**
     * Cleared and refilled by every parseAction call; entries keep their source order.
     */
    private List<String> pipelineList = new ArrayList<>();
    private ActionBridge actionBridge;
    private Context mContext;
    /**
     * Replaced on each pipelineCallAction and read later by the broadcast receiver, so a newer
     * call takes over a result that is still pending.
     */
    private IDynamicCardService.IActionCallback mCallback;

    public PipelineActionExecutor(ActionBridge actionBridge) {
        setActionBridge(actionBridge);
    }

    public void setContext(Context context) {
        mContext = context;
        // The bridge context is the one used to launch activities and register the receiver, while
        // mContext is used to resolve intents.
        getActionBridge().setContext(mContext);
    }

    private boolean parseAction(String action) {
        pipelineList.clear();
        try {
            JSONObject actionObj = new JSONObject(action);
            JSONArray tArray = actionObj.getJSONArray("action");
            for (int i = 0; i < tArray.length(); i++) {
                String tmp = tArray.getString(i);
                if (!TextUtils.isEmpty(tmp)) {
                    pipelineList.add(tmp);
                }
            }
            return true;
        } catch (Exception e) {
            // Any parse failure, including valid JSON without an "action" array such as "{}",
            // falls back to the raw string.
            if (!TextUtils.isEmpty(action)) {
                pipelineList.add(action);
                return true;
            }
            return false;
        }
    }

    public void pipelineCallAction(final String action, final IDynamicCardService.IActionCallback callback, ActionParam params) {
        mCallback = callback;
        // The error is reported and execution stops here, so the callback hears once.
        if (!parseAction(action) || pipelineList.isEmpty()) {
            if (mCallback != null) {
                mCallback.onError(101, "action is null");
            }
            return;
        }

        ActionResult actionResult = null;
        boolean execSuccess = false;
        // Stops at the first successful entry; actionResult keeps the last attempt, so a failure
        // reports the error of the final entry tried.
        for (String tmpAction : pipelineList) {
            Log.d(TAG, "callAction: " + tmpAction);
            // Succeeds only if some installed activity resolves the VIEW intent; the bridge is not
            // consulted.
            if (!TextUtils.isEmpty(tmpAction) && tmpAction.startsWith("taobao://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tmpAction));
                actionResult = new ActionResult();
                actionResult.setIntent(intent);
                if (hasIntentHandler(mContext, intent)) {
                    actionResult.setSuccess(true);
                } else {
                    actionResult.setSuccess(false);
                }
            } else if (!TextUtils.isEmpty(tmpAction) && (tmpAction.startsWith("http://") || tmpAction.startsWith("https://"))) {
                // An Intent returned by the registered receiver counts as success without a
                // resolution check; any other value falls back to a plain VIEW intent.
                Object rlt = TaskReceiverMgr.getInstance().getCustomData(4, mContext, tmpAction);
                if (rlt instanceof Intent) {
                    Intent intent = (Intent) rlt;
                    actionResult = new ActionResult();
                    actionResult.setIntent(intent);
                    actionResult.setSuccess(true);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tmpAction));
                    actionResult = new ActionResult();
                    actionResult.setIntent(intent);
                    if (hasIntentHandler(mContext, intent)) {
                        actionResult.setSuccess(true);
                    } else {
                        actionResult.setSuccess(false);
                    }
                }
            } else if (!TextUtils.isEmpty(tmpAction) && matchPath(tmpAction, OPEN_WXPUSH_SHOW)) {
                Uri uri = Uri.parse(tmpAction);
                if (TextUtils.isEmpty(uri.getPath())) {
                    uri = uri.buildUpon().appendPath("defaultmethod").build();
                }
                actionResult = callAction(uri.toString(), params);
            } else if (!TextUtils.isEmpty(tmpAction) && matchPath(tmpAction, OPEN_WEIXIN)) {
                Uri uri = Uri.parse(tmpAction);
                if (TextUtils.isEmpty(uri.getAuthority())) {
                    uri = uri.buildUpon().authority("defaultclass").build();
                }
                if (TextUtils.isEmpty(uri.getPath())) {
                    uri = uri.buildUpon().appendPath("defaultmethod").build();
                }
                actionResult = callAction(uri.toString(), params);
            } else {
                actionResult = callAction(tmpAction, params);
            }

            if (null != actionResult && actionResult.isSuccess()) {
                if (actionResult.isActivityForResult() && actionResult.getIntent() != null) {
                    //需要activity回调结果
                    registerBoradcastReceiver();
                    Intent intent = new Intent(getActionBridge().getContext(), ActionTransActivity.class);
                    intent.putExtra("target_intent", actionResult.getIntent());
                    if (getActionBridge().getContext() != null) {
                        getActionBridge().getContext().startActivity(intent);
                    } else {
                        Log.w(TAG, "actionBridge.getContext return null, cann't startActivity.");
                    }
                } else if (actionResult.getIntent() != null && params.isReturnIntent()) {
                    if (mCallback != null) {
                        mCallback.onSuccessResultIntent(Activity.RESULT_OK, actionResult.getIntent());
                    }
                } else if (actionResult.getIntent() != null && !params.isReturnIntent()) {
                    Context context = getActionBridge().getContext();
                    Intent intent = actionResult.getIntent();
                    if (context != null) {
                        if (context instanceof Application) {
                            //如果context是Application的方式，需要设置FLAG，否则无法启动activity
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            Log.d(TAG, "以Application方式启动Activity:" + intent.getAction());
                        }
                        getActionBridge().getContext().startActivity(intent);
                    }
                }
                // Any successful result ends the loop, even one that carries no intent and so
                // launches nothing.
                execSuccess = true;
                break;
            }
        }

        // Code 102 means no entry succeeded; on success onSuccess fires at once, and in the
        // for-result path the activity result follows later through onSuccessResultIntent.
        if (mCallback != null) {
            if (!execSuccess) {
                String errorInfo = "executor result error";
                if (actionResult != null && actionResult.getErrorInfo() != null) {
                    errorInfo = actionResult.getErrorInfo().getErrorInfo();
                }
                mCallback.onError(102, errorInfo);
            } else {
                if (actionResult != null) {
                    if (actionResult.isSuccess()) {
                        mCallback.onSuccess(actionResult.getDataMap());
                    } else {
                        String errorInfo = "result is fail";
                        if (actionResult.getErrorInfo() != null) {
                            errorInfo = actionResult.getErrorInfo().getErrorInfo();
                        }
                        mCallback.onError(104, errorInfo);
                    }
                } else {
                    mCallback.onError(103, "result is null");
                }
            }
        }
    }

    private boolean matchPath(String sourcePath, String regexPath) {
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(regexPath);
        Matcher matcher = pattern.matcher(sourcePath);
        return matcher.find();
    }

    private ActionResult callAction(String instruction, ActionParam params) {
        return getActionBridge().callMethod(instruction, params);
    }

    public void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_callback");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // cannot reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            getActionBridge().getContext().registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActionBridge().getContext().registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_callback")) {
                Object objs = intent.getExtras().get("callback_data");
                // Falls back to 0 when the broadcast carries no "callback_code".
                int errorCode = intent.getIntExtra("callback_code", 0);
                if (objs != null && objs instanceof Intent) {
                    Intent result = (Intent) objs;
                    if (mCallback != null) {
                        mCallback.onSuccessResultIntent(errorCode, result);
                    }
                    // The callback is cleared only when an Intent arrives, so a result without one
                    // leaves it set for a later call.
                    mCallback = null;
                } else {
                    if (mCallback != null) {
                        mCallback.onSuccessResultIntent(errorCode, null);
                    }
                }
            }
            // Unregisters after the first broadcast, so each registration serves a single result.
            if (getActionBridge().getContext() != null) {
                getActionBridge().getContext().unregisterReceiver(mBroadcastReceiver);
            }
        }
    };

    public ActionBridge getActionBridge() {
        return actionBridge;
    }

    public void setActionBridge(ActionBridge actionBridge) {
        this.actionBridge = actionBridge;
    }

    /**
     * Returns true when at least one activity matches the intent, using no resolution flags.
     */
    public static boolean hasIntentHandler(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> acts = pm.queryIntentActivities(intent, 0);
        return acts.size() > 0;
    }
}
