/*
 * Static helpers that fill an ActionParam and hand it to ActionProxy.getInstance().callAction. Two
 * URI forms are used: the single-action callAction methods pass the action string as the URI
 * unchanged, while the list methods and every callSingleAction wrap the actions with
 * getActionParam into JSON such as {"action":["a","b"]}. Methods that take a callback pass it
 * through and, except callSingleAction with isOnResult, ask for an Intent back. The others pass
 * either a local callback that at most logs errors or null, and ask for no Intent. All callAction
 * and callActions methods do nothing for a null or empty action input.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: ActionUtils<br/>
 * Description: WxActionService的工具类
 */
public class ActionUtils {

    private final static String TAG = "ActionUtils";

    /**
     * Title: callAction<br/>
     * Description: 异步方式呼起页面，可以进行异步监听
     *
     * @param context
     * @param action
     * @param buyerlid
     */
    public static void callAction(Context context, final String action, String buyerlid,
                                  final IWXActionService.IActionCallback callback) {
        // A null action is ignored here. Otherwise the call is asynchronous, asks for an Intent
        // back, and uses the raw action string as the URI.
        if (action != null) {
            callAction(context, action, buyerlid, callback, true);
        }
    }

    /**
     * Title: callActions<br/>
     * Description: 异步方式呼起页面，可以批量进行异步监听
     *
     * @param context
     * @param actionList 需要呼起的action的uri列表
     * @param buyerlid
     */
    public static void callActions(Context context, List<String> actionList, String buyerlid) {
        // The local callback below ignores every outcome, so a failure from this batch leaves no
        // trace; the callback overload lets the caller observe results.
        if (actionList != null && actionList.size() > 0) {
            ActionParam param = new ActionParam();
            param.setAsync(true);
            param.setContext(context);
            param.setReturnIntent(false);
            // The list becomes one JSON string, so the whole batch travels as a single URI.
            param.setUri(getActionParam(actionList));
            param.setLid(buyerlid);
            ActionProxy.getInstance().callAction(param, new IWXActionService.IActionCallback() {

                @Override
                public void onSuccessResultIntent(int requestCode, Intent obj) {

                }

                @Override
                public void onSuccess(Map<String, Object> dataMap) {

                }

                @Override
                public void onError(int code, String errorInfo) {

                }
            });

        }
    }

    /**
     * Title: callSingleAction<br/>
     * Description: 异步方式呼起页面，不能进行监听
     *
     * @param context
     * @param action
     * @param buyerlid
     */
    public static void callSingleAction(Context context, final String action, String buyerlid) {
        // The list always holds one element, so this check always passes; unlike callAction, a
        // null action is not filtered before wrapping.
        List<String> actionList = new ArrayList<String>();
        actionList.add(action);
        if (actionList.size() > 0) {
            ActionParam param = new ActionParam();
            param.setAsync(true);
            param.setContext(context);
            param.setReturnIntent(false);
            param.setUri(getActionParam(actionList));
            param.setLid(buyerlid);
            ActionProxy.getInstance().callAction(param, new IWXActionService.IActionCallback() {

                @Override
                public void onSuccessResultIntent(int requestCode, Intent obj) {

                }

                @Override
                public void onSuccess(Map<String, Object> dataMap) {

                }

                @Override
                public void onError(int code, String errorInfo) {
                    MessageLog.e(TAG, "callAction failed, action:" + action + ", code:" + code + ", info:" + errorInfo);
                }
            });

        }
    }

    /**
     * Title: getActionParam<Br>
     * Description: 返回对应的json参数结构
     *
     * @param actions
     * @return
     */
    public static String getActionParam(List<String> actions) {
        // Builds {"action":[...]} in list order, so ["a", "b"] gives {"action":["a","b"]}. If a
        // put fails with JSONException, the error is logged and the object is returned as built so
        // far, which is {} when the array was never attached.
        JSONObject jsonObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (int nIndex = 0; nIndex < actions.size(); nIndex++) {
                String actionString = actions.get(nIndex);
                jsonArray.put(nIndex, actionString);
            }
            jsonObj.put("action", jsonArray);
        } catch (JSONException e) {
            MessageLog.e(TAG, "getActionParam failed:" + Log.getStackTraceString(e));
            e.printStackTrace();
        }

