/*
 * Convenience entry points that build an ActionParam and pass it to a new proxy from
 * ActionProxy.getInstance(). List-based variants encode the action strings as JSON through
 * getActionParam, while the String variants of callAction pass the string through as the uri
 * unchanged. Variants differ in the async flag, whether an intent is requested, whether an object
 * param is attached, and which callback is passed: the caller's, null, or an empty one that
 * ignores every result.
 */
package com.taobao.message.ui.biz.dynamiccard.bc.action;

import android.content.Context;
import android.content.Intent;

import com.taobao.message.uibiz.service.dynamiccard.IDynamicCardService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于各个卡片消息调用行为规则。卡片消息可能要调用几个行为规则，方便调用上层业务。
 *
 */

public class ActionUtils {

    //第一个参数action
    public static void callSingleAction(Context context, String action, String lid){
        // Wraps the single action in a one-element list so it is encoded like multiple actions,
        // e.g. "x" becomes {"action":["x"]}.
        List<String> actions = new ArrayList<>();
        actions.add(action);
        if (actions != null && actions.size() > 0) {
            ActionParam actionParam = new ActionParam();
            actionParam.setAsync(true);
            actionParam.setContext(context);
            actionParam.setReturnIntent(false);
            actionParam.setUri(getActionParam(actions));
            actionParam.setLid(lid);
            // Runs asynchronously, asks for no intent, and passes a callback whose methods do
            // nothing, so results and errors are dropped.
            ActionProxy.getInstance().callAction(actionParam, new IDynamicCardService.IActionCallback() {
                @Override
                public void onSuccessResultIntent(int resultCode, Intent data) {

                }

                @Override
                public void onSuccess(Map<String, Object> params) {
                }

                @Override
                public void onError(int resultCode, String err) {
                }
            });
        }
    }

    //第一个参数action
    public static void callSingleAction(Context context, String action, String lid,Object object){
        List<String> actions = new ArrayList<>();
        actions.add(action);
        if (actions != null && actions.size() > 0) {
            ActionParam actionParam = new ActionParam();
            actionParam.setAsync(true);
            actionParam.setContext(context);
            actionParam.setReturnIntent(false);
            actionParam.setUri(getActionParam(actions));
            // Unlike the overload above, attaches an extra object, which makes ActionBridge look
            // up a target method taking Context, Map and Object.
            actionParam.setObjectParam(object);
            actionParam.setLid(lid);
            ActionProxy.getInstance().callAction(actionParam, new IDynamicCardService.IActionCallback() {
                @Override
                public void onSuccessResultIntent(int resultCode, Intent data) {

                }

                @Override
                public void onSuccess(Map<String, Object> params) {
                }

                @Override
                public void onError(int resultCode, String err) {
                }
            });
        }
    }

    /**
     * Lets the caller choose threading and whether an intent is requested; with a null callback
     * ActionProxy still turns the intent request off.
     */
    public static void callSingleAction(Context context, String action,boolean async,boolean result, String lid,IDynamicCardService.IActionCallback callback){
        List<String> actions = new ArrayList<>();
        actions.add(action);
        if (actions != null && actions.size() > 0) {
            ActionParam actionParam = new ActionParam();
            actionParam.setAsync(async);
            actionParam.setContext(context);
            actionParam.setReturnIntent(result);
            actionParam.setUri(getActionParam(actions));
            actionParam.setLid(lid);
            ActionProxy.getInstance().callAction(actionParam, callback);
        }
    }


    /**
     * Asynchronous, and requests an intent for the given callback.
     */
    public static void callSingleAction(Context context, String action, String lid, IDynamicCardService.IActionCallback callback){
        List<String> actions = new ArrayList<>();
        actions.add(action);
        if (actions != null && actions.size() > 0) {
            ActionParam actionParam = new ActionParam();
            actionParam.setAsync(true);
            actionParam.setContext(context);
            actionParam.setReturnIntent(true);
            actionParam.setUri(getActionParam(actions));
            actionParam.setLid(lid);
            ActionProxy.getInstance().callAction(actionParam, callback);
        }
    }

