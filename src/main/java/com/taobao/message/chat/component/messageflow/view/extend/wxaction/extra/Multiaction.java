/*
 * Runs a URL-encoded JSON list of action strings in order through ActionUtils.callSingleAction,
 * combining their outcomes with and or or semantics. After each call, both methods read the shared
 * result field to decide whether to stop. and stops at the first action that leaves result false;
 * or stops at the first that sets it true. support_domain and degrade are parsed when present, so
 * malformed JSON in them fails the whole action.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGXS;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Multiaction {

    /**
     * Shared by and and or and written by the callbacks. Each method resets it to false before
     * starting and reports its final value.
     */
    private boolean result = false;

    @WANGWANG
    @WANGXS
    public ActionResult and(final Context context, Map<String, String> paramMap) {

        ActionResult actionResult = new ActionResult();
        String multi = paramMap.get("multi");
        String domain = paramMap.get("support_domain");
        String degrade = paramMap.get("degrade");
        final String longUserid = paramMap.get("longuserid");
        // Reset so that a value left from an earlier call cannot leak into this one.
        result = false;
        try {
            if (!TextUtils.isEmpty(domain)) {
                JSONArray domainJson = new JSONArray(Uri.decode(domain));
            }
            if (!TextUtils.isEmpty(degrade)) {
                JSONObject degradeJson = new JSONObject(Uri.decode(degrade));
                String actionDesc = degradeJson.optString("action_desc");
                String domainDesc = degradeJson.optString("domain_desc");
            }
            // multi must decode to a JSON array; invalid JSON throws JSONException and fails the
            // action. An empty array skips the loop, so and returns false.
            JSONArray multiJson = new JSONArray(Uri.decode(multi));
            for (int i = 0; i < multiJson.length(); ++i) {
                String action = multiJson.optString(i);
                // result is read as soon as callSingleAction returns, so only callbacks that have
                // run by then count. For example, with three actions where the second reports
                // onError, the third never runs.
                ActionUtils.callSingleAction(context, action, false, true, longUserid, new IWXActionService.IActionCallback() {
                    @Override
                    public void onError(int i, String s) {
                        // Any success callback sets true and onError sets false; whichever runs
                        // last decides result.
                        result = false;
                    }

                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        result = true;
                    }

                    @Override
                    public void onSuccessResultIntent(int requestCode, Intent intent) {
                        result = true;
                    }
                });
                // 出错不再继续执行
                if (!result) {
                    break;
                }
            }
        } catch (JSONException jsonException) {
            // A JSON error reports failure even if some actions already ran and succeeded.
            jsonException.printStackTrace();
            result = false;
        }
        actionResult.setContext(context);
        actionResult.setSuccess(result);
        return actionResult;

    }

    /**
     * Mirrors and, but breaks on the first success. For [a, b, c] where a fails and b succeeds, c
     * is skipped and true is returned; if all fail, result stays false.
     */
    @WANGWANG
    @WANGXS
    public ActionResult or(final Context context, Map<String, String> paramMap) {
        ActionResult actionResult = new ActionResult();
        String multi = paramMap.get("multi");
        String domain = paramMap.get("support_domain");
        String degrade = paramMap.get("degrade");
        final String longUserid = paramMap.get("longuserid");
        result = false;
        try {
            if (!TextUtils.isEmpty(domain)) {
                JSONArray domainJson = new JSONArray(Uri.decode(domain));
            }
            if (!TextUtils.isEmpty(degrade)) {
                JSONObject degradeJson = new JSONObject(Uri.decode(degrade));
                String actionDesc = degradeJson.optString("action_desc");
                String domainDesc = degradeJson.optString("domain_desc");
            }
            JSONArray multiJson = new JSONArray(Uri.decode(multi));
            for (int i = 0; i < multiJson.length(); ++i) {
                String action = multiJson.optString(i);
                ActionUtils.callSingleAction(context, action, false, true, longUserid, new IWXActionService.IActionCallback() {
                    @Override
                    public void onError(int i, String s) {
                        result = false;
                    }

                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        result = true;
                    }

                    @Override
                    public void onSuccessResultIntent(int requestCode, Intent intent) {
                        result = true;
                    }
                });
                // 只要有一个成功全体成功
                if (result) {
                    break;
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            result = false;
        }
        actionResult.setContext(context);
        actionResult.setSuccess(result);
        return actionResult;
    }
}