        return jsonObj.toString();
    }

    /**
     * Title: callAction<br/>
     * Description: 呼起页面，可以进行监听
     *
     * @param context
     * @param action
     * @param buyerlid
     * @param isAsync 是否为异步操作
     */
    public static void callAction(Context context, String action, String buyerlid,
                                  IWXActionService.IActionCallback callback, boolean isAsync) {
        // The action is used as the URI unchanged rather than wrapped by getActionParam; isAsync
        // is passed through and an Intent is always requested.
        if (action != null) {
            ActionParam param = new ActionParam();
            param.setAsync(isAsync);
            param.setContext(context);
            param.setReturnIntent(true);
            param.setUri(action);
            param.setLid(buyerlid);
            ActionProxy.getInstance().callAction(param, callback);
        }
    }

    /**
     * Title: callAction<br/>
     * Description: 异步方式呼起页面，失败时记录日志
     *
     * @param context
     * @param actionList 需要呼起的action的uri列表
     * @param buyerlid
     */
    public static void callAction(Context context, final List<String> actionList, String buyerlid) {
        // Failures are logged with the list serialized by fastjson's JSON.toJSONString; success
        // and Intent callbacks are ignored.
        if (actionList != null && actionList.size() > 0) {
            ActionParam param = new ActionParam();
            param.setAsync(true);
            param.setContext(context);
            param.setReturnIntent(false);
            param.setUri(getActionParam(actionList));
            param.setLid(buyerlid);
            ActionProxy.getInstance().callAction(param, new IWXActionService.IActionCallback() {

                @Override
                public void onSuccessResultIntent(int requestCode, Intent obj) {

                }

                @Override
                public void onSuccess(Map<String, Object> dataMap) {

                }

                @Override
                public void onError(int code, String errorInfo) {
                    MessageLog.e(TAG,
                            "callAction failed, action:" + JSON.toJSONString(actionList) + ", code:" + code + ", info:" + errorInfo);
                }
            });

        }
    }

    /**
     * Title: callActions<br/>
     * Description: 异步方式呼起页面，可以批量进行异步监听
     *
     * @param context
     * @param actionList
     */
    public static void callActions(Context context, final List<String> actionList, String buyerlid,
                                   IWXActionService.IActionCallback callback) {
        // Same parameters as the list overload without a callback, except that an Intent is
        // requested and results go to the caller's callback.
        if (actionList != null && actionList.size() > 0) {
            ActionParam param = new ActionParam();
            param.setAsync(true);
            param.setContext(context);
            param.setReturnIntent(true);
            param.setUri(getActionParam(actionList));
            param.setLid(buyerlid);
            ActionProxy.getInstance().callAction(param, callback);

        }
    }

    /**
     * Title: callSingleAction<br/>
     * Description: 异步方式呼起页面，可透传对象参数
     *
     * @param context
     * @param action
     * @param buyerlid
     */
    public static void callSingleAction(Context context, String action, String buyerlid,
                                        Object objectParam) {
        List<String> actionList = new ArrayList<String>();
        actionList.add(action);
        if (actionList.size() > 0) {
            ActionParam param = new ActionParam();
            param.setAsync(true);
            param.setContext(context);
            param.setReturnIntent(false);
            param.setUri(getActionParam(actionList));
            // ActionBridge.callMethod copies a non-null object into the request. When the bridge
            // has a Context, that makes the lookup require a method taking (Context, Map, Object).
            param.setObjectParam(objectParam);
            param.setLid(buyerlid);
            ActionProxy.getInstance().callAction(param, new IWXActionService.IActionCallback() {

                @Override
                public void onSuccessResultIntent(int requestCode, Intent obj) {

                }

                @Override
                public void onSuccess(Map<String, Object> dataMap) {

                }

                @Override
                public void onError(int code, String errorInfo) {
                    MessageLog.e(TAG, "callAction failed, action:" + action + ", code:" + code + ", info:" + errorInfo);
                }
            });

        }
    }

    /**
     * Title: callAction<br/>
     * Description: 异步方式呼起页面，可以进行监听
     *
     * @param context
     * @param actionList
     */
    public static void callAction(Context context, final List<String> actionList, String buyerlid,
                                  IWXActionService.IActionCallback callback) {
        // Builds the same ActionParam as callActions with a callback: asynchronous, Intent
        // requested, list wrapped as JSON.
        if (actionList != null && actionList.size() > 0) {
            ActionParam param = new ActionParam();
            param.setAsync(true);
            param.setContext(context);
            param.setReturnIntent(true);
            param.setUri(getActionParam(actionList));
            param.setLid(buyerlid);
            ActionProxy.getInstance().callAction(param, callback);

        }
    }

    /**
     * Title: callSingleAction<br/>
     * Description: 同步/异步方式呼起页面，可以监听
     *
     * @param context
     * @param action
     * @param buyerlid
     * @param isAsync    设置是否异步
     * @param isOnResult 是否需要intent回调
     */
    public static void callSingleAction(Context context, final String action, boolean isAsync,
                                        boolean isOnResult, String buyerlid, IWXActionService.IActionCallback callback) {
        // The only helper that lets the caller choose both isAsync and whether an Intent is
        // returned; the action is still wrapped by getActionParam.
        List<String> actionList = new ArrayList<String>();
        actionList.add(action);
        if (actionList.size() > 0) {
            ActionParam param = new ActionParam();
            param.setAsync(isAsync);
            param.setContext(context);
            param.setReturnIntent(isOnResult);
            param.setUri(getActionParam(actionList));
            param.setLid(buyerlid);
            ActionProxy.getInstance().callAction(param, callback);
        }
    }

    /**
     * Title: callAction<br/>
     * Description: 异步方式呼起页面，不可以收到呼起页面的监听
     *
     * @param context
     * @param action
     * @param buyerlid
     */
    public static void callAction(Context context, String action, String buyerlid) {
        // Passes null as the callback, so the caller receives no outcome; the action string is
        // used as the URI unchanged.
        if (action != null) {
            ActionParam param = new ActionParam();
            param.setAsync(true);
            param.setContext(context);
            param.setReturnIntent(false);
            param.setUri(action);
            param.setLid(buyerlid);
            ActionProxy.getInstance().callAction(param, null);
        }
    }

    /**
     * Title: callSingleAction<br/>
     * Description: URI异步方式呼起页面，可以进行异步监听
     *
     * @param context
     * @param action
     */
    public static void callSingleAction(Context context, final String action, String buyerlid,
                                        IWXActionService.IActionCallback callback) {
        // Differs from callAction(Context, String, String, callback) only in wrapping the action
        // as {"action":[action]} and skipping the null check.
        List<String> actionList = new ArrayList<String>();
        actionList.add(action);
        if (actionList.size() > 0) {
            ActionParam param = new ActionParam();
            param.setAsync(true);
            param.setContext(context);
            param.setReturnIntent(true);
            param.setUri(getActionParam(actionList));
            param.setLid(buyerlid);
            ActionProxy.getInstance().callAction(param, callback);
        }
    }
}