    /**
     * Same behaviour as callAction(Context, List, String, IActionCallback): async, intent
     * requested, caller's callback passed through.
     */
    public static void callActions(Context context, List<String> actions, String lid, IDynamicCardService.IActionCallback callback){
        if (actions != null && actions.size() > 0) {
            ActionParam actionParam = new ActionParam();
            actionParam.setAsync(true);
            actionParam.setContext(context);
            actionParam.setReturnIntent(true);
            actionParam.setUri(getActionParam(actions));
            actionParam.setLid(lid);
            ActionProxy.getInstance().callAction(actionParam, callback);
        }
    }

    /**
     * A null string is ignored; otherwise delegates with isAsync set to true.
     */
    public static void callAction(Context context, String params, String lid,IDynamicCardService.IActionCallback callback){
        if (params != null ){
            callAction(context,params,lid,callback,true);
        }
    }

    /**
     * The action string is used as the uri as is, not wrapped by getActionParam, so the caller
     * supplies the exact uri text.
     */
    public static void callAction(Context context, String action, String lid, IDynamicCardService.IActionCallback callback,boolean isAsync){
        if (action!= null){
            ActionParam actionParam = new ActionParam();
            actionParam.setAsync(isAsync);
            actionParam.setContext(context);
            actionParam.setReturnIntent(true);
            actionParam.setUri(action);
            actionParam.setLid(lid);
            ActionProxy.getInstance().callAction(actionParam, callback);
        }
    }

    /**
     * Async list call without an intent, with an empty callback that discards the outcome.
     */
    public static void callAction(Context context, List<String> actions, String lid){
        if (actions != null && actions.size() > 0) {
            ActionParam actionParam = new ActionParam();
            actionParam.setAsync(true);
            actionParam.setContext(context);
            actionParam.setReturnIntent(false);
            actionParam.setUri(getActionParam(actions));
            actionParam.setLid(lid);
            ActionProxy.getInstance().callAction(actionParam, new IDynamicCardService.IActionCallback() {
                @Override
                public void onSuccessResultIntent(int resultCode, Intent data) {

                }

                @Override
                public void onSuccess(Map<String, Object> params) {
                }

                @Override
                public void onError(int resultCode, String err) {

                }
            });
        }
    }

    /**
     * Async, intent requested, caller's callback passed through; a null or empty list does
     * nothing.
     */
    public static void callAction(Context context, List<String> actions, String lid, IDynamicCardService.IActionCallback callback){
        if (actions != null && actions.size() > 0) {
            ActionParam actionParam = new ActionParam();
            actionParam.setAsync(true);
            actionParam.setContext(context);
            actionParam.setReturnIntent(true);
            actionParam.setUri(getActionParam(actions));
            actionParam.setLid(lid);
            ActionProxy.getInstance().callAction(actionParam, callback);
        }
    }

    /**
     * Passes a null callback, so ActionProxy runs without one; the list overloads without a
     * callback pass an empty one instead.
     */
    public static void callAction(Context context, String params, String lid){
        if (params != null ){
            ActionParam actionParam = new ActionParam();
            actionParam.setAsync(true);
            actionParam.setContext(context);
            actionParam.setReturnIntent(false);
            actionParam.setUri(params);
            actionParam.setLid(lid);
            ActionProxy.getInstance().callAction(actionParam, null);
        }
    }

    /**
     * Same as callAction(Context, List, String): async, no intent, results discarded.
     */
    public static void callActions(Context context, List<String> actions, String lid){
        if (actions != null && actions.size() > 0) {
            ActionParam actionParam = new ActionParam();
            actionParam.setAsync(true);
            actionParam.setContext(context);
            actionParam.setReturnIntent(false);
            actionParam.setUri(getActionParam(actions));
            actionParam.setLid(lid);
            ActionProxy.getInstance().callAction(actionParam, new IDynamicCardService.IActionCallback() {
                @Override
                public void onSuccessResultIntent(int resultCode, Intent data) {

                }

                @Override
                public void onSuccess(Map<String, Object> params) {
                }

                @Override
                public void onError(int resultCode, String err) {
                }
            });
        }
    }


    /**
     * Builds {"action":[...]} with the entries in list order, e.g. ["a","b"] gives
     * {"action":["a","b"]}. A null list throws NullPointerException; callers here either check it
     * or build it themselves.
     */
    public static String getActionParam(List<String> actions){
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0;i<actions.size();i++){
                jsonArray.put(i,actions.get(i));
            }
            jsonObject.put("action",jsonArray);
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and the text of whatever was built so
            // far is returned, e.g. {} if the array was never stored.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
